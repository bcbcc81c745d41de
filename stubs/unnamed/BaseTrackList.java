/*
 * Stand-in for androidx.media3.extractor.metadata.scte35.SpliceCommand, the base of
 * StreamIndexList (SpliceScheduleCommand). The real class implements media3 1.4.1's Parcelable
 * Metadata.Entry, whose parcel methods the piece does not have.
 */
package unnamed;

public abstract class BaseTrackList {
}
