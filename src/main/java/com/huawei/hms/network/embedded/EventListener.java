package com.huawei.hms.network.embedded;

import com.huawei.hms.network.httpclient.Request;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.Submit;

import java.io.IOException;

/**
 * 监视HttpClient调用的事件监听器。
 *
 */
public abstract class EventListener {

    /**
     * 表示EventListener的一个工厂。
     *
     */
    public interface ListenerFactory {

        /**
         * 建立新的事件监听器。
         *
         * @param submit 提交
         * @return 事件监听器
         */
        EventListener create(Submit submit);
    }

    /**
     * 空的事件监听器
     */
    public static final EventListener NONE = new EventListener() {
    };

    /**
     * 呼叫开始时。
     */
    public void callStart() {
    }

    /**
     * 呼叫失败时。
     */
    public void callFailed(IOException exception) {
    }

    /**
     * 呼叫完成时。
     */
    public void callEnd() {
    }

    /**
     * 请求开始时
     *
     * @param request 请求
     * @param call Call
     */
    public void requestStart(Request request, Call call, long contentLength) {
    }

    /**
     * 在写入请求正文时，count 字节已传输到服务器。
     */
    public void requestBodyBytes(int count) {
    }

    /**
     * 请求正文已完全传输到服务器时。
     */
    public void requestBodyEnd() {
    }

    /**
     * 开始传输请求头部时。
     */
    public void requestHeadersStart() {
    }

    /**
     * 请求头部传输完成时。
     */
    public void requestHeadersEnd() {
    }

    /**
     * 当准备读取响应正文时。
     */
    public void responseBodyStart(HttpMessage.Request request) {
    }

    /**
     * 读取到 count 个字节
     */
    public void bytesRead(int count) {
    }

    /**
     * 当下载响应正文完成时。
     */
    public void responseBodyEnd() {
    }

    /**
     * 响应完成时。
     */
    public void responseEnd() {
    }

    /**
     * 当发生错误时
     *
     * @param exception 错误抛出的异常
     */
    public void errorOccurred(Exception exception) {
    }

    /**
     * 在接收传入响应头时。
     */
    public void responseHeadersStart() {
    }

    /**
     * 收到响应时。
     */
    public void responseReceived(Response response) {
    }

    /**
     * 查询服务器名称的IP地址时。
     *
     * @param domainName 服务器端的域名
     */
    public void dnsStart(String domainName) {
    }

    /**
     * 选择代理时。
     *
     * @param ipaddress IP地址
     * @param domainName Domain name
     */
    public void proxySelected(String ipaddress, String domainName) {
    }

    /**
     * 当需要与远程Web服务器建立连接时。
     */
    public void connectStart() {
    }

    /**
     * 当安全连接协商开始时。
     */
    public void secureConnectStart() {
    }

    /**
     * 当安全连接协商结束时。
     */
    public void secureConnectEnd() {
    }

    /**
     * 获取连接时。
     */
    public void connectionAcquired(ClientConfig clientConfig) {
    }

    /**
     * 当连接被释放时。
     *
     * @param response Response
     */
    public void connectionReleased(Response response, ClientConfig clientConfig) {
    }

    /**
     * 当与服务器成功建立连接时。
     */
    public void connectEnd() {
    }

}
