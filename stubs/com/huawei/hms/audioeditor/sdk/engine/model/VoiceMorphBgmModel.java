/*
 * Stand-in for the audio editor SDK's voice-change model, which cannot be had here: a name only
 * (see LocalModelManager). Voice types are rendered with plain ffmpeg rules (VoiceTypeCommon).
 */
package com.huawei.hms.audioeditor.sdk.engine.model;

public class VoiceMorphBgmModel extends LocalModel {
    @Override
    String getName() {
        return "voice_morph";
    }
}
