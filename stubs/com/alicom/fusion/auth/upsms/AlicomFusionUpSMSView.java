// Stand-in for the Alibaba Cloud fusion number-auth SDK (com.alicom.fusion.auth), which no registry
// serves: the page of the "send an SMS up" verification, which the app customises nothing on (this
// stand-in never shows it).
package com.alicom.fusion.auth.upsms;

public class AlicomFusionUpSMSView {
}
