/*
 * Holds per-track values; trackId, mimeType, durationUs, width, height and metadata are final,
 * while the other fields stay mutable.
 */
package unnamed;

import java.util.TreeMap;

public class TrackInfo {
    public final String trackId;
    public final String mimeType;
    public final long durationUs;
    public final int width;
    public final int height;
    public long startTimeUs;
    public int sampleRate;
    public int[] sampleSizes;
    public final TreeMap metadata;

    /**
     * The argument order differs from the field order: startTimeUs and sampleRate come before
     * width and height. The array and map are stored by reference.
     */
    public TrackInfo(String trackId, String mimeType, long durationUs, long startTimeUs, int sampleRate, int width, int height, int[] sampleSizes, TreeMap metadata){
        this.trackId = trackId;
        this.mimeType = mimeType;
        this.durationUs = durationUs;
        this.startTimeUs = startTimeUs;
        this.sampleRate = sampleRate;
        this.width = width;
        this.height = height;
        this.sampleSizes = sampleSizes;
        this.metadata = metadata;
    }
}
