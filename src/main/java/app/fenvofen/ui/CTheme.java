package app.fenvofen.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.fenvofen.R;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * The app's look for loaders, error dialogs, toasts and call-to-action buttons.
 */
public class CTheme {

    /**
     * A new, not yet shown, non-cancelable loader. Each screen keeps its own and calls show() and
     * dismiss() on it.
     */
    public static ProgressDialog getLoader(Context context) {
        ProgressDialog loader = new ProgressDialog(context);
        loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loader.setIndeterminate(true);
        loader.setCancelable(false);
        loader.setMessage("Chargement…");
        return loader;
    }

    /**
     * Same error dialog as the rest of the app: error title, the message and an OK button.
     */
    public static void showErrorDialog(Context context, String message) {
        SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                .setTitleText(context.getResources().getString(R.string.error_title))
                .setContentText(message)
                .setConfirmText(context.getResources().getString(R.string.ok))
                .showCancelButton(false)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                    }
                });
        pDialog.show();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Rounded background of the colour buttons: the colour when enabled, darker when pressed,
     * grey when disabled. Text is white in every state.
     */
    static Drawable buttonBackground(Context context, int colorRes) {
        int color = ContextCompat.getColor(context, colorRes);
        int pressed = Color.rgb(Color.red(color) * 4 / 5, Color.green(color) * 4 / 5, Color.blue(color) * 4 / 5);
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{-android.R.attr.state_enabled}, roundRect(context, ContextCompat.getColor(context, R.color.grey)));
        states.addState(new int[]{android.R.attr.state_pressed}, roundRect(context, pressed));
        states.addState(new int[]{}, roundRect(context, color));
        return states;
    }

    static GradientDrawable roundRect(Context context, int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setCornerRadius(25 * context.getResources().getDisplayMetrics().density);
        return shape;
    }
}
