/*
 * Builds a version-1 pexels.db by hand, with its two tables, Room's master table and one image
 * row. It then opens the file through the app's component so Room migrates it to version 2, and
 * checks that the row comes back as a favourite.
 */
package lorretia.freestock.pexels.wallpaper.data.db;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import lorretia.freestock.pexels.wallpaper.application.Pexels;
import lorretia.freestock.pexels.wallpaper.data.db.entity.Image;
import lorretia.freestock.pexels.wallpaper.domain.repository.ImageRepository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PexelsDbMigrationTest {

    /** A version-1 "pexels.db" left by the old app opens through the app's graph (migration 1->2) with its rows. */
    @Test
    public void versionOneFileKeepsItsFavourites() {
        Application app = RuntimeEnvironment.getApplication();
        File file = app.getDatabasePath("pexels.db");
        // The databases folder may not exist yet in a fresh test application.
        file.getParentFile().mkdirs();
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(file, null);
        v1.execSQL("CREATE TABLE `categories` (`name` TEXT NOT NULL, `link` TEXT, `thumbLink` TEXT, PRIMARY KEY(`name`))");
        v1.execSQL("CREATE TABLE `images` (`pexelId` TEXT NOT NULL, `name` TEXT, `originalLink` TEXT, "
                + "`largeLink` TEXT, `detailLink` TEXT, PRIMARY KEY(`pexelId`))");
        v1.execSQL("CREATE TABLE room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Room reads its identity hash from the row with id 42, so the file looks like one Room
        // created.
        v1.execSQL("INSERT INTO room_master_table VALUES (42, 'version-1-hash')");
        v1.execSQL("INSERT INTO images VALUES ('1001', 'Quiet forest', 'https://images.pexels.com/photos/1001/a.jpeg', "
                + "'https://images.pexels.com/photos/1001/a.jpeg?h=650', 'https://www.pexels.com/photo/quiet-forest-1001/')");
        // Room compares this user_version with its own version to choose the migration path.
        v1.setVersion(1);
        // The file is closed so that Room is the only one holding it when it opens it.
        v1.close();

        // The component's getCategoryRepository is what yields the ImageRepository here.
        ImageRepository images = ((Pexels) app).getAppComponent().getCategoryRepository();
        // blockingFirst takes the first list the favourites stream emits.
        List<Image> favourites = images.getFavoriteImages().blockingFirst();
        assertEquals(1, favourites.size());
        Image kept = favourites.get(0);
        assertEquals("1001", kept.getPexelId());
        assertEquals("Quiet forest", kept.getName());
        // The migrated row is expected to get an empty local link, not null.
        assertEquals("", kept.getLocalLink());
        // The row counts as a favourite even though the version-1 table has no column for it.
        assertTrue(kept.isFavorite());
    }
}
