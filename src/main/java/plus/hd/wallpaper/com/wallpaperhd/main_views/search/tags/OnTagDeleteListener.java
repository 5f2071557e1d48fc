/*
 * Callback told which tag view, tag and position were deleted.
 */
package plus.hd.wallpaper.com.wallpaperhd.main_views.search.tags;

public interface OnTagDeleteListener {
    void onTagDeleted(TagView view,Tag tag,int position);
}
