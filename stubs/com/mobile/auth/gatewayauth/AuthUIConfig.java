// Stand-in for the Alibaba Cloud number-auth SDK (com.mobile.auth.gatewayauth), which no registry
// serves: the look of the SDK's one-tap login page as the app sets it.
package com.mobile.auth.gatewayauth;

import android.graphics.drawable.Drawable;

/**
 * Each setter here only stores its value, and nothing reads the values back, whereas the SDK's
 * settings shape its one-tap login page.
 */
public class AuthUIConfig {
    public static class Builder {
        private boolean navHidden;
        private String navText;
        private boolean navReturnHidden;
        private Drawable navReturnImg;
        private boolean switchAccHidden;
        private String privacyOneName;
        private String privacyOneUrl;
        private String privacyTwoName;
        private String privacyTwoUrl;

        public Builder setNavHidden(boolean hidden) {
            this.navHidden = hidden;
            return this;
        }

        public Builder setNavText(String text) {
            this.navText = text;
            return this;
        }

        public Builder setNavReturnHidden(boolean hidden) {
            this.navReturnHidden = hidden;
            return this;
        }

        public Builder setNavReturnImgDrawable(Drawable drawable) {
            this.navReturnImg = drawable;
            return this;
        }

        public Builder setSwitchAccHidden(boolean hidden) {
            this.switchAccHidden = hidden;
            return this;
        }

        public Builder setAppPrivacyOne(String name, String url) {
            this.privacyOneName = name;
            this.privacyOneUrl = url;
            return this;
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            this.privacyTwoName = name;
            this.privacyTwoUrl = url;
            return this;
        }
    }
}
