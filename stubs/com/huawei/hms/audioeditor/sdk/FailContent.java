/*
 * Stand-in for the audio editor SDK's draft failure report (com.huawei.hms.audioeditor.sdk), which
 * is not served: the draft id, a message and an error code (9001 bad draft id, 9002 draft not
 * found, 9003 draft file not written).
 */
package com.huawei.hms.audioeditor.sdk;

public class FailContent {
    private final String id;
    private final String msg;
    private final int code;

    public FailContent(String id, String msg, int code) {
        this.id = id;
        this.msg = msg;
        this.code = code;
    }

    public String getId() {
        return id;
    }

    public String getMsg() {
        return msg;
    }

    public int getCode() {
        return code;
    }
}
