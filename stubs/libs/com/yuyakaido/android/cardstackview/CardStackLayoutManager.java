// Stand-in for CardStackView 2.x (com.yuyakaido.android.cardstackview), not the real library:
// the registry serves no build of it. Written from the app's callers; only what they use.
package com.yuyakaido.android.cardstackview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Lays the adapter's items out as a stack: the item at getTopPosition() in front, up to
 * visibleCount items behind it. A swipe moves the top card off screen, then advances the top
 * position and tells the listener; rewind brings the last swiped card back.
 */
public class CardStackLayoutManager extends RecyclerView.LayoutManager {

    final CardStackListener listener;
    private final float density;
    private int visibleCount = 3;
    private StackFrom stackFrom = StackFrom.None;
    private float translationInterval = 8.0f;
    private float scaleInterval = 0.95f;
    float swipeThreshold = 0.3f;
    float maxDegree = 20.0f;
    List<Direction> directions = Direction.HORIZONTAL;
    private SwipeableMethod swipeableMethod = SwipeableMethod.AutomaticAndManual;
    private boolean canScrollHorizontal = true;
    SwipeAnimationSetting swipeAnimationSetting = new SwipeAnimationSetting.Builder().build();

    private int topPosition = 0;
    private int appearedPosition = -1;
    private boolean swiping = false;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public CardStackLayoutManager(Context context, CardStackListener listener) {
        this.listener = listener;
        this.density = context.getResources().getDisplayMetrics().density;
    }

    public void setVisibleCount(int visibleCount) {
        this.visibleCount = Math.max(1, visibleCount);
        requestLayout();
    }

    public void setStackFrom(StackFrom stackFrom) {
        this.stackFrom = stackFrom;
        requestLayout();
    }

    public void setTranslationInterval(float translationInterval) {
        this.translationInterval = translationInterval;
        requestLayout();
    }

    public void setScaleInterval(float scaleInterval) {
        this.scaleInterval = scaleInterval;
        requestLayout();
    }

    public void setSwipeThreshold(float swipeThreshold) {
        this.swipeThreshold = swipeThreshold;
    }

    public void setMaxDegree(float maxDegree) {
        this.maxDegree = maxDegree;
    }

    public void setDirections(List<Direction> directions) {
        this.directions = directions;
    }

    public void setSwipeableMethod(SwipeableMethod swipeableMethod) {
        this.swipeableMethod = swipeableMethod;
    }

    public void setCanScrollHorizontal(boolean canScrollHorizontal) {
        this.canScrollHorizontal = canScrollHorizontal;
    }

    public void setCanScrollVertical(boolean canScrollVertical) {
        // Cards leave only sideways here (Direction holds Left and Right), so there is nothing to lock.
    }

    public void setSwipeAnimationSetting(SwipeAnimationSetting swipeAnimationSetting) {
        this.swipeAnimationSetting = swipeAnimationSetting;
    }

    public int getTopPosition() {
        return topPosition;
    }

    boolean canSwipeByCode() {
        return swipeableMethod == SwipeableMethod.AutomaticAndManual && !swiping;
    }

    boolean canSwipeByTouch() {
        return swipeableMethod == SwipeableMethod.AutomaticAndManual && canScrollHorizontal && !swiping;
    }

    View getTopView() {
        return findViewByPosition(topPosition);
    }

    /** Moves the top card out by the given side, then advances the stack after duration ms. */
    void swipe(Direction direction, int duration) {
        if (swiping || topPosition >= getItemCount()) return;
        swiping = true;
        View top = getTopView();
        if (top != null) {
            float sign = direction == Direction.Right ? 1 : -1;
            float distance = Math.max(getWidth(), top.getWidth()) * 1.5f;
            top.animate().translationX(sign * distance).rotation(sign * maxDegree).setDuration(duration);
        }
        handler.postDelayed(() -> {
            View gone = getTopView();
            if (gone != null) {
                gone.animate().cancel();
                listener.onCardDisappeared(gone, topPosition);
            }
            topPosition++;
            swiping = false;
            requestLayout();
            listener.onCardSwiped(direction);
        }, duration);
    }

    /** Puts the last swiped card back on top. */
    void rewind() {
        if (swiping || topPosition == 0) return;
        topPosition--;
        requestLayout();
        listener.onCardRewound();
    }

    /** A touch drag stopped short of the threshold: the card goes back to its place. */
    void cancelDrag(View top) {
        top.animate().translationX(0).rotation(0).setDuration(200);
        listener.onCardCanceled();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onItemsChanged(RecyclerView recyclerView) {
        // A new list (notifyDataSetChanged) starts again from its first card.
        topPosition = 0;
        appearedPosition = -1;
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        topPosition = 0;
        appearedPosition = -1;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = state.getItemCount();
        if (topPosition > count) topPosition = count;
        int last = Math.min(topPosition + visibleCount, count) - 1;
        // Back cards first, so the top card is the last child and drawn over them.
        for (int position = last; position >= topPosition; position--) {
            View view = recycler.getViewForPosition(position);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            layoutDecoratedWithMargins(view, getPaddingLeft(), getPaddingTop(),
                    getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            int depth = position - topPosition;
            float scale = (float) Math.pow(scaleInterval, depth);
            view.setScaleX(scale);
            view.setScaleY(scale);
            view.setTranslationX(0);
            view.setRotation(0);
            view.setTranslationY(stackFrom == StackFrom.Top ? -depth * translationInterval * density : 0);
        }
        if (topPosition < count && appearedPosition != topPosition) {
            appearedPosition = topPosition;
            View top = getTopView();
            if (top != null) listener.onCardAppeared(top, topPosition);
        }
    }
}
