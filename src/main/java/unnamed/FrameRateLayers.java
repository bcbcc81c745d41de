/*
 * Immutable value holding a capture frame rate and an SVC temporal layer count as one metadata
 * entry. Two instances are equal only when both are exactly this class and both fields match. The
 * hash code mixes the same two fields, and toString prints them after a fixed prefix.
 */
package unnamed;

import com.google.common.primitives.Floats;

/**
 * A {@link MetadataInfo.Entry} holding a capture frame rate and an SVC temporal layer count.
 */
public final class FrameRateLayers implements MetadataInfo.Entry {
    /**
     * The capture frame rate.
     */
    public final float captureFrameRate;

    /**
     * The SVC temporal layer count.
     */
    public final int svcTemporalLayerCount;

    /**
     * Creates a new instance with the given values.
     *
     * @param captureFrameRate      Frame rate
     * @param svcTemporalLayerCount Layer count
     */
    public FrameRateLayers(float captureFrameRate, int svcTemporalLayerCount) {
        this.captureFrameRate = captureFrameRate;
        this.svcTemporalLayerCount = svcTemporalLayerCount;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // An exact class comparison rather than instanceof keeps equality symmetric, so an object
        // of any other class is never equal to this one.
        if (obj == null || FrameRateLayers.class != obj.getClass()) {
            return false;
        }
        FrameRateLayers other = (FrameRateLayers) obj;
        // The float is compared with ==, so the frame rates must match exactly and no tolerance is
        // applied.
        return captureFrameRate == other.captureFrameRate
                && svcTemporalLayerCount == other.svcTemporalLayerCount;
    }

    @Override
    public int hashCode() {
        int result = 17;
        // Hash combination starting from 17, where each field multiplies the running total by 31
        // and then adds that field's own hash.
        result = 31 * result + Floats.hashCode(captureFrameRate);
        result = 31 * result + svcTemporalLayerCount;
        return result;
    }

    @Override
    public String toString() {
        return "smta: captureFrameRate=" + captureFrameRate
                + ", svcTemporalLayerCount=" + svcTemporalLayerCount;
    }
}
