// Stand-in for EasyImage (pl.aprilapps.easyphotopicker), not the real library: the registry
// serves no build of it. Written from the app's callers; only what they use.
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks images with the system's own screens: a chooser offering the gallery (ACTION_GET_CONTENT)
 * and the camera (ACTION_IMAGE_CAPTURE writing to a file shared through the app's FileProvider,
 * authority "<package>.fileprovider"). handleActivityResult turns the result into files in app
 * storage (files/<images folder>/) and hands them to the callback.
 */
public class EasyImage {

    public enum ImageSource {
        GALLERY,
        CAMERA
    }

    static final int REQUEST_PICK = 0x3A71;
    private static final String PREFS = "easyimage_standin";
    private static final String KEY_PHOTO = "pending_photo";
    private static final String KEY_TYPE = "pending_type";

    private static String imagesFolderName = "EasyImage";
    private static boolean copyTakenPhotosToPublicGallery = false;
    private static boolean copyPickedImagesToPublicGallery = false;
    private static boolean allowMultiplePickInGallery = false;

    /**
     * In this stub the context argument is ignored and every setting goes into a static field, so
     * settings last only for the life of the process; the real EasyImage configuration keeps these
     * settings in the app's shared preferences through the given context.
     */
    public static Configuration configuration(Context context) {
        return new Configuration();
    }

    /** Settings shared by every later pick. */
    public static class Configuration {
        public Configuration setImagesFolderName(String folderName) {
            imagesFolderName = folderName;
            return this;
        }

        public Configuration setCopyTakenPhotosToPublicGalleryAppFolder(boolean copy) {
            copyTakenPhotosToPublicGallery = copy;
            return this;
        }

        public Configuration setCopyPickedImagesToPublicGalleryAppFolder(boolean copy) {
            copyPickedImagesToPublicGallery = copy;
            return this;
        }

        public Configuration setAllowMultiplePickInGallery(boolean allow) {
            allowMultiplePickInGallery = allow;
            return this;
        }
    }

    public static void openChooserWithGallery(Activity activity, String chooserTitle, int type) {
        activity.startActivityForResult(chooser(activity, chooserTitle, type), REQUEST_PICK);
    }

    public static void openChooserWithGallery(Fragment fragment, String chooserTitle, int type) {
        fragment.startActivityForResult(chooser(fragment.requireContext(), chooserTitle, type), REQUEST_PICK);
    }

    private static Intent chooser(Context context, String title, int type) {
        File photo = new File(folder(context), "IMG_" + System.currentTimeMillis() + ".jpg");
        prefs(context).edit().putString(KEY_PHOTO, photo.getPath()).putInt(KEY_TYPE, type).apply();
        Uri photoUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", photo);

        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        camera.setClipData(ClipData.newRawUri("", photoUri));
        camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
        gallery.setType("image/*");
        gallery.addCategory(Intent.CATEGORY_OPENABLE);
        gallery.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiplePickInGallery);

        Intent chooser = Intent.createChooser(gallery, title);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        return chooser;
    }

    /** Hands the result of a chooser opened here to the callback; other request codes are ignored. */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity,
                                            DefaultCallback callback) {
        if (requestCode != REQUEST_PICK) return;
        SharedPreferences prefs = prefs(activity);
        int type = prefs.getInt(KEY_TYPE, 0);
        File photo = new File(prefs.getString(KEY_PHOTO, ""));
        List<Uri> picked = pickedUris(data);
        ImageSource source = picked.isEmpty() ? ImageSource.CAMERA : ImageSource.GALLERY;

        if (resultCode != Activity.RESULT_OK) {
            // A cancelled chooser does not say which screen was open; a photo file means the camera.
            callback.onCanceled(picked.isEmpty() && photo.isFile() ? ImageSource.CAMERA : ImageSource.GALLERY, type);
            return;
        }
        try {
            List<File> files = new ArrayList<>();
            if (source == ImageSource.GALLERY) {
                for (Uri uri : picked) files.add(copyToAppStorage(activity, uri));
                if (copyPickedImagesToPublicGallery) for (File file : files) copyToPublicGallery(activity, file);
            } else {
                if (!photo.isFile() || photo.length() == 0) throw new IOException("The camera returned no photo");
                prefs.edit().remove(KEY_PHOTO).apply();
                files.add(photo);
                if (copyTakenPhotosToPublicGallery) copyToPublicGallery(activity, photo);
            }
            callback.onImagesPicked(files, source, type);
        } catch (Exception e) {
            callback.onImagePickerError(e, source, type);
        }
    }

    /** The photo file of a camera shot that was cancelled (null if the camera wrote none). */
    public static File lastlyTakenButCanceledPhoto(Context context) {
        SharedPreferences prefs = prefs(context);
        String path = prefs.getString(KEY_PHOTO, null);
        if (path == null || !new File(path).exists()) return null;
        prefs.edit().remove(KEY_PHOTO).apply();
        return new File(path);
    }

    private static List<Uri> pickedUris(Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (data == null) return uris;
        ClipData clip = data.getClipData();
        if (clip != null && data.getData() == null && !MediaStore.ACTION_IMAGE_CAPTURE.equals(data.getAction())) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                if (clip.getItemAt(i).getUri() != null) uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    private static File copyToAppStorage(Context context, Uri uri) throws IOException {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) return new File(uri.getPath());
        File file = new File(folder(context), "IMG_" + System.nanoTime() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) throw new IOException("Cannot read " + uri);
            copy(in, out);
        }
        return file;
    }

    private static void copyToPublicGallery(Context context, File file) {
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            if (Build.VERSION.SDK_INT >= 29) {
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + imagesFolderName);
            }
            ContentResolver resolver = context.getContentResolver();
            Uri target = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (target == null) return;
            try (InputStream in = new FileInputStream(file); OutputStream out = resolver.openOutputStream(target)) {
                if (out != null) copy(in, out);
            }
        } catch (Exception e) {
            Log.w("EasyImage", "Could not copy " + file + " to the public gallery", e);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
    }

    private static File folder(Context context) {
        File folder = new File(context.getFilesDir(), imagesFolderName);
        folder.mkdirs();
        return folder;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
