/*
 * Configuration subclass that only forwards its controller to the ConfigBase constructor.
 */
package unnamed;

public class SessionConfig extends ConfigBase {
    public SessionConfig(ConfigController controller) {
        super(controller);
    }
}
