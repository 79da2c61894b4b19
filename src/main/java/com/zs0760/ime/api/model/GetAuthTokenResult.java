/*
 * Plain holder for a token request's JSON reply. The reply's keys are capitalized, so each field
 * carries a @SerializedName with the exact key: Code, Model, RequestId and Success. Any field
 * missing from the reply keeps its Java default, which is null for the strings and false for
 * isSuccess.
 */
package com.zs0760.ime.api.model;

import com.google.gson.annotations.SerializedName;

public final class GetAuthTokenResult {
    @SerializedName("Code")
    private String code;

    @SerializedName("Model")
    private String model;

    @SerializedName("RequestId")
    private String requestId;

    @SerializedName("Success")
    private boolean isSuccess;

    public final String getCode() {
        return code;
    }

    public final void setCode(String code) {
        this.code = code;
    }

    public final String getModel() {
        return model;
    }

    public final void setModel(String model) {
        this.model = model;
    }

    public final String getRequestId() {
        return requestId;
    }

    public final void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public final boolean isSuccess() {
        return isSuccess;
    }

    public final void setSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }
}
