/*
 * Abstract class with no members that serves only as a type.
 */
package unnamed;

public abstract class EmptyAbstractBase {
}
