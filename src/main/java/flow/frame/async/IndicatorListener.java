package flow.frame.async;

/**
 * Shows the indicator when the task starts and dismisses it when the task is done.
 */
public class IndicatorListener<Result> extends TaskListenerImpl<Result> {

    private final Indicator mIndicator;

    public IndicatorListener(Indicator indicator) {
        mIndicator = indicator;
    }

    @Override
    public void onStart() {
        super.onStart();
        mIndicator.show();
    }

    @Override
    public void onDone() {
        super.onDone();
        mIndicator.dismiss();
    }
}
