package flow.frame.async;

/**
 * Shown while a task runs, such as a progress dialog.
 */
public interface Indicator {

    void show();

    void dismiss();
}
