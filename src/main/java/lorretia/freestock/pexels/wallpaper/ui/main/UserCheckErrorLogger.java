/*
 * Logs a failed user-existence check at error level through Timber; after such a failure no
 * anonymous user is saved.
 */
package lorretia.freestock.pexels.wallpaper.ui.main;

import io.reactivex.functions.Consumer;

final class UserCheckErrorLogger implements Consumer<Throwable> {
    public static final UserCheckErrorLogger INSTANCE = new UserCheckErrorLogger();

    UserCheckErrorLogger() {
    }

    @Override
    public final void accept(Throwable e) {
        timber.log.Timber.e(e);
    }
}
