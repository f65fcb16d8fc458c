/*
 * Image store over the PexelsDb image DAO, offering lists of favorite and downloaded images plus
 * single-image insert and delete. Each write is built as a lazy Completable around the DAO call
 * and passed through the applySchedulers extension, so nothing touches the database until
 * subscription. The downloaded-images stream goes through the same extension.
 */
package lorretia.freestock.pexels.wallpaper.domain.repository;

import kotlin.jvm.internal.Intrinsics;

import lorretia.freestock.pexels.wallpaper.data.db.PexelsDb;
import lorretia.freestock.pexels.wallpaper.data.db.entity.Image;
import lorretia.freestock.pexels.wallpaper.extensions.FragmentExtKt;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.functions.Action;

import java.util.List;

public final class ImageRepositoryImpl implements ImageRepository {

  private final PexelsDb db;

  @Override
  public Flowable<List<Image>> getFavoriteImages() {
    // Returned straight from the DAO, with no applySchedulers, unlike getDownloadedImages.
    return this.db.imageDao().getImages();
  }

  @Override
  public Flowable<List<Image>> getDownloadedImages() {
    // Reads the DAO's observeImages query, while getFavoriteImages calls getImages instead.
    return FragmentExtKt.applySchedulers(this.db.imageDao().observeImages());
  }

  @Override
  public Completable insertImage(final Image image) {
    Intrinsics.checkParameterIsNotNull(image, "image");
    // fromAction defers addImage until subscription, so calling insertImage alone changes nothing;
    // an exception thrown by the DAO reaches the subscriber as onError.
    Completable completable = Completable.fromAction(new Action() {
      @Override
      public final void run() {
        ImageRepositoryImpl.this.getDb().imageDao().addImage(image);
      }
    });
    Intrinsics.checkExpressionValueIsNotNull(completable, "Completable.fromAction {\u2026geDao().addImage(image) }");
    return FragmentExtKt.applySchedulers(completable);
  }

  @Override
  public Completable deleteImage(final Image image) {
    Intrinsics.checkParameterIsNotNull(image, "image");
    // Uses the same deferred pattern as insertImage, so the deletion only happens once the
    // returned Completable is subscribed.
    Completable completable = Completable.fromAction(new Action() {
      @Override
      public final void run() {
        ImageRepositoryImpl.this.getDb().imageDao().deleteImage(image);
      }
    });
    Intrinsics.checkExpressionValueIsNotNull(completable, "Completable.fromAction {\u2026ao().deleteImage(image) }");
    return FragmentExtKt.applySchedulers(completable);
  }

  public final PexelsDb getDb() {
    return this.db;
  }

  public ImageRepositoryImpl(PexelsDb db) {
    Intrinsics.checkParameterIsNotNull(db, "db");
    this.db = db;
  }
}
