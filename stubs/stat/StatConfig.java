// Stand-in for the business-channel names of the analytics SDK's common module (not served by any
// registry), used by app/startup/StartupReporter.
package stat;

public final class StatConfig {

    private StatConfig() {
    }

    public enum Channel {
        U_INTERNAL
    }
}
