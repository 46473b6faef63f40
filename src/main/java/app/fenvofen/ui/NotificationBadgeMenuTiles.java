/*
 * A plain text view styled in code as a round count badge; each constructor runs the same styling
 * after the superclass.
 */
package app.fenvofen.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import app.fenvofen.R;
import app.fenvofen.utils.FontManager;

/**
 * Round orange counter shown on a menu tile, white bold digits.
 */
public class NotificationBadgeMenuTiles extends AppCompatTextView {

    /**
     * Each constructor delegates and then calls init, so badges inflated from XML and built in
     * code look the same.
     */
    public NotificationBadgeMenuTiles(Context context) {
        super(context);
        init();
    }

    public NotificationBadgeMenuTiles(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NotificationBadgeMenuTiles(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // 22dp minimum on both sides keeps one or two digits round.
        int size = (int) (22 * getResources().getDisplayMetrics().density);
        // Padding is horizontal only, so the height stays at the minimum while wider counts
        // stretch the pill; at density 2 the minimum is 44px and the side padding 10px.
        int padding = (int) (5 * getResources().getDisplayMetrics().density);
        setBackgroundResource(R.drawable.badge_bg_radius_orange);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setMinWidth(size);
        setMinHeight(size);
        setPadding(padding, 0, padding, 0);
        setTypeface(FontManager.get().getFont(getContext(), "Gotham", "Bold"));
    }
}
