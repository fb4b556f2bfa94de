/*
 * Calls onClear when destruction happens, either through this class's onDestroy or through the
 * observer from asObserver.
 */
package flow.frame.activity;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;

public abstract class ClearLifeCycle extends LifeCycleImpl {

	private LifecycleObserver observer;

	/**
	 * Final, so subclasses cannot skip forwarding to attached children before onClear.
	 */
	@Override
	public final void onDestroy() {
		super.onDestroy();
		onClear();
	}

	public final LifecycleObserver asObserver() {
		// Built lazily once and then reused. If both onDestroy and this observer fire, onClear
		// runs once for each.
		return observer != null ? observer : (observer = new LifecycleObserver() {

			@OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
			public void clear() {
				onClear();
			}
		});
	}

	public abstract void onClear();
}
