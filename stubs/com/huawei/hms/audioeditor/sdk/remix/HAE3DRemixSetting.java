/*
 * Stand-in for the audio editor SDK's 3D remix settings (com.huawei.hms.audioeditor.sdk.remix),
 * which are not served: input path, output directory and name, and the remix type. Each type is a
 * plain ffmpeg stereo rule applied by HAE3DRemixFile (input first made stereo):
 * - ROTATE: the sound swings left-right-left every 10 s (apulsator=mode=sine:hz=0.1:amount=1);
 * - WIDE: the stereo image widened (pan c0=1.5*c0-0.5*c1, c1=1.5*c1-0.5*c0);
 * - SWAP: left and right swapped (pan c0=c1, c1=c0);
 * - CENTER: both channels in the middle (pan c0=c1=0.5*c0+0.5*c1).
 */
package com.huawei.hms.audioeditor.sdk.remix;

public class HAE3DRemixSetting {
    public enum RemixType {
        ROTATE("apulsator=mode=sine:hz=0.1:amount=1"),
        WIDE("pan=stereo|c0=1.5*c0-0.5*c1|c1=1.5*c1-0.5*c0"),
        SWAP("pan=stereo|c0=c1|c1=c0"),
        CENTER("pan=stereo|c0=0.5*c0+0.5*c1|c1=0.5*c0+0.5*c1");

        private final String filter;

        RemixType(String filter) {
            this.filter = filter;
        }

        /**
         * The ffmpeg audio filter of this type, applied after the input is made stereo.
         */
        public String getFilter() {
            return "aformat=channel_layouts=stereo," + filter;
        }
    }

    private final String remixPath;
    private final String remixOutDir;
    private final String remixOutName;
    private final RemixType remixType;

    private HAE3DRemixSetting(Builder builder) {
        this.remixPath = builder.remixPath;
        this.remixOutDir = builder.remixOutDir;
        this.remixOutName = builder.remixOutName;
        this.remixType = builder.remixType;
    }

    public String getRemixPath() {
        return remixPath;
    }

    public String getRemixOutDir() {
        return remixOutDir;
    }

    /**
     * The output file name; ".wav" is added when it has no extension.
     */
    public String getRemixOutName() {
        return remixOutName;
    }

    public RemixType getRemixType() {
        return remixType;
    }

    public static class Builder {
        private String remixPath;
        private String remixOutDir;
        private String remixOutName;
        private RemixType remixType = RemixType.ROTATE;

        public Builder setRemixPath(String remixPath) {
            this.remixPath = remixPath;
            return this;
        }

        public Builder setRemixOutDir(String remixOutDir) {
            this.remixOutDir = remixOutDir;
            return this;
        }

        public Builder setRemixOutName(String remixOutName) {
            this.remixOutName = remixOutName;
            return this;
        }

        public Builder setRemixType(RemixType remixType) {
            this.remixType = remixType;
            return this;
        }

        public HAE3DRemixSetting build() {
            return new HAE3DRemixSetting(this);
        }
    }
}
