package flow.frame.async;

/**
 * An indicator that can cancel the task it shows, for example when the user closes it.
 */
public interface CancelableCtrl {
    void set(Cancelable cancelable);
}
