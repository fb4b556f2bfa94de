/*
 * Fans every lifecycle callback out to child lifecycles held in a list, in registration order.
 * Children join through register, which calls their onAttach, and leave through unregister, which
 * calls their onDetach. isResumed tracks the last onResume or onPause call.
 */
package flow.frame.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import flow.frame.util.DataUtil;

import java.util.ArrayList;
import java.util.List;

public class LifeCycleImpl implements ILifeCycle {
	public static final String TAG = LifeCycleImpl.class.getSimpleName();
	/**
	 * An ArrayList, so add always succeeds: registering the same child twice keeps two entries,
	 * and that child gets every callback twice.
	 */
	private final List<ILifeCycle> mAttachedLifeCycles = new ArrayList<>();

	private boolean mResumed;

	/**
	 * Empty hooks, called by a parent when this object is registered with it or removed from it.
	 */
	@Override
	public void onAttach(ILifeCycle v) {

	}

	@Override
	public void onDetach(ILifeCycle v) {

	}

	@Override
	public void register(@NonNull ILifeCycle l) {
		// Self-registration is refused, since this object would then forward each callback back to
		// itself without end.
		if (l == this) {
			throw new IllegalStateException();
		}

		if (mAttachedLifeCycles.add(l)) {
			l.onAttach(this);
		}
	}

	@Override
	public boolean unregister(@NonNull ILifeCycle l) {
		// Removes only the first matching entry, so a child registered twice stays attached once.
		boolean contained = mAttachedLifeCycles.remove(l);
		if (contained) {
			l.onDetach(this);
		}
		return contained;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		// The size is read again on each pass, so a child registered during dispatch also gets
		// this callback; null results are skipped.
		for (int i = 0; i < mAttachedLifeCycles.size(); i++) {
			ILifeCycle l = DataUtil.get(mAttachedLifeCycles, i);
			if (l != null) {
				l.onCreate(savedInstanceState);
			}
		}
	}

	@Override
	public void onStart() {
		for (int i = 0; i < mAttachedLifeCycles.size(); i++) {
			ILifeCycle l = DataUtil.get(mAttachedLifeCycles, i);
			if (l != null) {
				l.onStart();
			}
		}
	}

	public boolean isResumed() {
		return mResumed;
	}

	@Override
	public void onResume() {
		// Set before forwarding, so isResumed is already true while children handle onResume.
		mResumed = true;
		for (int i = 0; i < mAttachedLifeCycles.size(); i++) {
			ILifeCycle l = DataUtil.get(mAttachedLifeCycles, i);
			if (l != null) {
				l.onResume();
			}
		}
	}

	@Override
	public void onPause() {
		// Cleared before forwarding, mirroring onResume.
		mResumed = false;
		for (int i = 0; i < mAttachedLifeCycles.size(); i++) {
			ILifeCycle l = DataUtil.get(mAttachedLifeCycles, i);
			if (l != null) {
				l.onPause();
			}
		}
	}

	@Override
	public void onStop() {
		for (int i = 0; i < mAttachedLifeCycles.size(); i++) {
			ILifeCycle l = DataUtil.get(mAttachedLifeCycles, i);
			if (l != null) {
				l.onStop();
			}
		}
	}

	@Override
	public void onDestroy() {
		for (int i = 0; i < mAttachedLifeCycles.size(); i++) {
			ILifeCycle l = DataUtil.get(mAttachedLifeCycles, i);
			if (l != null) {
				l.onDestroy();
			}
		}
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		for (int i = 0; i < mAttachedLifeCycles.size(); i++) {
			ILifeCycle l = DataUtil.get(mAttachedLifeCycles, i);
			if (l != null) {
				l.onSaveInstanceState(outState);
			}
		}
	}
}
