/*
 * Abstract class without members, used only as a type.
 */
package unnamed;

public abstract class EmptyAbstractType {
}
