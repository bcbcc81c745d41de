/*
 * Stand-in for the audio editor SDK's voice types (com.huawei.hms.audioeditor.sdk), which are not
 * served and whose voice model cannot be had. Export renders each type with a plain ffmpeg
 * pitch/formant rule on the asset (44.1 kHz stereo at that point; st = semitones):
 * - NORMAL: nothing;
 * - SEASONED (uncle): −3 st, formants kept, duller: rubberband=pitch=0.8409:formant=preserved,lowpass=f=6000;
 * - CUTE (lori): +7 st with formants raised (sped-up tape, tempo restored):
 *   asetrate=66075,aresample=44100,atempo=0.6674;
 * - FEMALE: +5 st, formants kept: rubberband=pitch=1.3348:formant=preserved;
 * - MALE: −5 st, formants kept: rubberband=pitch=0.7492:formant=preserved;
 * - WAR: −3 st with formants lowered, and an echo: rubberband=pitch=0.8409:formant=shifted,aecho=0.8:0.7:60:0.4;
 * - CYBERPUNK: +2 st, bit-crushed: rubberband=pitch=1.1225:formant=preserved,acrusher=bits=8:mode=log:aa=1;
 * - MIX: +2 st with formants raised, and a chorus: rubberband=pitch=1.1225:formant=shifted,chorus=0.7:0.9:55:0.4:0.25:2;
 * - SYNTH: −2 st with formants lowered, and a phaser: rubberband=pitch=0.8909:formant=shifted,aphaser=type=t:speed=2;
 * - TRILL: the pitch wobbles 6 times a second: vibrato=f=6:d=0.5;
 * - MONSTER: −12 st with formants lowered (slowed-down tape, tempo restored):
 *   asetrate=22050,aresample=44100,atempo=2.
 */
package com.huawei.hms.audioeditor.sdk;

public enum VoiceTypeCommon {
    NORMAL(null),
    SEASONED("rubberband=pitch=0.8409:formant=preserved,lowpass=f=6000"),
    CUTE("asetrate=66075,aresample=44100,atempo=0.6674"),
    FEMALE("rubberband=pitch=1.3348:formant=preserved"),
    MALE("rubberband=pitch=0.7492:formant=preserved"),
    WAR("rubberband=pitch=0.8409:formant=shifted,aecho=0.8:0.7:60:0.4"),
    CYBERPUNK("rubberband=pitch=1.1225:formant=preserved,acrusher=bits=8:mode=log:aa=1"),
    MIX("rubberband=pitch=1.1225:formant=shifted,chorus=0.7:0.9:55:0.4:0.25:2"),
    SYNTH("rubberband=pitch=0.8909:formant=shifted,aphaser=type=t:speed=2"),
    TRILL("vibrato=f=6:d=0.5"),
    MONSTER("asetrate=22050,aresample=44100,atempo=2");

    private final String filter;

    VoiceTypeCommon(String filter) {
        this.filter = filter;
    }

    /**
     * The ffmpeg filters of this type for a 44.1 kHz input, null for NORMAL (see the top of this file).
     */
    public String getFilter() {
        return filter;
    }
}
