/*
 * Stand-in for androidx.media3.extractor.mp4.DefaultSampleValues, the type of SampleQueue's
 * holder field; media3 keeps that class package-private. SampleQueue reads none of its members.
 */
package unnamed;

/**
 * Unlike DefaultSampleValues, declares no fields.
 */
public final class TrackHolder {
}
