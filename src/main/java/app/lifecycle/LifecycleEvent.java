package app.lifecycle;

/**
 * The event LifecycleListener.handleEvent receives; no caller reads any member of it.
 */
public class LifecycleEvent {
}
