// Stand-in for the report-parameter builder of the analytics SDK's common module (not served by any
// registry), called by app/startup/StartupReporter. It builds the plain facts it can read from the
// context: the package name and the process name.
package report;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import stat.ProcessUtil;

public final class ReportParams {

    private final Context context;

    private ReportParams(Context context) {
        this.context = context;
    }

    public static ReportParams from(Context context) {
        return new ReportParams(context);
    }

    public Map<String, String> build() {
        Map<String, String> params = new HashMap<>();
        params.put("package", context.getPackageName());
        params.put("process", ProcessUtil.getProcessName(context));
        return params;
    }
}
