/*
 * Part of the audio editor SDK stand-in (the SDK itself is not served): a model the SDK would
 * download. Here it is only a name; LocalModelManager marks it present.
 */
package com.huawei.hms.audioeditor.sdk.engine.model;

public abstract class LocalModel {
    /**
     * The name of the marker file that says the model is present.
     */
    abstract String getName();
}
