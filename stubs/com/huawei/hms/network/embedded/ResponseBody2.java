/*
 * Stand-in for the response body of Network Kit's OkHttp fork (okhttp3.ResponseBody, renamed; the
 * fork's class is not in the tree): the stream the body is read from.
 */
package com.huawei.hms.network.embedded;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public abstract class ResponseBody2 implements Closeable {
    /**
     * This gives an InputStream, where OkHttp's source() gives an okio BufferedSource.
     */
    public abstract InputStream source();

    /**
     * Closes the stream; a failure to close is not reported, as OkHttp's closeQuietly does.
     */
    @Override
    public void close() {
        try {
            source().close();
        } catch (IOException e) {
            // Nothing more can be done with a body that fails to close.
        }
    }
}
