/*
 * Category store over the PexelsDb category DAO. Reads return the DAO's Flowable, and writes are
 * wrapped as Completables. Each is subscribed on an I/O thread and observed on the main thread, so
 * no write runs until a caller subscribes. Replacing deletes every row before inserting the new
 * list, while inserting only adds, leaving any handling of conflicting rows to the DAO's insert.
 */
package lorretia.freestock.pexels.wallpaper.domain.repository;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;

import lorretia.freestock.pexels.wallpaper.data.db.PexelsDb;
import lorretia.freestock.pexels.wallpaper.data.db.entity.Category;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Category repository
 */
public final class CategoryRepositoryImpl implements CategoryRepository {

  private final PexelsDb db;

  public CategoryRepositoryImpl(PexelsDb db) {
    Intrinsics.checkParameterIsNotNull(db, "db");
    this.db = db;
  }

  public final PexelsDb getDb() {
    return db;
  }

  @Override
  public Flowable<List<Category>> getCategories() {
    // The DAO's stream is subscribed on the I/O scheduler, and its lists are delivered to
    // observers on the main thread.
    Flowable<List<Category>> flowable = db.categoryDao().getCategories().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    Intrinsics.checkExpressionValueIsNotNull(flowable, "db.categoryDao().getCate\u2026dSchedulers.mainThread())");
    return flowable;
  }

  @Override
  public Completable replaceCategories(final List<Category> list) {
    Intrinsics.checkParameterIsNotNull(list, "list");
    // Both steps run in one call on the same I/O thread, delete first and insert second, so
    // replacing with an empty list leaves the table empty.
    Callable<Object> callable = new Callable<Object>() {
      public final void replaceAll() {
        db.categoryDao().deleteAll();
        db.categoryDao().insertAll(list);
      }

      @Override
      public Object call() {
        replaceAll();
        // The Completable discards this Unit; only normal return or a thrown exception decides
        // whether it completes or errors.
        return Unit.INSTANCE;
      }
    };
    Completable completable = Completable.fromCallable(callable).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    Intrinsics.checkExpressionValueIsNotNull(completable, "Completable.fromCallable\u2026dSchedulers.mainThread())");
    return completable;
  }

  @Override
  public Completable insertCategories(final List<Category> list) {
    Intrinsics.checkParameterIsNotNull(list, "list");
    Completable completable = Completable.fromAction(new Action() {
      @Override
      public final void run() {
        db.categoryDao().insertAll(list);
      }
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    Intrinsics.checkExpressionValueIsNotNull(completable, "Completable.fromAction {\u2026dSchedulers.mainThread())");
    return completable;
  }
}
