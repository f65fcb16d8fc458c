/*
 * Contract for download storage: finding a downloaded file by link, reading remote config, and
 * tracking progress by the id that enqueueDownload returns, which cancelDownload also takes.
 */
package lorretia.freestock.pexels.wallpaper.domain.download;

import lorretia.freestock.pexels.wallpaper.data.db.entity.RemoteConfig;

import io.reactivex.Flowable;

import java.io.File;

/**
 * The lookups return Flowables, but enqueueDownload and cancelDownload are synchronous.
 */
public interface DownloadCache {
    Flowable<File> getDownloadedFile(String link);
    Flowable<RemoteConfig> getRemoteConfig();
    Flowable<Integer> getDownloadProgress(long downloadId);
    long enqueueDownload(String link, boolean shouldStoreImagesOnExternalMemory);
    void cancelDownload(long downloadId);
}
