package lorretia.freestock.pexels.wallpaper.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * Where photos and downloaded files are kept. Downloads go to the public "Pictures/Pexels" folder,
 * the same folder DownloadRepository gives DownloadManager.
 */
public final class ImageFiles {

    private ImageFiles() {
    }

    /**
     * The last path segment of the url, without its query.
     */
    public static String getFileName(String url) {
        int query = url.indexOf('?');
        String path = query < 0 ? url : url.substring(0, query);
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * The public "Pictures/Pexels" folder (DownloadManager accepts only standard public folders),
     * created when missing, with a trailing separator.
     */
    public static String getFolderPath() {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Pexels");
        folder.mkdirs();
        return folder.getAbsolutePath() + File.separator;
    }

    /**
     * The app's own files folder, with a trailing separator.
     */
    public static String getFolderPath(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator;
    }

    public static String getFilePath(Context context, String url) {
        return getFolderPath(context) + getFileName(url);
    }

    /**
     * Where the download of this url lands in the public folder.
     */
    public static String getLocalLink(String url) {
        return getFolderPath() + getFileName(url);
    }

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    /**
     * A url stands for its downloaded file; anything else is taken as a file path.
     */
    public static File getFile(String path) {
        return path.contains("://") ? new File(getLocalLink(path)) : new File(path);
    }

    public static Uri getFileUri(String path) {
        return Uri.fromFile(getFile(path));
    }
}
