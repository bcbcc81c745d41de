package com.huawei.hms.network.embedded;

import com.huawei.hms.network.httpclient.RequestFinishedInfo;
import com.huawei.hms.network.httpclient.websocket.WebSocket;

import java.io.IOException;

/**
 * 作为通过连接执行请求的接口。
 *
 */
public interface Call {

    /**
     * 表示Call的一个Factory接口。
     *
     */
    interface Factory {

        /**
         * 建立新的Call
         *
         * @return 访问Call
         */
        Call newCall();

        /**
         * 获取Factory名字
         *
         * @return factory名字
         */
        String getName();

    }

    /**
     * 执行WebSocket请求并返回响应
     *
     * @param request 请求
     * @param webSocket webSocket对象
     * @return response
     * @throws IOException IOException
     */
    HttpMessage.Response executeWebSocket(HttpMessage.Request request, WebSocket webSocket)
            throws IOException;

    /**
     * 取消此调用。
     */
    void cancel();

    /**
     * 如果此调用已被{@link #cancel()}取消，则返回true。
     */
    boolean isCanceled();

    /**
     * 获取finished info
     *
     * @return finished info
     */
    RequestFinishedInfo getFinishedInfo();

}
