package plus.hd.wallpaper.com.wallpaperhd.ui_elements.five_star_rating;

/**
 * Listener with review result
 */
public interface ReviewListener {
    /**
     * Callback only; this interface puts no range or order on rating.
     */
    void onReview(int rating);
}
