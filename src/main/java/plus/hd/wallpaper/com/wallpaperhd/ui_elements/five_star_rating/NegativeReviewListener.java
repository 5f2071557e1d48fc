package plus.hd.wallpaper.com.wallpaperhd.ui_elements.five_star_rating;

/**
 * Listener with callback in the case that user reviewed application with negative grade
 */
public interface NegativeReviewListener {
    /**
     * Callback only; the grade's range and what counts as negative are set by the caller.
     */
    void onNegativeReview(int grade);
}
