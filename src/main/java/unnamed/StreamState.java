/*
 * Lists stream states: the settled Open and Close, plus the transitional Opening and Closing.
 */
package unnamed;

public enum StreamState {
    Open,
    Close,
    Opening,
    Closing,
}
