/*
 * An IllegalStateException that carries an owner, an int code and a timestamp; no message is
 * passed up, so getMessage gives null.
 */
package unnamed;

public final class SessionStateException extends IllegalStateException {

    public final CoroutineOwner owner;
    public final int code;
    public final long timestamp;

    public SessionStateException(CoroutineOwner owner, int code, long timestamp) {
        this.owner = owner;
        this.code = code;
        this.timestamp = timestamp;
    }
}
