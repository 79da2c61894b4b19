/*
 * Serializable response base holding a numeric code and its message. errcode starts at 0 and stays
 * 0 unless it is set.
 */
package com.zs0760.ime.api.resp;

import java.io.Serializable;

/**
 * 基础bean
 */
public class ApiResp implements Serializable {
    private Integer errcode = 0; // 返回码
    private String errmsg; // 对返回码的文本描述内容

    public ApiResp() {}

    public final Integer getErrcode() {
        return errcode;
    }

    public final void setErrcode(Integer errcode) { this.errcode = errcode; }

    public final String getErrmsg() { return errmsg; }

    public final void setErrmsg(String errmsg) { this.errmsg = errmsg;}
}
