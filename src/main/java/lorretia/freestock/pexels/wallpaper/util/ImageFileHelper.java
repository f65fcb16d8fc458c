/*
 * Static forwarders that pass each argument unchanged to the top-level ImageFiles, plus a nested
 * ImageFiles class that offers fileExists.
 */
package lorretia.freestock.pexels.wallpaper.util;

import android.content.Context;

/**
 * The name the download code uses for ImageFiles; every call goes to ImageFiles.
 */
public final class ImageFileHelper {

    /**
     * The private constructor keeps the class from being instantiated.
     */
    private ImageFileHelper() {
    }

    public static String getFileName(String url) {
        // Inside this class the simple name ImageFiles means the nested class, so every call
        // spells out the package.
        return lorretia.freestock.pexels.wallpaper.util.ImageFiles.getFileName(url);
    }

    public static String getFolderPath() {
        return lorretia.freestock.pexels.wallpaper.util.ImageFiles.getFolderPath();
    }

    public static String getFolderPath(Context context) {
        return lorretia.freestock.pexels.wallpaper.util.ImageFiles.getFolderPath(context);
    }

    public static String getFilePath(Context context, String url) {
        return lorretia.freestock.pexels.wallpaper.util.ImageFiles.getFilePath(context, url);
    }

    /**
     * Reached as ImageFileHelper.ImageFiles.
     */
    public static final class ImageFiles {

        private ImageFiles() {
        }

        public static boolean fileExists(String path) {
            // Unqualified, this call would reach the nested class's own method and recurse without
            // end.
            return lorretia.freestock.pexels.wallpaper.util.ImageFiles.fileExists(path);
        }
    }
}
