/*
 * Builds a two-tab toggle entirely in code: init() lays out two equal-width tabs, the second
 * wrapped in a FrameLayout so a count badge can sit over its top-end corner. A tap first records
 * the tab in currentSelectedButton, then restyles both tabs through updateUI(), then notifies cb
 * if one is set. The owner sets the titles and the badge count through the setters. Code that
 * assigns currentSelectedButton directly must call updateUI() itself.
 */
package app.fenvofen.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.fenvofen.R;
import app.fenvofen.utils.FontManager;

/**
 * Two-tab header (e.g. CONTACTS / INVITATIONS). The selected tab is filled orange, the other one
 * white; a badge with a count sits on the second tab.
 */
public class HeaderSwitch extends LinearLayout {

    /**
     * The owner's hooks, called after the tab's look has already switched; cb may stay null, and
     * then taps only change the look.
     */
    public interface HeaderSwitchCallback {
        void firstButtonClicked();
        void secondButtonClicked();
    }

    public enum SELECTED_BUTTON {
        FIRST,
        SECOND
    }

    public HeaderSwitchCallback cb;
    /**
     * Starts as FIRST, so the first tab shows as selected as soon as the view is built.
     */
    public SELECTED_BUTTON currentSelectedButton = SELECTED_BUTTON.FIRST;

    private TextView firstButton;
    private TextView secondButton;
    private TextView badge;

    public HeaderSwitch(Context context) {
        super(context);
        init();
    }

    public HeaderSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HeaderSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        float density = getResources().getDisplayMetrics().density;
        // 4 dp in pixels, used as the margin around each tab and as the badge's side padding; the
        // cast truncates, so density 2.0 gives 8 px and 1.5 gives 6 px.
        int margin = (int) (4 * density);

        firstButton = makeButton();
        // Width 0 with weight 1 on both tabs makes them share the row equally, whatever their
        // titles.
        LayoutParams firstParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        firstParams.setMargins(margin, margin, margin, margin);
        addView(firstButton, firstParams);

        FrameLayout secondContainer = new FrameLayout(getContext());
        secondButton = makeButton();
        secondContainer.addView(secondButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // Half of this 20 dp size becomes the corner radius, so a one-digit count sits in a
        // circle, while the minimum width plus side padding lets longer counts stretch into a
        // pill.
        int badgeSize = (int) (20 * density);
        badge = new TextView(getContext());
        // Orange with a white ring, so the badge stays visible on the selected (orange) tab too.
        GradientDrawable badgeBackground = new GradientDrawable();
        badgeBackground.setColor(ContextCompat.getColor(getContext(), R.color.orange));
        badgeBackground.setStroke((int) (2 * density), Color.WHITE);
        badgeBackground.setCornerRadius(badgeSize / 2f);
        badge.setBackground(badgeBackground);
        badge.setTextColor(Color.WHITE);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        badge.setGravity(Gravity.CENTER);
        badge.setMinWidth(badgeSize);
        badge.setMinHeight(badgeSize);
        badge.setPadding(margin, 0, margin, 0);
        badge.setTypeface(FontManager.get().getFont(getContext(), "Gotham", "Bold"));
        badge.setVisibility(View.GONE);
        // Fixed height and wrap width, pinned to the top-end corner of the second tab's frame; it
        // draws over the tab because it is added after it.
        FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, badgeSize, Gravity.TOP | Gravity.END);
        secondContainer.addView(badge, badgeParams);

        LayoutParams secondParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        secondParams.setMargins(margin, margin, margin, margin);
        addView(secondContainer, secondParams);

        firstButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before updateUI() and the callback, so the callback already sees the new
                // selection.
                currentSelectedButton = SELECTED_BUTTON.FIRST;
                updateUI();
                if (cb != null) {
                    cb.firstButtonClicked();
                }
            }
        });
        secondButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                currentSelectedButton = SELECTED_BUTTON.SECOND;
                updateUI();
                if (cb != null) {
                    cb.secondButtonClicked();
                }
            }
        });

        // Gives both tabs their first backgrounds; without this call they would show no frame
        // until the first tap.
        updateUI();
    }

    private TextView makeButton() {
        TextView button = new TextView(getContext());
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        button.setGravity(Gravity.CENTER);
        button.setPadding(padding, padding, padding, padding);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        button.setTypeface(FontManager.get().getFont(getContext(), "Gotham", "Bold"));
        return button;
    }

    public void setFirstButtonTitle(String title) {
        firstButton.setText(title);
    }

    public void setSecondButtonTitle(String title) {
        secondButton.setText(title);
    }

    /**
     * Applies the selected look to the tab named by currentSelectedButton.
     */
    public void updateUI() {
        boolean firstSelected = currentSelectedButton == SELECTED_BUTTON.FIRST;
        style(firstButton, firstSelected);
        style(secondButton, !firstSelected);
    }

    /**
     * Shows the count on the second tab; 0 or less hides the badge.
     */
    public void setBadgeValue(int value) {
        // For example, 3 shows "3", while 0 or -1 hides the badge and leaves its old text in
        // place.
        if (value > 0) {
            badge.setText(String.valueOf(value));
            badge.setVisibility(View.VISIBLE);
        } else {
            badge.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a new rounded drawable on each call: both states share the 1 dp orange border and 20
     * dp corners, while fill and text swap between orange on white and white on orange.
     */
    private void style(TextView button, boolean selected) {
        int orange = ContextCompat.getColor(getContext(), R.color.orange);
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(20 * density);
        background.setStroke((int) (1 * density), orange);
        background.setColor(selected ? orange : Color.WHITE);
        button.setBackground(background);
        button.setTextColor(selected ? Color.WHITE : orange);
        // Keeps the view's selected state in step with its colours, for anything that reads
        // isSelected().
        button.setSelected(selected);
    }
}
