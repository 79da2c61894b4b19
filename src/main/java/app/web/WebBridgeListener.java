/*
 * Callbacks the web bridge forwards page requests to: supplying auth info, supplying clipboard
 * text and handling messages sent from the page.
 */
package app.web;

import com.zs0760.ime.api.model.JsAuthInfo;

import org.json.JSONException;

public interface WebBridgeListener {

    /**
     * 获取认证信息。
     *
     * @return JsAuthInfo 认证信息模型实例，可能为 null
     */
    JsAuthInfo getAuthInfo();

    /**
     * 获取剪贴板内容。
     *
     * @return 剪贴板文本内容，可能为 null
     */
    String getClipboardText();

    /**
     * 处理前端发送的消息。
     *
     * @param msg 消息字符串
     */
    void handleMessage(String msg) throws JSONException;
}
