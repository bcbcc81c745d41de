/*
 * Stand-in for androidx.media3.common.Metadata as FrameRateLayers uses it: only the Entry type.
 * media3 1.4.1's Metadata.Entry extends Parcelable, and the piece (SmtaMetadataEntry) has no
 * parcel methods, so the real type cannot be used here.
 */
package unnamed;

public final class MetadataInfo {

    private MetadataInfo() {
    }

    /** A metadata entry. */
    public interface Entry {
    }
}
