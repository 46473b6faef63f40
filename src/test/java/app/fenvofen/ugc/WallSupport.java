package app.fenvofen.ugc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.orhanobut.hawk.Hawk;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.fenvofen.DrawerActivity;
import app.fenvofen.PopApplication;
import app.fenvofen.R;
import app.fenvofen.TestSupport;
import app.fenvofen.ugc.model.UGCWallResults;
import app.fenvofen.utils.ApiNoResult;
import app.fenvofen.utils.LoginResults;

/** The ACCUEIL tab of a signed-in user, as the wall, troc and news tests reach it. */
public final class WallSupport {

    /** A phone screen tall enough for the ACCUEIL header and a few rows under it. */
    public static final String PHONE = "w411dp-h891dp";

    /** Positions in the ACCUEIL menu (UGCTypeMenu). */
    public static final int PROS = 0, REDACTION = 1, POSTS = 2, TROC = 3;

    /** The screens a test opened, closed again after it (their timers stop, their subscribers leave the bus). */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    private WallSupport() {
    }

    /** Starts the screen the given one asked for, as the system would. */
    public static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no " + type.getSimpleName() + " started", intent != null
                && intent.getComponent().getClassName().equals(type.getName()));
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        OPENED.add(controller);
        return controller.get();
    }

    /** Closes every screen the test opened, the last one first. */
    public static void closeAll() {
        for (int i = OPENED.size() - 1; i >= 0; i--) {
            ActivityController<?> controller = OPENED.remove(i);
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    /**
     * Signs the user in through the app's screens. The sign-in writes a whole new session over the one the
     * phone holds, "signup_done" last, which is what TestSupport.signIn waits for.
     */
    public static void signIn(String email) {
        Hawk.delete("signup_done");
        TestSupport.signIn(email);
    }

    /** Signs the user in and opens the main screen on its ACCUEIL tab. */
    public static DrawerActivity accueil(String email) {
        TestSupport.freshProcess();
        signIn(email);
        ActivityController<DrawerActivity> controller = Robolectric.buildActivity(DrawerActivity.class).setup();
        OPENED.add(controller);
        DrawerActivity drawer = controller.get();
        TestSupport.idle();
        ((AHBottomNavigation) drawer.findViewById(R.id.navigation)).getViewAtPosition(1).performClick();
        TestSupport.waitUntil("the ACCUEIL menu", () -> {
            RecyclerView menu = drawer.findViewById(R.id.UGC_menu_container);
            return menu != null && menu.isShown() && menu.getChildCount() == 4;
        });
        // the screens started on the way here (the sign-in's own start of the main screen)
        shadowOf(drawer).clearNextStartedActivities();
        return drawer;
    }

    /** Taps an entry of the ACCUEIL menu. */
    public static void menu(DrawerActivity drawer, int position) {
        RecyclerView menu = drawer.findViewById(R.id.UGC_menu_container);
        menu.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ugc_menu_button_default).performClick();
        TestSupport.idle();
    }

    /**
     * Taps an entry of the ACCUEIL menu and closes the main screen before its list can answer, then lets the
     * answers arrive for the screen that is gone.
     */
    public static void closeBeforeTheAnswer(DrawerActivity drawer, int position) {
        RecyclerView menu = drawer.findViewById(R.id.UGC_menu_container);
        menu.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ugc_menu_button_default).performClick();
        closeAll();
        long end = System.currentTimeMillis() + 2000;
        TestSupport.waitUntil("the answers", () -> System.currentTimeMillis() > end);
    }

    /** The list shown under the menu once it holds at least the given number of rows. */
    public static RecyclerView rows(DrawerActivity drawer, int listId, int atLeast) {
        TestSupport.waitUntil(atLeast + " rows", () -> {
            RecyclerView list = drawer.findViewById(listId);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() >= atLeast
                    && (atLeast == 0 || list.isShown() && list.getChildCount() > 0);
        });
        return drawer.findViewById(listId);
    }

    /** The row view at an adapter position, scrolled into view. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        TestSupport.idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A user who finished signing up, CGU accepted (so no CGU screen comes up over the tests' screens). */
    public static String newUser(String firstname, String lastname, double lat, double lng) {
        String email = TestSupport.newUser(firstname, lastname, lat, lng);
        String[] session = session(email);
        TestSupport.execute(TestSupport.api(ApiNoResult.class).setCguAccepted(TestSupport.params(
                "user_id", session[0], "hash", session[1], "cgu_version",
                PopApplication.mFirebaseRemoteConfig.getString("current_cgu_version"))));
        return email;
    }

    /** A user's session {user_id, hash}, from the app's own sign-in call, leaving the phone's session alone. */
    public static String[] session(String email) {
        LoginResults.LoginResultSet account = TestSupport.account(email);
        return new String[]{account.id, account.hash};
    }

    /** Publishes a post (ugcType "1" wall, "3" troc) through the app's own call. */
    public static void publish(String[] session, String content, String ugcType) {
        ApiNoResult answer = TestSupport.execute(TestSupport.api(ApiNoResult.class).addUGCPost(TestSupport.params(
                "user_id", session[0], "hash", session[1], "content", content, "images", "", "ugc_type", ugcType)));
        assertTrue(answer.result.equals("ok"));
    }

    /** The posts the server holds, read back through the app's own call for the signed-in user. */
    public static UGCWallResults posts(String type, String ugcType, String perimeter) {
        return TestSupport.execute(TestSupport.api(UGCWallResults.class).getUGCPost(TestSupport.params(
                "user_id", Hawk.get("user_id").toString(), "hash", Hawk.get("hash").toString(), "offset", "0",
                "type", type, "keyword", "", "perimeter", perimeter, "ugc_type", ugcType)));
    }

    /** Whether a shown view under the given one shows the text. */
    public static boolean shows(View view, String text) {
        if (!view.isShown()) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Like waitUntil, for what waits on the app's own 10 s refresh timer. */
    public static void waitLong(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            TestSupport.idle();
        }
    }
}
