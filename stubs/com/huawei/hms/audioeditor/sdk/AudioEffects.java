/*
 * Part of the audio editor SDK stand-in (the SDK itself is not served): the effect types that
 * HAEAudioAsset.setStyle / setEnvironment / setSoundField take (the numbers the kit's Style-,
 * Environment- and SoundFieldViewModel carry; 0 is "none" for each kind), and the plain ffmpeg
 * rule export renders for each, since the SDK's own effect engine cannot be had.
 * Style (风格):
 * - 1 bass: bass=g=8:f=100;
 * - 2 phone: highpass=f=300,lowpass=f=3400;
 * - 3 underwater: lowpass=f=500,lowpass=f=500;
 * - 4 bright: treble=g=6:f=3000.
 * Environment (环境):
 * - 1 room, short soft reflections: aecho=0.8:0.6:30:0.3;
 * - 2 hall, longer reflections: aecho=0.8:0.7:60|120|180:0.4|0.3|0.2;
 * - 3 valley, a distinct late echo: aecho=0.8:0.9:500|1000:0.35|0.2.
 * Sound field (声场):
 * - 1 wide, a wider stereo image (also from mono): haas;
 * - 2 mono, both channels carry the mix: pan=stereo|c0=0.5*c0+0.5*c1|c1=0.5*c0+0.5*c1;
 * - 3 swap, left and right exchanged: pan=stereo|c0=c1|c1=c0.
 * Echo tails are cut at the asset's end.
 */
package com.huawei.hms.audioeditor.sdk;

public final class AudioEffects {
    private static final String[] STYLES = {
        null,
        "bass=g=8:f=100",
        "highpass=f=300,lowpass=f=3400",
        "lowpass=f=500,lowpass=f=500",
        "treble=g=6:f=3000"
    };

    private static final String[] ENVIRONMENTS = {
        null,
        "aecho=0.8:0.6:30:0.3",
        "aecho=0.8:0.7:60|120|180:0.4|0.3|0.2",
        "aecho=0.8:0.9:500|1000:0.35|0.2"
    };

    private static final String[] SOUND_FIELDS = {
        null,
        "haas",
        "pan=stereo|c0=0.5*c0+0.5*c1|c1=0.5*c0+0.5*c1",
        "pan=stereo|c0=c1|c1=c0"
    };

    private AudioEffects() {
    }

    public static boolean isStyle(int type) {
        return type >= 0 && type < STYLES.length;
    }

    public static boolean isEnvironment(int type) {
        return type >= 0 && type < ENVIRONMENTS.length;
    }

    public static boolean isSoundField(int type) {
        return type >= 0 && type < SOUND_FIELDS.length;
    }

    /**
     * The rule of a style type, null for none or an unknown type.
     */
    public static String styleFilter(int type) {
        return isStyle(type) ? STYLES[type] : null;
    }

    public static String environmentFilter(int type) {
        return isEnvironment(type) ? ENVIRONMENTS[type] : null;
    }

    public static String soundFieldFilter(int type) {
        return isSoundField(type) ? SOUND_FIELDS[type] : null;
    }
}
