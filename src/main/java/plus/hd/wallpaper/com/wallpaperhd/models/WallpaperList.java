package plus.hd.wallpaper.com.wallpaperhd.models;

import java.util.List;

/**
 * The API's reply with one page of wallpapers.
 */
public class WallpaperList {
    List<Wallpaper> wallpapers;

    public List<Wallpaper> getWallpapers() {
        return wallpapers;
    }
}
