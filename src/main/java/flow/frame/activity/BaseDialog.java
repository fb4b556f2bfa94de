package flow.frame.activity;

import android.app.Dialog;
import android.support.annotation.NonNull;

/**
 * A dialog shown over an ActivityProxy's host activity.
 */
public class BaseDialog extends Dialog {

    protected final ActivityProxy mHost;

    public BaseDialog(@NonNull ActivityProxy host, int theme) {
        super(host.getActivity(), theme);
        mHost = host;
    }
}
