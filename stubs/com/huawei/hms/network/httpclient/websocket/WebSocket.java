/*
 * Stand-in for HMS Network Kit's httpclient.websocket.WebSocket (Huawei's SDK is not served here).
 * The pieces only hold and pass it on, so it has no members here.
 */
package com.huawei.hms.network.httpclient.websocket;

public interface WebSocket {
}
