package lorretia.freestock.pexels.wallpaper.data.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.migration.Migration;

import lorretia.freestock.pexels.wallpaper.data.db.dao.CategoryDao;
import lorretia.freestock.pexels.wallpaper.data.db.dao.ImageDao;
import lorretia.freestock.pexels.wallpaper.data.db.entity.Category;
import lorretia.freestock.pexels.wallpaper.data.db.entity.Image;

/**
 * The local db ("pexels.db", opened by DataModule).
 */
@Database(entities = {Category.class, Image.class}, version = 2)
public abstract class PexelsDb extends RoomDatabase {

    public static final Companion companion = new Companion();

    /**
     * Version 1 kept only favourites in images; version 2 records downloads there too. The old
     * rows get an empty localLink and favorite = 1, so they stay readable as favourites.
     */
    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE images ADD COLUMN localLink TEXT NOT NULL DEFAULT ''");
            database.execSQL("ALTER TABLE images ADD COLUMN favorite INTEGER NOT NULL DEFAULT 1");
        }
    };

    public abstract CategoryDao categoryDao();

    public abstract ImageDao imageDao();

    public static final class Companion {

        private Companion() {
        }

        public Migration getMIGRATION_1_2() {
            return MIGRATION_1_2;
        }
    }
}
