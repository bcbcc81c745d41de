/*
 * Stand-in for the audio editor SDK's spatial orientation model, which cannot be had here: a name
 * only (see LocalModelManager). Orientation is rendered with a plain pan rule (OrientationPoint).
 */
package com.huawei.hms.audioeditor.sdk.engine.model;

public class SpaceRenderModel extends LocalModel {
    @Override
    String getName() {
        return "space_render";
    }
}
