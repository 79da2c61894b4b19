// Stand-in for the init-mode flag of the analytics SDK's common module (not served by any registry),
// read by app/startup/ReflectiveInitializer. Mode 1 selects the reporter path; the SDK sets it when it
// starts, and nothing here does, so it keeps its default 0.
package flags;

public final class InitFlags {

    public static volatile int mode = 0;

    private InitFlags() {
    }
}
