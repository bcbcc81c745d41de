package unnamed;

import java.io.EOFException;

public abstract class ShapeTrimPathParser {

    /**
     * The position of each name here is the case number in the switch below. Reordering either one
     * breaks the mapping.
     */
    public static JsonReader.Options FIELD_NAMES = JsonReader.Options.of("s", "e", "o", "nm", "m", "hd");


    public static TrimType parse(JsonReader jsonReader, Composition composition) throws EOFException, JsonParseException{
        String name = null;
        TrimType.Mode type = null;
        AudioListSource start = null;
        AudioListSource end = null;
        AudioListSource offset = null;
        boolean hidden = false;

        while (jsonReader.hasNext()) {
            switch (jsonReader.selectName(FIELD_NAMES)){
                case 0:
                    start = AnimatableValueParser.parse(jsonReader, composition, false);
                    break;
                case 1:
                    end = AnimatableValueParser.parse(jsonReader, composition, false);
                    break;
                case 2:
                    offset = AnimatableValueParser.parse(jsonReader, composition, false);
                    break;
                case 3:
                    name = jsonReader.nextString();
                    break;
                case 4:
                    type = TrimType.Mode.fromId(jsonReader.nextInt());
                    break;
                case 5:
                    hidden = jsonReader.nextBoolean();
                    break;
                // Unknown fields are skipped so that parsing continues.
                default:
                    jsonReader.skipValue();
            }
        }
        // Fields missing from the JSON stay null, and hidden stays false.
        return new TrimType(name, type, start , end, offset, hidden);
    }
}
