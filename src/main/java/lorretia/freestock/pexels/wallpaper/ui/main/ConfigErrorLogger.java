/*
 * Logs a remote-config failure at error level through Timber; MainViewModel shares the one static
 * instance as that subscription's error handler.
 */
package lorretia.freestock.pexels.wallpaper.ui.main;

import io.reactivex.functions.Consumer;

final class ConfigErrorLogger implements Consumer<Throwable> {
    public static final ConfigErrorLogger INSTANCE = new ConfigErrorLogger();

    ConfigErrorLogger() {
    }

    @Override
    public final void accept(Throwable e) {
        timber.log.Timber.e(e);
    }
}
