package app.fenvofen;

import android.app.Application;

import app.fenvofen.model.User;
import app.fenvofen.ugc.model.UGCUserAction;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.orhanobut.hawk.Hawk;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Application class. Holds the state shared by every screen (locale, contact and invitation
 * caches, like/comment actions) and builds Hawk, Firebase Analytics, Remote Config and Picasso
 * before the first screen uses them.
 */
public class PopApplication extends Application {

    /**
     * Locale of the date formats and region used for phone numbers. The country picker replaces
     * it.
     */
    public static Locale localisation = Locale.FRANCE;
    public static boolean resetedPass = false;
    public static boolean needToReloadCards = true;

    public static ArrayList<User> contactList = new ArrayList<>();
    public static ArrayList<User> invitationSentList = new ArrayList<>();
    public static ArrayList<User> invitationReceivedList = new ArrayList<>();
    public static HashMap<String, UGCUserAction> linksIDs = new HashMap<>();

    public static FirebaseAnalytics mFirebaseAnalytics;
    public static FirebaseRemoteConfig mFirebaseRemoteConfig;

    /**
     * True until the directory has been shown once since the last login.
     */
    private static boolean firstDisplayOfDirectory = true;

    @Override
    public void onCreate() {
        super.onCreate();

        Hawk.init(this).build();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        // Picasso's own content provider is not always started (tests), so the singleton is set
        // here. It can only be set once per process.
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(this).build());
        } catch (IllegalStateException e) {
            // already set
        }
    }

    public static void setFirstDisplayOfDirectory(boolean firstDisplay) {
        firstDisplayOfDirectory = firstDisplay;
    }

    public static boolean getFirstDisplayOfDirectory() {
        return firstDisplayOfDirectory;
    }

    public static boolean isInContactList(String userId) {
        return isInList(contactList, userId);
    }

    public static boolean isInSentList(String userId) {
        return isInList(invitationSentList, userId);
    }

    public static boolean isInReceivedList(String userId) {
        return isInList(invitationReceivedList, userId);
    }

    /**
     * Each relation holds both users; the one compared is the party that isn't the signed-in
     * user.
     */
    private static boolean isInList(ArrayList<User> list, String userId) {
        Object storedId = Hawk.get("user_id");
        String ownId = String.valueOf(storedId);
        for (User u : list) {
            String otherId = ownId.equals(u.user_id1) ? u.user_id2 : u.user_id1;
            if (otherId != null && otherId.equals(userId)) {
                return true;
            }
        }
        return false;
    }
}
