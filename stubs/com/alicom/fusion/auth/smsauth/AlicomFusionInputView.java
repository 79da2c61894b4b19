// Stand-in for the Alibaba Cloud fusion number-auth SDK (com.alicom.fusion.auth), which no registry
// serves: the phone-number input part of the SDK's SMS-code page (number field, request-code button,
// privacy row with its check box).
package com.alicom.fusion.auth.smsauth;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AlicomFusionInputView {
    private final RelativeLayout inputNumberContentRL;
    private final EditText inputNumberET;
    private final TextView inputNumberRequestCodeTV;
    private final RelativeLayout privacyRL;
    private final CheckBox agreePrivacy;
    private final TextView privacyTV;

    AlicomFusionInputView(Context context, RelativeLayout parent) {
        int wrap = RelativeLayout.LayoutParams.WRAP_CONTENT;
        int match = RelativeLayout.LayoutParams.MATCH_PARENT;

        inputNumberContentRL = new RelativeLayout(context);
        inputNumberContentRL.setId(View.generateViewId());
        inputNumberET = new EditText(context);
        inputNumberET.setHint("请输入手机号");
        inputNumberContentRL.addView(inputNumberET, new RelativeLayout.LayoutParams(match, wrap));
        parent.addView(inputNumberContentRL, new RelativeLayout.LayoutParams(match, wrap));

        inputNumberRequestCodeTV = new TextView(context);
        inputNumberRequestCodeTV.setId(View.generateViewId());
        inputNumberRequestCodeTV.setText("获取验证码");
        RelativeLayout.LayoutParams codeParams = new RelativeLayout.LayoutParams(match, wrap);
        codeParams.addRule(RelativeLayout.BELOW, inputNumberContentRL.getId());
        parent.addView(inputNumberRequestCodeTV, codeParams);

        privacyRL = new RelativeLayout(context);
        agreePrivacy = new CheckBox(context);
        agreePrivacy.setId(View.generateViewId());
        privacyRL.addView(agreePrivacy, new RelativeLayout.LayoutParams(wrap, wrap));
        privacyTV = new TextView(context);
        RelativeLayout.LayoutParams privacyTextParams = new RelativeLayout.LayoutParams(wrap, wrap);
        privacyTextParams.addRule(RelativeLayout.END_OF, agreePrivacy.getId());
        privacyRL.addView(privacyTV, privacyTextParams);
        RelativeLayout.LayoutParams privacyParams = new RelativeLayout.LayoutParams(match, wrap);
        privacyParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        parent.addView(privacyRL, privacyParams);
    }

    public RelativeLayout getInputNumberContentRL() {
        return inputNumberContentRL;
    }

    public EditText getInputNumberET() {
        return inputNumberET;
    }

    public TextView getInputNumberRequestCodeTV() {
        return inputNumberRequestCodeTV;
    }

    public RelativeLayout getPrivacyRL() {
        return privacyRL;
    }

    public CheckBox getAgreePrivacy() {
        return agreePrivacy;
    }

    public TextView getPrivacyTV() {
        return privacyTV;
    }
}
