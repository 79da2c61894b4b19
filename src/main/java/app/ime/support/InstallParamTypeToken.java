package app.ime.support;

import com.zs0760.ime.helper.model.InstallParam;

public final class InstallParamTypeToken extends y3.a_2<InstallParam> {
}
