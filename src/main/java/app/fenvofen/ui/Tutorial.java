/*
 * Collects steps, each a view, an order key and a text, then plays them in a full-screen
 * translucent dialog. startTutorial sorts the steps and shows the first. Each tap on the current
 * StepOverlay advances the shared index and either swaps the dialog's content for the next overlay
 * or dismisses the dialog after the last. Each overlay works out its hole from screen positions in
 * onLayout and paints the dim bands around it in onDraw.
 */
package app.fenvofen.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.fenvofen.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * First-run walkthrough. Each step darkens the screen except around its view, outlines that view
 * and shows the step text next to it. A tap shows the next step, by increasing order; the last tap
 * closes it.
 */
public class Tutorial {

    /**
     * A null target is allowed; its step is drawn as centred text over a full dim.
     */
    private static class Step {
        final View target;
        final int order;
        final String text;

        Step(View target, int order, String text) {
            this.target = target;
            this.order = order;
            this.text = text;
        }
    }

    private final ArrayList<Step> steps = new ArrayList<>();
    private Dialog dialog;
    /**
     * Index into the sorted steps of the overlay on screen; only the click listener moves it after
     * start.
     */
    private int currentStep;

    public Tutorial() {
    }

    /**
     * Order values need not be consecutive or unique; they are only compared.
     */
    public void addStep(View target, int order, String text) {
        steps.add(new Step(target, order, text));
    }

    public void startTutorial(Context context) {
        // With no steps no dialog is made, so showStep never indexes an empty list.
        if (steps.isEmpty()) {
            return;
        }
        // Collections.sort is stable, so steps sharing an order keep the order they were added in.
        Collections.sort(steps, new Comparator<Step>() {
            @Override
            public int compare(Step s1, Step s2) {
                return Integer.compare(s1.order, s2.order);
            }
        });

        // The translucent theme lets the app show through where the overlay paints nothing.
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        currentStep = 0;
        showStep(context);
        dialog.show();
    }

    private void showStep(final Context context) {
        // The last step's label says the tap will finish rather than continue.
        StepOverlay overlay = new StepOverlay(context, steps.get(currentStep), currentStep == steps.size() - 1);
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With three steps, taps move the index to 1, 2 and then 3, which equals the size
                // and dismisses the dialog.
                currentStep++;
                if (currentStep < steps.size()) {
                    showStep(context);
                } else {
                    dialog.dismiss();
                }
            }
        });
        // Each step replaces the dialog's content with a new overlay.
        dialog.setContentView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Full-screen layer: dim everywhere but a hole around the step's view, an orange outline on
     * the hole and the text below the view (above it when the view is in the lower half).
     */
    private static class StepOverlay extends FrameLayout {
        private final Step step;
        private final TextView label;
        private final RectF hole = new RectF();
        private final Paint dimPaint = new Paint();
        private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float margin;

        StepOverlay(Context context, Step step, boolean isLast) {
            super(context);
            this.step = step;
            // A FrameLayout skips onDraw by default; without this the dim and the outline would
            // not be painted.
            setWillNotDraw(false);
            // 8dp; it pads the hole around the view, spaces the label from the hole and rounds the
            // outline's corners.
            margin = 8 * getResources().getDisplayMetrics().density;

            // Black at alpha 190 of 255, about three quarters opaque.
            dimPaint.setColor(Color.argb(190, 0, 0, 0));
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
            borderPaint.setColor(ContextCompat.getColor(context, R.color.orange));

            label = new TextView(context);
            label.setText(step.text + "\n\n" + (isLast ? "Touchez l'écran pour terminer" : "Touchez l'écran pour continuer"));
            label.setTextColor(Color.WHITE);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            label.setGravity(Gravity.CENTER);
            int padding = (int) (2 * margin);
            label.setPadding(padding, padding, padding, padding);
            // The label is laid out at the top of the frame and only moved by translation in
            // onLayout.
            addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);

            // Without a shown view the step is only its text, centred.
            if (step.target == null || !step.target.isShown()) {
                hole.setEmpty();
                // Centring by translation: in a 1000px overlay a 200px label laid out at top 0
                // moves down 400px.
                label.setTranslationY((getHeight() - label.getHeight()) / 2f - label.getTop());
                return;
            }

            int[] own = new int[2];
            int[] target = new int[2];
            // Subtracting the overlay's own screen position turns the target's screen position
            // into overlay coordinates.
            getLocationOnScreen(own);
            step.target.getLocationOnScreen(target);
            float x = target[0] - own[0];
            float y = target[1] - own[1];
            // At density 2 (margin 16px), a 200x80 view at (100, 300) gives the hole (84, 284) to
            // (316, 396).
            hole.set(x - margin, y - margin, x + step.target.getWidth() + margin, y + step.target.getHeight() + margin);

            float labelY;
            // Continuing, in a 1920px-high overlay the hole's centre 340 is in the upper half, so
            // the label starts at 412.
            if (hole.centerY() < getHeight() / 2f) {
                labelY = hole.bottom + margin;
            } else {
                // In the lower half the label's bottom edge sits one margin above the hole.
                labelY = hole.top - margin - label.getHeight();
            }
            // Translation is relative to the laid-out top, hence the subtraction.
            label.setTranslationY(labelY - label.getTop());
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // An empty hole, from a missing or hidden target, dims the whole screen.
            if (hole.isEmpty()) {
                canvas.drawRect(0, 0, getWidth(), getHeight(), dimPaint);
                return;
            }
            // Four bands around the hole.
            canvas.drawRect(0, 0, getWidth(), hole.top, dimPaint);
            canvas.drawRect(0, hole.bottom, getWidth(), getHeight(), dimPaint);
            // The side bands span only the hole's height, so no area is painted twice and the dim
            // stays even.
            canvas.drawRect(0, hole.top, hole.left, hole.bottom, dimPaint);
            canvas.drawRect(hole.right, hole.top, getWidth(), hole.bottom, dimPaint);
            // The outline lies on the hole's edge with a corner radius equal to the margin.
            canvas.drawRoundRect(hole, margin, margin, borderPaint);
        }
    }
}
