/*
 * Holds the Application so ApplicationProvider can supply it to the graph. The constructor rejects
 * null, so getApplication never returns null.
 */
package lorretia.freestock.pexels.wallpaper.application;

import android.app.Application;

import kotlin.jvm.internal.Intrinsics;

public final class ApplicationModule {

    private final Application application;

    public final Application getApplication() {
        return this.application;
    }

    public ApplicationModule(Application mApplication) {
        Intrinsics.checkParameterIsNotNull(mApplication, "mApplication");
        this.application = mApplication;
    }
}
