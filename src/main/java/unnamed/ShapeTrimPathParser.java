/*
 * Builds a ShapeTrimPath from the fields of one JSON object, read in whatever order they appear.
 * Each recognized key fills one local, and unknown keys are skipped. The caller must already have
 * opened the object, since this code never calls beginObject or endObject.
 */
package unnamed;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.model.animatable.AnimatableFloatValue;
import com.airbnb.lottie.model.content.ShapeTrimPath;
import com.airbnb.lottie.parser.AnimatableValueParser;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.EOFException;
import java.io.IOException;

public abstract class ShapeTrimPathParser {

    /**
     * Each key's index is its case number in parse: s start, e end, o offset, nm name, m type id,
     * hd hidden.
     */
    public static JsonReader.Options FIELD_NAMES = JsonReader.Options.of("s", "e", "o", "nm", "m", "hd");


    public static ShapeTrimPath parse(JsonReader jsonReader, LottieComposition composition) throws EOFException, IOException{
        String name = null;
        ShapeTrimPath.Type type = null;
        AnimatableFloatValue start = null;
        AnimatableFloatValue end = null;
        AnimatableFloatValue offset = null;
        boolean hidden = false;

        while (jsonReader.hasNext()) {
            // Names that are not in FIELD_NAMES go to the default branch, which skips their
            // values.
            switch (jsonReader.selectName(FIELD_NAMES)){
                case 0:
                    start = AnimatableValueParser.parseFloat(jsonReader, composition, false);
                    break;
                case 1:
                    end = AnimatableValueParser.parseFloat(jsonReader, composition, false);
                    break;
                case 2:
                    offset = AnimatableValueParser.parseFloat(jsonReader, composition, false);
                    break;
                case 3:
                    name = jsonReader.nextString();
                    break;
                case 4:
                    type = ShapeTrimPath.Type.forId(jsonReader.nextInt());
                    break;
                case 5:
                    hidden = jsonReader.nextBoolean();
                    break;
                default:
                    jsonReader.skipValue();
            }
        }
        // Keys that never appeared leave their values null, or hidden false, and they are passed
        // on as they are.
        return new ShapeTrimPath(name, type, start , end, offset, hidden);
    }
}
