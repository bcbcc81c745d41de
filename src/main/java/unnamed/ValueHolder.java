package unnamed;

import java.io.Serializable;

/** A helper class to hold a single value */
public final class ValueHolder implements Serializable {

    public Object value;

    @Override
    public String toString() {
        // A null value renders as the text "null".
        return String.valueOf(this.value);
    }
}
