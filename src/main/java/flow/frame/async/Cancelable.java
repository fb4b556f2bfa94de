/*
 * Stops work in progress; CancelableCtrl is handed one to call.
 */
package flow.frame.async;

public interface Cancelable {
    void cancel();
}
