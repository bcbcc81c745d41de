/*
 * A mutable holder pairing a label string with a raw Map of extras.
 */
package unnamed;

import java.util.Map;

public class LabelExtras {

    public String label;
    public Map extras;

    public String getLabel() {
        return label;
    }

    public void setExtras(Map extras) {
        this.extras = extras;
    }

    public Map getExtras() {
        return extras;
    }

    public void setLabel(String label) {
        this.label = label;
    }

}
