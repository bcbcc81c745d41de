/*
 * Abstract Task subtype with no members of its own; subclasses supply behavior.
 */
package unnamed;

public abstract class AbstractWorker extends Task {
}
