/*
 * Inherits all FileProvider behavior unchanged and adds no members.
 */
package plus.hd.wallpaper.com.wallpaperhd.utils;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
