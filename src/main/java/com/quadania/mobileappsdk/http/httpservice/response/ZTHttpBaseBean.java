/*
 * Holder that ZTHttpService fills with the HTTP status and the body as text.
 */
package com.quadania.mobileappsdk.http.httpservice.response;

/**
 * 请求结果：HTTP 状态码与原始响应体
 */
public class ZTHttpBaseBean {
    public int errorCode;
    public String rawResponse;
}
