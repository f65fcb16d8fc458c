package lorretia.freestock.pexels.wallpaper.domain.download;

import lorretia.freestock.pexels.wallpaper.data.db.entity.RemoteConfig;

import io.reactivex.Flowable;

import java.io.File;

/**
 * The lookups return Flowables, but getFileSize and clearEntry are synchronous.
 */
public interface DownloadCache {
    Flowable<File> getDownloadedFile(String link);
    Flowable<RemoteConfig> getRemoteConfig();
    Flowable<Integer> getImageCount(long id);
    long getFileSize(String link, boolean limit);
    void clearEntry(long id);
}
