/*
 * Lays out one clickable TextView per Tag in wrapping rows, with one flow pass shared by measuring
 * and placing. addTags rebuilds the children. onMeasure measures each label at its natural size
 * and runs flow without placing, to get the height. onLayout runs flow again with the final width
 * to position the labels. Clicks go to the listener with the tag and its index in the list given
 * to addTags.
 */
package plus.hd.wallpaper.com.wallpaperhd.main_views.search.tags;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Shows tags as rounded coloured labels, left to right, wrapping to new lines.
 */
public class TagView extends ViewGroup {
    /**
     * Converted to pixels on each use and used both between labels in a row and between rows.
     */
    private static final int SPACING_DP = 6;
    /**
     * May be null, in which case clicks do nothing.
     */
    private OnTagClickListener onTagClickListener;

    public TagView(Context context) {
        super(context);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    /**
     * Replaces the shown tags with these.
     */
    public void addTags(List<Tag> tags) {
        removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            final Tag tag = tags.get(i);
            // A final copy of the index so each anonymous listener reports the position of its own
            // label.
            final int position = i;
            TextView label = new TextView(getContext());
            label.setText(tag.text);
            label.setTextColor(Color.WHITE);
            int padding = dp(8);
            label.setPadding(padding, padding / 2, padding, padding / 2);
            GradientDrawable background = new GradientDrawable();
            // The radius is read as dp after truncation to an int, so 4.7 becomes 4 dp.
            background.setCornerRadius(dp((int) tag.radius));
            // A layoutColor of 0 counts as unset and is drawn grey.
            background.setColor(tag.layoutColor == 0 ? Color.GRAY : tag.layoutColor);
            label.setBackground(background);
            label.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(tag, position);
                    }
                }
            });
            addView(label);
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no width limit, maxWidth is effectively infinite and every label stays on one row.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        for (int i = 0; i < getChildCount(); i++) {
            // Labels are measured without constraints, so a label wider than the row is never
            // shrunk.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        int height = flow(maxWidth, false) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        flow(r - l - getPaddingLeft() - getPaddingRight(), true);
    }

    /**
     * Walks the measured labels in rows no wider than maxWidth, placing them when asked, and
     * returns the height of the rows.
     */
    private int flow(int maxWidth, boolean place) {
        int x = 0, y = 0, lineHeight = 0, spacing = dp(SPACING_DP);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The x > 0 test lets an oversized label sit alone on a row instead of wrapping
            // without end. For example, with maxWidth 100, labels 60 and 50 wide and 6 px spacing,
            // the second label would start at x 66, and 66 + 50 > 100 moves it to the next row.
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            if (place) {
                child.layout(getPaddingLeft() + x, getPaddingTop() + y,
                        getPaddingLeft() + x + child.getMeasuredWidth(), getPaddingTop() + y + child.getMeasuredHeight());
            }
            x += child.getMeasuredWidth() + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // No spacing is counted after the last row, and with no children the height is 0.
        return y + lineHeight;
    }
}
