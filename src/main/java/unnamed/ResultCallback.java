/*
 * Abstract callback whose subclasses decide how consume handles each result object.
 */
package unnamed;

public abstract class ResultCallback {
    public abstract void consume(Object data);
}
