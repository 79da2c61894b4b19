/*
 * Minimal response holding only a return code, which starts at 0, and its message, with no data
 * field.
 */
package com.zs0760.ime.api.resp;

/** 返回码bean类 */
public final class CommonResp {
    /** 返回码 */
    private Integer code = 0;

    /** 返回信息 */
    private String msg;

    public CommonResp() { }

    public final Integer getCode() {
        return code;
    }

    public final void setCode(Integer code) {
        this.code = code;
    }

    public final String getMsg() {
        return msg;
    }

    public final void setMsg(String msg) {
        this.msg = msg;
    }
}
