/*
 * Contract for reading the stored category list as a stream, and for writing categories either by
 * replacing all existing ones or by adding to them.
 */
package lorretia.freestock.pexels.wallpaper.domain.repository;

import lorretia.freestock.pexels.wallpaper.data.db.entity.Category;

import io.reactivex.Completable;
import io.reactivex.Flowable;

import java.util.List;

public interface CategoryRepository {
    Flowable<List<Category>> getCategories();

    Completable replaceCategories(List<Category> categories);

    Completable insertCategories(List<Category> categories);
}
