/*
 * Holds the decryption parameters of one media sample and mirrors them into a
 * MediaCodec.CryptoInfo for a codec. setSampleData copies the values both into the public fields
 * and into the CryptoInfo. On API 24 and above it also sets the encryption pattern through
 * PatternHelper. addClearBytes can later grow the clear byte count of the first subsample, through
 * the array the CryptoInfo shares.
 */
package unnamed;

import android.media.MediaCodec;

import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.Util;

public final class SampleCryptoInfo {
    public final MediaCodec.CryptoInfo cryptoInfo;
    public final PatternHelper patternHelper;
    public int subSampleCount;
    public int[] clearDataSizes;
    public int[] encryptedDataSizes;
    public byte[] key;
    public byte[] iv;
    public int cryptoMode;
    public int encryptedBlocks;
    public int clearBlocks;

    public SampleCryptoInfo() {
        this.cryptoInfo = new MediaCodec.CryptoInfo();
        // Pattern support exists only from API 24, so older devices keep a null helper;
        // setSampleData guards with the same check before using it.
        this.patternHelper = Util.SDK_INT >= 24 ? new PatternHelper(this.cryptoInfo) : null;
    }

    public void setSampleData(int subSampleCount, int[] clearDataSizes, int[] encryptedDataSizes, byte[] key, byte[] iv, int cryptoMode, int encryptedBlocks, int clearBlocks) {
        this.subSampleCount = subSampleCount;
        this.clearDataSizes = clearDataSizes;
        this.encryptedDataSizes = encryptedDataSizes;
        this.key = key;
        this.iv = iv;
        this.cryptoMode = cryptoMode;
        this.encryptedBlocks = encryptedBlocks;
        this.clearBlocks = clearBlocks;
        this.cryptoInfo.numSubSamples = subSampleCount;
        // The arrays are shared by reference, so later edits to them, as in addClearBytes, are
        // seen by the CryptoInfo too.
        this.cryptoInfo.numBytesOfClearData = clearDataSizes;
        this.cryptoInfo.numBytesOfEncryptedData = encryptedDataSizes;
        this.cryptoInfo.key = key;
        this.cryptoInfo.iv = iv;
        this.cryptoInfo.mode = cryptoMode;
        if (Util.SDK_INT >= 24) {
            Assertions.checkNotNull(this.patternHelper).setPatternBlocks(encryptedBlocks, clearBlocks);
        }
    }

    public MediaCodec.CryptoInfo getCryptoInfo() {
        return this.cryptoInfo;
    }

    public void addClearBytes(int count) {
        if (count == 0) {
            return;
        }
        // With no clear-size array yet, a one-entry array is created and shared with CryptoInfo;
        // adding 5 then 3 leaves clearDataSizes[0] at 8.
        if (this.clearDataSizes == null) {
            this.clearDataSizes = new int[1];
            this.cryptoInfo.numBytesOfClearData = this.clearDataSizes;
        }
        this.clearDataSizes[0] = this.clearDataSizes[0] + count;
    }

    public static final class PatternHelper {
        public final MediaCodec.CryptoInfo cryptoInfo;
        public final MediaCodec.CryptoInfo.Pattern pattern;

        public final void setPatternBlocks(int encryptedBlocks, int clearBlocks) {
            this.pattern.set(encryptedBlocks, clearBlocks);
            this.cryptoInfo.setPattern(this.pattern);
        }

        public PatternHelper(MediaCodec.CryptoInfo cryptoInfo) {
            this.cryptoInfo = cryptoInfo;
            this.pattern = new MediaCodec.CryptoInfo.Pattern(0, 0);
        }
    }
}
