/*
 * Captures InstallParam as a Gson Type so wake-up JSON can be parsed into it.
 */
package app.ime.support;

import com.zs0760.ime.helper.model.InstallParam;
import com.google.gson.reflect.TypeToken;

public final class InstallParamTypeToken extends TypeToken<InstallParam> {
}
