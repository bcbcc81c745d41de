/*
 * Stand-in for the materials cloud's error, which is not served. Codes the stand-in uses: 4 an
 * illegal request (no column or menu id, or an id outside the catalogue), 1001 the catalogue has
 * no such column folder (nothing to serve), 5 a file could not be copied.
 */
package com.huawei.hms.audioeditor.sdk.materials.network.exception;

public class MaterialsException extends Exception {
    private final int errorCode;

    public MaterialsException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
