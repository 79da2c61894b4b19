/*
 * Generic response wrapper that pairs a return code and a message with a payload of type T. code
 * starts at 0, while data and msg start as null until set. UrlResp extends it to add a field
 * beside the payload.
 */
package com.zs0760.ime.api.resp;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.io.Serializable;

/**
 * 基础bean
 * @param <T> 结果包裹的数据类型
 */
public class BaseResp<T> implements Serializable {
    /** token无效/失效 */
    public static final int INVALID_TOKEN_CODE = -10000;
    /** 反馈上限 */
    public static final int MAX_FEEDBACK_CODE = -10001;
    /**
     * Companion has no members. The constructor taking a marker only delegates to the private one,
     * so this field is a single empty instance.
     */
    public static final Companion Companion = new Companion(null);
    private Integer code = 0; // 返回码
    private T data; // 数据包裹至此
    private String msg; // 对返回码的文本描述内容

    public BaseResp() { }

    public final Integer getCode() {
        return code;
    }

    public final void setCode(Integer code) {
        this.code = code;
    }

    public final T getData() {
        return data;
    }

    public final void setData(T data) {
        this.data = data;
    }

    public final String getMsg() {
        return msg;
    }

    public final void setMsg(String msg) {
        this.msg = msg;
    }

    public static final class Companion {
        private Companion() { }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
