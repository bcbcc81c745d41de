/*
 * Deserializes a keyframe model from the JSON reader and returns it paired with the composition it
 * belongs to.
 */
package unnamed;

import java.io.EOFException;

/** 解析模型的解析器。 */
public abstract class ModelJsonParser {
  
  /** 解析 JSON 流为模型对象。 */
  public static ParsedModel parse(final JsonReader reader, final Composition composition)
      throws EOFException, JsonParseException {
    // Only peeks, so no token is consumed before the deserializer starts reading.
    boolean isValid = reader.peek() == JsonReader.JsonToken.BEGIN_OBJECT;
    final Keyframe model = ModelDeserializer.parse(
        reader,
        composition,
        ConfigProvider.current(),
        ModelFactory.INSTANCE,
        isValid,
        false);
    return new ParsedModel(composition, model);
  }
}
