/*
 * Toggles a wallpaper's favorite state in the local database and can confirm it with a toast.
 * Adding flags and saves the given object; removing finds the stored favorite by server id and
 * deletes it.
 */
package plus.hd.wallpaper.com.wallpaperhd.utils.wallpaper_actions;

import android.content.Context;
import android.widget.Toast;

import java.util.List;

import plus.hd.wallpaper.com.wallpaperhd.R;
import plus.hd.wallpaper.com.wallpaperhd.models.Wallpaper;

/**
 * Class for managing Add/Delete to favorite action
 */
public class AddRemoveFavAction {
    Context context;
    Wallpaper wallpaper;

    public AddRemoveFavAction(Context context, Wallpaper wallpaper) {
        this.context = context;
        this.wallpaper = wallpaper;
    }

    //Add to favourites action
    public void addToFavourites(boolean showMessage) {
        wallpaper.setIsFavorite(true);
        wallpaper.save();
        if (showMessage)
            Toast.makeText(context, context.getString(R.string.added_to_fav), Toast.LENGTH_SHORT).show();
    }

    //Remove from favourites action
    public void removeFromFavourites(boolean showMessage) {
        List<Wallpaper> wallpapers = Wallpaper.find(Wallpaper.class, "is_favorite='1' and server_id=?", String.valueOf(wallpaper.getServerId()));
        // Without a stored favorite for this server id nothing changes and no toast appears;
        // duplicates beyond the first remain.
        if (wallpapers.size() > 0) {
            wallpaper.setIsFavorite(false);
            // The field then points at the stored record, which is deleted, instead of the object
            // passed in.
            wallpaper = wallpapers.get(0);
            wallpaper.delete();
            wallpaper.setIsFavorite(false);

            if (showMessage)
                Toast.makeText(context, context.getString(R.string.deleted_from_fav), Toast.LENGTH_SHORT).show();
        }
    }
}
