package lorretia.freestock.pexels.wallpaper.data.db.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import lorretia.freestock.pexels.wallpaper.data.db.entity.Category;

import io.reactivex.Flowable;

import java.util.List;

@Dao
public interface CategoryDao {

    /**
     * Emits the stored rows, and again after every change to the table.
     */
    @Query("SELECT * FROM categories")
    Flowable<List<Category>> getCategories();

    @Query("DELETE FROM categories")
    void deleteAll();

    /**
     * A category with a name already stored replaces the stored row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<Category> categories);
}
