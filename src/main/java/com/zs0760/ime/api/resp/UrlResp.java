/*
 * Adds a baseurl field beside the String payload, code and message inherited from BaseResp.
 */
package com.zs0760.ime.api.resp;

/**
 * 基础地址响应
 */
public final class UrlResp extends BaseResp<String> {
    private String baseurl;

    public UrlResp() { super(); }

    public final String getBaseurl() {
        return baseurl;
    }

    public final void setBaseurl(String baseurl) {
        this.baseurl = baseurl;
    }
}
