// Stand-in for the init-finished callback of the analytics SDK's common module (not served by any
// registry), registered through app/startup/TaskScheduler.
package sdk;

public interface InitListener {

    void onInitFinished();
}
