/*
 * Dagger factory that returns DataModule.provideHttpClient()'s result on every get(); because the
 * module builds a fresh OkHttpClient each time, this factory by itself reuses no client.
 */
package lorretia.freestock.pexels.wallpaper.data;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

public final class HttpClientFactory implements Factory<OkHttpClient> {
  private final DataModule module;

  public HttpClientFactory(DataModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public OkHttpClient get() {
    return Preconditions.checkNotNull(
        module.provideHttpClient(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OkHttpClient> create(DataModule module) {
    return new HttpClientFactory(module);
  }
}
