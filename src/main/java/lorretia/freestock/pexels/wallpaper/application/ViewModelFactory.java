/*
 * Creates view models through the default no-argument constructor. Models that implement
 * AppComponent.Injector are handed the app component straight away; other models are returned as
 * constructed.
 */
package lorretia.freestock.pexels.wallpaper.application;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;

import kotlin.jvm.internal.Intrinsics;

public final class ViewModelFactory extends ViewModelProvider.NewInstanceFactory {

	private final Pexels application;

	public ViewModelFactory(Pexels application) {
		Intrinsics.checkParameterIsNotNull(application, "application");
		this.application = application;
	}

	@Override
	public <T extends ViewModel> T create(Class<T> modelClass) {
		Intrinsics.checkParameterIsNotNull(modelClass, "modelClass");
		ViewModel viewModel = super.create(modelClass);
		// Calls getAppComponent, so creating an injector model before Pexels.onCreate has built
		// the component throws.
		if (viewModel instanceof AppComponent.Injector) {
			((AppComponent.Injector) viewModel).inject(application.getAppComponent());
		}
		return (T)viewModel;
	}

}
