/*
 * Enumerates three render modes, automatic, hardware and software, for callers to choose.
 */
package unnamed;

public enum RenderMode {
    AUTOMATIC,
    HARDWARE,
    SOFTWARE;
}
