package app.fenvofen.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import app.fenvofen.PopApplication;
import app.fenvofen.R;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Small shared helpers: dates, e-mail check, pictures, keyboard, links.
 */
public class Helper {

    /**
     * Server dates are UTC "yyyy-MM-dd HH:mm:ss"; the result is the device's local time as
     * "dd/MM/yyyy à HH:mm" (callers add "Le "). Dates written locally as "dd/MM/yyyy HH:mm:ss" are
     * shown the same way. Anything else is returned unchanged.
     */
    public static String formatDateToLocal(String date) {
        if (date == null) {
            return "";
        }
        SimpleDateFormat output = new SimpleDateFormat("dd/MM/yyyy 'à' HH:mm", PopApplication.localisation);
        output.setTimeZone(TimeZone.getDefault());
        try {
            SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", PopApplication.localisation);
            serverFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            serverFormat.setLenient(false);
            return output.format(serverFormat.parse(date));
        } catch (Exception e) {
            // not a server date
        }
        try {
            SimpleDateFormat localFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", PopApplication.localisation);
            localFormat.setLenient(false);
            return output.format(localFormat.parse(date));
        } catch (Exception e) {
            return date;
        }
    }

    public static boolean isEmailValid(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Writes a new width x height JPEG, centre-cropped from the picture and turned upright as its
     * EXIF orientation says, into the app's cache, and returns its absolute path. If the picture
     * can't be read, the source path is returned.
     */
    public static String cropPicture(int width, int height, File picture, Context context) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picture.getAbsolutePath(), bounds);

        // Decode at the largest power-of-two reduction that still covers the target size.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (bounds.outWidth / (options.inSampleSize * 2) >= width
                && bounds.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        Bitmap source = BitmapFactory.decodeFile(picture.getAbsolutePath(), options);
        if (source == null) {
            return picture.getAbsolutePath();
        }

        // Largest centred area with the target's proportions.
        int rotation = getExifRotation(picture);
        int targetWidth = rotation % 180 == 0 ? width : height;
        int targetHeight = rotation % 180 == 0 ? height : width;
        int cropWidth = source.getWidth();
        int cropHeight = (int) ((long) cropWidth * targetHeight / targetWidth);
        if (cropHeight > source.getHeight()) {
            cropHeight = source.getHeight();
            cropWidth = (int) ((long) cropHeight * targetWidth / targetHeight);
        }
        int x = (source.getWidth() - cropWidth) / 2;
        int y = (source.getHeight() - cropHeight) / 2;

        Matrix matrix = new Matrix();
        matrix.postScale((float) targetWidth / cropWidth, (float) targetHeight / cropHeight);
        matrix.postRotate(rotation);
        Bitmap cropped = Bitmap.createBitmap(source, x, y, cropWidth, cropHeight, matrix, true);

        File out = new File(context.getCacheDir(), generateRandomFilename() + ".jpg");
        try (FileOutputStream os = new FileOutputStream(out)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, os);
        } catch (IOException e) {
            Log.e("cropPicture", e.toString());
            return picture.getAbsolutePath();
        }
        return out.getAbsolutePath();
    }

    /**
     * A unique name without extension, made of letters and digits only.
     */
    public static String generateRandomFilename() {
        return System.currentTimeMillis() + UUID.randomUUID().toString().replace("-", "");
    }

    public static void showErrorPermissionDialog(Context context) {
        SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(context.getResources().getString(R.string.error_title))
                .setContentText("L'accès à vos photos est nécessaire pour choisir une image. Vous pouvez l'autoriser dans les réglages de l'application.")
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

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The bitmap scaled to width x height and turned upright as the file's EXIF orientation says.
     */
    public static Bitmap getResizedBitmap(File file, Bitmap bitmap, int width, int height) {
        Matrix matrix = new Matrix();
        matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        matrix.postRotate(getExifRotation(file));
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static void hideSoftKeyboard(Context context, View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Makes the web addresses of the text clickable; they open inside the app (DefensiveURLSpan).
     */
    public static void fixTextView(TextView textView) {
        SpannableString text = new SpannableString(textView.getText());
        Linkify.addLinks(text, Linkify.WEB_URLS);
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            int flags = text.getSpanFlags(span);
            text.removeSpan(span);
            text.setSpan(new DefensiveURLSpan(span.getURL()), start, end, flags);
        }
        textView.setText(text);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private static int getExifRotation(File file) {
        try {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
