/*
 * Logs a failed anonymous-user save at error level through Timber; when it runs, the conversion
 * service is not started.
 */
package lorretia.freestock.pexels.wallpaper.ui.main;

import io.reactivex.functions.Consumer;

final class SaveUserErrorLogger implements Consumer<Throwable> {
    public static final SaveUserErrorLogger INSTANCE = new SaveUserErrorLogger();

    SaveUserErrorLogger() {
    }

    @Override
    public final void accept(Throwable e) {
        timber.log.Timber.e(e);
    }
}
