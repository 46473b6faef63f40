// Stand-in for AHBottomNavigation (com.aurelhubert.ahbottomnavigation), not the real library: the
// registry serves only its pre-AndroidX build, which needs the old support library. Written from
// the app's callers; only what they use.
package com.aurelhubert.ahbottomnavigation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom bar of tabs built in code: each tab shows its icon and title, tinted with the accent
 * colour when it is the current one (grey otherwise), and an optional badge. Tapping a tab makes
 * it current and calls the OnTabSelectedListener; setCurrentItem only moves the selection.
 */
public class AHBottomNavigation extends LinearLayout {

    /**
     * The library's TitleState has more states, ALWAYS_HIDE among them; this stub has only these
     * two.
     */
    public enum TitleState {
        SHOW_WHEN_ACTIVE,
        ALWAYS_SHOW
    }

    public interface OnTabSelectedListener {
        boolean onTabSelected(int position, boolean wasSelected);
    }

    private static final int INACTIVE_COLOR = Color.parseColor("#747474");

    private final List<AHBottomNavigationItem> items = new ArrayList<>();
    private final List<View> tabs = new ArrayList<>();
    private final List<ImageView> icons = new ArrayList<>();
    private final List<TextView> titles = new ArrayList<>();
    private final List<TextView> badges = new ArrayList<>();
    private OnTabSelectedListener listener;
    private TitleState titleState = TitleState.SHOW_WHEN_ACTIVE;
    private int accentColor = Color.parseColor("#3F51B5");
    private int notificationBackgroundColor = Color.RED;
    private int currentItem = 0;

    public AHBottomNavigation(Context context) {
        this(context, null);
    }

    public AHBottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        setMinimumHeight(dp(56));
    }

    public void addItem(AHBottomNavigationItem item) {
        int position = items.size();
        items.add(item);

        ImageView icon = new ImageView(getContext());
        icon.setImageDrawable(ContextCompat.getDrawable(getContext(), item.drawableRes));
        TextView title = new TextView(getContext());
        title.setText(item.title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        title.setGravity(Gravity.CENTER);
        title.setSingleLine();

        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(VERTICAL);
        column.setGravity(Gravity.CENTER);
        column.addView(icon, new LayoutParams(dp(24), dp(24)));
        column.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TextView badge = new TextView(getContext());
        badge.setTextColor(Color.WHITE);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        badge.setGravity(Gravity.CENTER);
        badge.setMinWidth(dp(16));
        badge.setPadding(dp(4), 0, dp(4), 0);
        badge.setVisibility(GONE);

        FrameLayout tab = new FrameLayout(getContext());
        tab.addView(column, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dp(16),
                Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        badgeParams.leftMargin = dp(20);
        badgeParams.topMargin = dp(4);
        tab.addView(badge, badgeParams);
        tab.setOnClickListener(v -> {
            boolean wasSelected = currentItem == position;
            if (listener == null || listener.onTabSelected(position, wasSelected)) {
                currentItem = position;
                refresh();
            }
        });
        addView(tab, new LayoutParams(0, dp(56), 1));

        tabs.add(tab);
        icons.add(icon);
        titles.add(title);
        badges.add(badge);
        refresh();
    }

    public void setTitleState(TitleState titleState) {
        this.titleState = titleState;
        refresh();
    }

    public void setAccentColor(int color) {
        accentColor = color;
        refresh();
    }

    public void setNotificationBackgroundColor(int color) {
        notificationBackgroundColor = color;
        refresh();
    }

    /** Makes the tab at position the current one, without calling the listener. */
    public void setCurrentItem(int position) {
        // In the library, setCurrentItem(position) calls the OnTabSelectedListener by default;
        // this stub never calls it here, so app code that depends on that callback behaves
        // differently under these tests.
        if (position < 0 || position >= items.size()) return;
        currentItem = position;
        refresh();
    }

    /** Shows text in the badge of the tab at position; "" (or null) hides the badge. */
    public void setNotification(String text, int position) {
        if (position < 0 || position >= items.size()) return;
        TextView badge = badges.get(position);
        badge.setText(text);
        badge.setVisibility(text == null || text.isEmpty() ? GONE : VISIBLE);
    }

    public View getViewAtPosition(int position) {
        return position >= 0 && position < tabs.size() ? tabs.get(position) : null;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    private void refresh() {
        for (int i = 0; i < items.size(); i++) {
            boolean selected = i == currentItem;
            int color = selected ? accentColor : INACTIVE_COLOR;
            icons.get(i).setColorFilter(color, PorterDuff.Mode.SRC_IN);
            titles.get(i).setTextColor(color);
            titles.get(i).setVisibility(selected || titleState == TitleState.ALWAYS_SHOW ? VISIBLE : GONE);
            tabs.get(i).setSelected(selected);
            GradientDrawable badgeBackground = new GradientDrawable();
            badgeBackground.setCornerRadius(dp(8));
            badgeBackground.setColor(notificationBackgroundColor);
            badges.get(i).setBackground(badgeBackground);
        }
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
