package flow.frame.async;

/**
 * The failure that listeners of a cancelled task receive.
 */
public class CancelException extends Exception {

    public CancelException() {
        super("Task cancelled");
    }
}
