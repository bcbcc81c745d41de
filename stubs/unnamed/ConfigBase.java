/*
 * Stand-in for the base class of the SessionConfig piece (origin unclear): it keeps the controller
 * it is built with.
 */
package unnamed;

public class ConfigBase {
    public final ConfigController controller;

    public ConfigBase(ConfigController controller) {
        this.controller = controller;
    }
}
