package app.fenvofen.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Page dots under a horizontal, page-snapping RecyclerView: one dot per item, centred, the current
 * page filled and the others drawn as rings.
 */
public class DotsIndicatorDecoration extends RecyclerView.ItemDecoration {

    private final int padding;
    private final int radius;
    private final int indicatorHeight;
    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * @param padding space between two dots, in px
     * @param radius dot radius, in px (at most half the indicator height)
     * @param indicatorHeight height reserved under the items, in px
     */
    public DotsIndicatorDecoration(int padding, int radius, int indicatorHeight, @ColorInt int colorActive, @ColorInt int colorInactive) {
        this.padding = padding;
        this.radius = radius;
        this.indicatorHeight = indicatorHeight;

        activePaint.setStyle(Paint.Style.FILL);
        activePaint.setColor(colorActive);

        inactivePaint.setStyle(Paint.Style.STROKE);
        inactivePaint.setColor(colorInactive);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.bottom = indicatorHeight;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        if (parent.getAdapter() == null) {
            return;
        }
        int itemCount = parent.getAdapter().getItemCount();
        // A single picture needs no page indicator.
        if (itemCount <= 1) {
            return;
        }

        float dotRadius = Math.min(radius, indicatorHeight / 2f);
        float stroke = Math.max(2f, dotRadius / 3f);
        inactivePaint.setStrokeWidth(stroke);

        float totalWidth = itemCount * 2 * dotRadius + (itemCount - 1) * padding;
        float x = (parent.getWidth() - totalWidth) / 2f + dotRadius;
        float y = parent.getHeight() - indicatorHeight / 2f;

        int activePosition = RecyclerView.NO_POSITION;
        if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            activePosition = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        }

        for (int i = 0; i < itemCount; i++) {
            if (i == activePosition) {
                c.drawCircle(x, y, dotRadius, activePaint);
            } else {
                c.drawCircle(x, y, dotRadius - stroke / 2f, inactivePaint);
            }
            x += 2 * dotRadius + padding;
        }
    }
}
