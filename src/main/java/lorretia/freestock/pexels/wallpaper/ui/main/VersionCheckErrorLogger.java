/*
 * Logs a failed new-version check at error level through Timber; after such a failure
 * newVersionEvent is left unchanged.
 */
package lorretia.freestock.pexels.wallpaper.ui.main;

import io.reactivex.functions.Consumer;

final class VersionCheckErrorLogger implements Consumer<Throwable> {
    public static final VersionCheckErrorLogger INSTANCE = new VersionCheckErrorLogger();

    VersionCheckErrorLogger() {
    }

    @Override
    public final void accept(Throwable e) {
        timber.log.Timber.e(e);
    }
}
