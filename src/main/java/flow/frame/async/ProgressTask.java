package flow.frame.async;

/**
 * Progress reporting of a running task.
 */
public interface ProgressTask {

    interface ICtrl<Progress> {
        void publish(Progress progress);
    }
}
