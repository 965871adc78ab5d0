/*
 * Callback contract for pause, start, stop and resume transitions, plus a hook for arbitrary
 * lifecycle events.
 */
package app.lifecycle;

public interface LifecycleListener {
    void handlePause();

    void handleStart();

    void handleStop();

    void handleEvent(final LifecycleEvent event);

    public void handleResume();
}
