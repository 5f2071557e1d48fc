/*
 * Callback that receives a clicked tag together with its position.
 */
package plus.hd.wallpaper.com.wallpaperhd.main_views.search.tags;

public interface OnTagClickListener {
    void onTagClick(Tag tag, int position);
}
