/*
 * Immutable string holder; toString wraps the value in angle brackets.
 */
package unnamed;

public final class ReuseToken {
    public final String value;

    public ReuseToken(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return '<' + value + '>';
    }
}
