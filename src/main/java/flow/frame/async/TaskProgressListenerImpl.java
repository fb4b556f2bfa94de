package flow.frame.async;

/**
 * Empty {@link CoreTask.OnTaskProgressListener}; override what is needed.
 */
public class TaskProgressListenerImpl<Progress, Result> extends TaskListenerImpl<Result>
        implements CoreTask.OnTaskProgressListener<Progress, Result> {

    @Override
    public void onUpdateProgress(Progress progress) {
    }
}
