package lorretia.freestock.pexels.wallpaper.util;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.MutableLiveData;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.internal.Intrinsics;
import timber.log.Timber;

/**
 * Delivers each value that is set to the observer only once.
 */
public final class SingleLiveEvent<T> extends MutableLiveData<T> {

	/**
	 * True from a set until one observer wrapper consumes the value.
	 */
	private AtomicBoolean pending = new AtomicBoolean(false);

	public final AtomicBoolean getPending() {
		return pending;
	}

	@Override
	public void observe(LifecycleOwner owner, final Observer<T> observer) {
		Intrinsics.checkParameterIsNotNull(owner, "owner");
		Intrinsics.checkParameterIsNotNull(observer, "observer");

		if (hasActiveObservers()) {
			Timber.e("Multiple observers registered but only one will be notified of changes.");
		}
		super.observe(owner, new Observer<T>() {
			@Override
			public final void onChanged(T t) {
				// compareAndSet lets only the first wrapper to run after a set deliver the value;
				// other wrappers, and repeats of the same value, are skipped.
				if (pending.compareAndSet(true, false)) {
					observer.onChanged(t);
				}
			}
		});
	}

	@Override
	public void setValue(T t) {
		// Set before super.setValue so that any onChanged it triggers already sees the flag.
		pending.set(true);
		super.setValue(t);
	}

}
