// Stand-in for the Alibaba Cloud fusion number-auth SDK (com.alicom.fusion.auth), which no registry
// serves: the app's verdict on a half-way verification, handed back to the running scene.
package com.alicom.fusion.auth;

public class HalfWayVerifyResult {
    private final AlicomFusionBusiness business;
    private final String templateId;
    private Boolean verified;

    HalfWayVerifyResult(AlicomFusionBusiness business, String templateId) {
        this.business = business;
        this.templateId = templateId;
    }

    /** Answers the scene once; a later answer is ignored. */
    public void verifyResult(boolean success) {
        if (verified != null) return;
        verified = success;
        business.continueSceneWithTemplateId(templateId, success);
    }
}
