/*
 * Stand-in for HMS framework's common.ExceptionCode (Huawei's SDK is not served here). The kit's
 * table of codes is not available, so an exception its callers don't map themselves gets UNKNOWN.
 */
package com.huawei.hms.framework.common;

public final class ExceptionCode {
    public static final int UNKNOWN = -1;

    private ExceptionCode() {
    }

    public static int getErrorCodeFromException(Exception exception) {
        // The exception is ignored here and every call returns -1, whereas the framework class
        // works the code out from the kind of exception it is given.
        return UNKNOWN;
    }
}
