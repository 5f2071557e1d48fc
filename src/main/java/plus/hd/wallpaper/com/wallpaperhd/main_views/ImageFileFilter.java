/*
 * Tells whether a file name ends with jpg, png, gif or jpeg, ignoring case; the static accept
 * check doesn't use the file kept by the constructor.
 */
package plus.hd.wallpaper.com.wallpaperhd.main_views;

import java.io.File;

public class ImageFileFilter {
    // The file we're filtering on
    File file;
    // The accepted image file extensions
    private static final String[] okFileExtensions =
            new String[]{"jpg", "png", "gif","jpeg"};

    public ImageFileFilter(final File newfile) {
        file = newfile;
    }

    public static boolean accept(final File file) {
        for (final String extension : okFileExtensions) {
            // The suffix is matched without a dot, so a name like "photojpg" is accepted too.
            if (file.getName().toLowerCase().endsWith(extension)) {
                return true;
            }
        }
        return false;
    }
}
