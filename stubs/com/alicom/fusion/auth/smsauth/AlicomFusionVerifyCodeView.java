// Stand-in for the Alibaba Cloud fusion number-auth SDK (com.alicom.fusion.auth), which no registry
// serves: the SDK's SMS-code page, built as plain views so that the app can customise it.
package com.alicom.fusion.auth.smsauth;

import android.content.Context;
import android.widget.RelativeLayout;

public class AlicomFusionVerifyCodeView {
    private final RelativeLayout rootRl;
    private final AlicomFusionInputView inputView;

    public AlicomFusionVerifyCodeView(Context context) {
        rootRl = new RelativeLayout(context);
        inputView = new AlicomFusionInputView(context, rootRl);
    }

    public RelativeLayout getRootRl() {
        return rootRl;
    }

    public AlicomFusionInputView getInputView() {
        return inputView;
    }
}
