/*
 * Builds the data-layer objects that the Dagger factories in this package hand out: an
 * OkHttpClient, preferences, a share link generator, repositories and the Room database. Each
 * method constructs a new object per call and keeps no state, so any sharing depends on how
 * callers reuse the results. The database-backed repositories take a PexelsDb as input rather than
 * opening one themselves.
 */
package lorretia.freestock.pexels.wallpaper.data;

import android.app.Application;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.migration.Migration;

import lorretia.freestock.pexels.wallpaper.data.db.PexelsDb;
import lorretia.freestock.pexels.wallpaper.data.preferences.AppPreferences;
import lorretia.freestock.pexels.wallpaper.domain.download.WallpaperRepositoryImpl;
import lorretia.freestock.pexels.wallpaper.domain.download.BranchShareLinkGenerator;
import lorretia.freestock.pexels.wallpaper.domain.download.ShareLinkGenerator;
import lorretia.freestock.pexels.wallpaper.domain.download.DownloadCache;
import lorretia.freestock.pexels.wallpaper.domain.download.DownloadRepository;
import lorretia.freestock.pexels.wallpaper.domain.download.WallpaperRepository;
import lorretia.freestock.pexels.wallpaper.domain.repository.CategoryRepository;
import lorretia.freestock.pexels.wallpaper.domain.repository.CategoryRepositoryImpl;
import lorretia.freestock.pexels.wallpaper.domain.repository.ImageRepository;
import lorretia.freestock.pexels.wallpaper.domain.repository.ImageRepositoryImpl;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.OkHttpClient;

public final class DataModule {

  public final OkHttpClient provideHttpClient() {
    // A new client is built per call, with SiteHostInterceptor registered as an application
    // interceptor so it runs for each call made through that client.
    return new OkHttpClient.Builder().addInterceptor(new SiteHostInterceptor()).build();
  }

  public final AppPreferences provideAppPreferences(Application application) {
    // Kotlin's null check throws immediately on a null argument, before any object is built.
    Intrinsics.checkParameterIsNotNull(application, "application");
    return new AppPreferences(application);
  }

  public final ShareLinkGenerator provideLocalSource(Application context) {
    Intrinsics.checkParameterIsNotNull(context, "context");
    return new BranchShareLinkGenerator(context);
  }

  public final WallpaperRepository provideAdConfigSource() {
    return new WallpaperRepositoryImpl();
  }

  public final DownloadCache provideRemoteSource(Application context, OkHttpClient client) {
    Intrinsics.checkParameterIsNotNull(context, "context");
    Intrinsics.checkParameterIsNotNull(client, "client");
    return new DownloadRepository(context, client);
  }

  public final PexelsDb provideDatabase(Application context) {
    Intrinsics.checkParameterIsNotNull(context, "context");
    // Opens the Room database file named pexels.db and registers the migration from PexelsDb's
    // companion, so an existing file at the older schema version can be upgraded on open rather
    // than rejected.
    RoomDatabase database = Room.databaseBuilder(context, PexelsDb.class, "pexels.db")
        .addMigrations((Migration) PexelsDb.companion.getMIGRATION_1_2()).build();
    Intrinsics.checkExpressionValueIsNotNull(database, "Room.databaseBuilder(con…Db.MIGRATION_1_2).build()");
    // build() already produces a PexelsDb, so the cast only narrows the static RoomDatabase type
    // of the local.
    return (PexelsDb) database;
  }

  public final ImageRepository provideWallpaperDao(PexelsDb pexelsDb) {
    Intrinsics.checkParameterIsNotNull(pexelsDb, "pexelsDb");
    return new ImageRepositoryImpl(pexelsDb);
  }

  public final CategoryRepository provideFavoriteSource(PexelsDb pexelsDb) {
    Intrinsics.checkParameterIsNotNull(pexelsDb, "pexelsDb");
    return new CategoryRepositoryImpl(pexelsDb);
  }
}
