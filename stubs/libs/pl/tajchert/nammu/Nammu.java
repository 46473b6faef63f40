// Stand-in for Nammu (pl.tajchert.nammu), not the real library: the registry serves no build of
// it. Written from the app's callers; only what they use.
package pl.tajchert.nammu;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

/**
 * Runtime permissions through the platform: askForPermission answers at once when the permission
 * is held, else asks the system; the activity forwards onRequestPermissionsResult here, which
 * calls the waiting callback.
 */
public class Nammu {

    private static final int FIRST_REQUEST_CODE = 0x4E00;
    private static final Map<Integer, PermissionCallback> waiting = new HashMap<>();
    private static Context context;
    private static int requests = 0;

    public static void init(Context context) {
        Nammu.context = context.getApplicationContext();
    }

    public static void askForPermission(Activity activity, String permission, PermissionCallback callback) {
        Context checker = context != null ? context : activity;
        if (ContextCompat.checkSelfPermission(checker, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.permissionGranted();
            return;
        }
        int requestCode = FIRST_REQUEST_CODE + (requests++ & 0xFF);
        waiting.put(requestCode, callback);
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback callback = waiting.remove(requestCode);
        if (callback == null) return;
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) granted = false;
        }
        if (granted) {
            callback.permissionGranted();
        } else {
            callback.permissionRefused();
        }
    }
}
