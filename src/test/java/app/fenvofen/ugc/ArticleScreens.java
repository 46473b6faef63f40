package app.fenvofen.ugc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.orhanobut.hawk.Hawk;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.fenvofen.DrawerActivity;
import app.fenvofen.R;
import app.fenvofen.TestSupport;
import app.fenvofen.ugc.activity.UGCArticleActivity;
import app.fenvofen.ugc.model.UGCComment;
import app.fenvofen.ugc.model.UGCCommentResults;
import app.fenvofen.ugc.model.UGCWallResults;
import app.fenvofen.utils.ApiNoResult;
import app.fenvofen.utils.LoginResults;

/** What the comment, article and notification tests share: sessions, content made through the app's calls, the screens. */
final class ArticleScreens {

    /** Top menu of the ACCUEIL tab (UGCTypeMenu order). */
    static final int REDACTION = 1, POSTS = 2, TROC = 3;

    private static final List<ActivityController<?>> SCREENS = new ArrayList<>();

    private ArticleScreens() {
    }

    /** A user's session as a sign-in call returns it. */
    static final class Session {
        final String id, hash;

        Session(String id, String hash) {
            this.id = id;
            this.hash = hash;
        }
    }

    /** Another parent, signed in through the app's own call; the device's own session (Hawk) is left alone. */
    static Session otherUser(String firstname) {
        String email = TestSupport.newUser(firstname, "Martin", 48.8700, 2.3400);
        LoginResults.LoginResultSet account = TestSupport.account(email);
        return new Session(account.id, account.hash);
    }

    /** Signs a new user in through onboarding and starts the launcher, as the program does. */
    static ActivityController<DrawerActivity> start(String firstname) {
        signIn(firstname);
        return launch();
    }

    /** A new user signed in through onboarding; their session is the device's (Hawk). */
    static Session signIn(String firstname) {
        TestSupport.signIn(TestSupport.newUser(firstname, "Dupont", 48.8686, 2.3320));
        return me();
    }

    /** Starts the launcher for the signed-in user. */
    static ActivityController<DrawerActivity> launch() {
        return launch(null);
    }

    /** Starts the launcher with the extras a push notification hands it (or none). */
    static ActivityController<DrawerActivity> launch(Intent intent) {
        TestSupport.freshProcess();
        ActivityController<DrawerActivity> drawer = Robolectric.buildActivity(DrawerActivity.class, intent).setup();
        SCREENS.add(drawer);
        TestSupport.idle();
        return drawer;
    }

    static Session me() {
        return new Session(Hawk.get("user_id").toString(), Hawk.get("hash").toString());
    }

    /** Publishes a post (ugcType 1 wall, 3 troc) and returns its id, read back from the author's own list. */
    static int post(Session s, String content, String images, String ugcType) {
        TestSupport.execute(TestSupport.api(ApiNoResult.class).addUGCPost(TestSupport.params("user_id", s.id,
                "hash", s.hash, "content", content, "images", images, "ugc_type", ugcType)));
        UGCWallResults own = TestSupport.execute(TestSupport.api(UGCWallResults.class).getUGCPost(TestSupport.params(
                "user_id", s.id, "hash", s.hash, "offset", "0", "type", "own", "keyword", "", "perimeter", "40",
                "ugc_type", ugcType)));
        return own.data[0].getmID();
    }

    /** Comments a wall post or troc ad as the given user. */
    static void comment(Session s, int ugcId, String content) {
        TestSupport.execute(TestSupport.api(ApiNoResult.class).addUGCPostComments(TestSupport.params("user_id", s.id,
                "hash", s.hash, "ugc_id", String.valueOf(ugcId), "content", content, "parent_id", "0")));
    }

    /** The comments of a wall post as the server holds them, newest first. */
    static UGCComment[] comments(Session s, int ugcId) {
        return TestSupport.execute(TestSupport.api(UGCCommentResults.class).getUGCPostComments(TestSupport.params(
                "user_id", s.id, "hash", s.hash, "ugc_id", String.valueOf(ugcId)))).data;
    }

    static void tab(DrawerActivity drawer, int position) {
        ((AHBottomNavigation) drawer.findViewById(R.id.navigation)).getViewAtPosition(position).performClick();
        TestSupport.idle();
    }

    /** ACCUEIL tab, then an entry of its top menu. */
    static void section(DrawerActivity drawer, int menuIndex) {
        tab(drawer, 1);
        RecyclerView menu = drawer.findViewById(R.id.UGC_menu_container);
        TestSupport.waitUntil("the ACCUEIL menu", () -> menu.findViewHolderForAdapterPosition(menuIndex) != null);
        menu.findViewHolderForAdapterPosition(menuIndex).itemView.findViewById(R.id.ugc_menu_button_default).performClick();
        TestSupport.idle();
    }

    /** The row of a list showing the given text, once the list has loaded it (scrolling through the list). */
    static View row(Activity activity, int listId, String text) {
        View[] found = new View[1];
        int[] next = {0};
        TestSupport.waitUntil("a row showing " + text, () -> {
            RecyclerView list = activity.findViewById(listId);
            if (list == null) {
                return false;
            }
            for (int i = 0; i < list.getChildCount(); i++) {
                if (find(list.getChildAt(i), text) != null) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            if (list.getAdapter() != null && list.getAdapter().getItemCount() > 0) {
                list.scrollToPosition(next[0]++ % list.getAdapter().getItemCount());
            }
            return false;
        });
        return found[0];
    }

    /** Opens a wall post or troc ad from its list (Posts or Troc section). */
    static ActivityController<UGCArticleActivity> openPost(ActivityController<DrawerActivity> drawer, int menuIndex, String text) {
        section(drawer.get(), menuIndex);
        row(drawer.get(), R.id.ugc_post_fragment_recycler_view, text).findViewById(R.id.ugc_item_card_view).performClick();
        return opened(drawer);
    }

    /** Opens an editorial article: Rédaction, its first category, then the article with that title. */
    static ActivityController<UGCArticleActivity> openEditorial(ActivityController<DrawerActivity> drawer, String title) {
        section(drawer.get(), REDACTION);
        RecyclerView categories = drawer.get().findViewById(R.id.ugc_fragment_recycler_view_redac_subcat);
        TestSupport.waitUntil("the categories", () -> categories.getChildCount() > 0);
        categories.getChildAt(0).findViewById(R.id.contentLine).performClick();
        TestSupport.idle();
        row(drawer.get(), R.id.ugc_fragment_recycler_view_redac_al, title).findViewById(R.id.contentLineRedaction).performClick();
        return opened(drawer);
    }

    static ActivityController<UGCArticleActivity> opened(ActivityController<?> from) {
        TestSupport.waitUntil("the article screen", () -> started(from.get(), UGCArticleActivity.class));
        ActivityController<UGCArticleActivity> article = over(from, UGCArticleActivity.class);
        waitForComments(article.get());
        return article;
    }

    /** Whether the screen has asked for that activity; prompts the main screen raises at start (CGU, update) are let go. */
    static boolean started(Activity activity, Class<?> type) {
        Intent next = shadowOf(activity).peekNextStartedActivity();
        while (next != null && activity instanceof DrawerActivity && next.getComponent() != null
                && !next.getComponent().getClassName().equals(type.getName())) {
            shadowOf(activity).getNextStartedActivity();
            next = shadowOf(activity).peekNextStartedActivity();
        }
        return next != null;
    }

    /**
     * Starts the screen the given one started, on top of it as the system does: the one below is
     * paused and stopped, and the extras are copied through a Parcel (Robolectric would otherwise
     * hand the very same objects to the new screen).
     */
    static <T extends Activity> ActivityController<T> over(ActivityController<?> below, Class<T> expected) {
        started(below.get(), expected);
        Intent intent = shadowOf(below.get()).getNextStartedActivity();
        assertTrue("no activity started by " + below.get().getClass().getSimpleName(), intent != null);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        copy.setExtrasClassLoader(expected.getClassLoader());
        below.pause().stop();
        ActivityController<T> screen = Robolectric.buildActivity(expected, copy).setup();
        SCREENS.add(screen);
        return screen;
    }

    /** The top screen has finished: it goes away and the one below comes back. */
    static void back(ActivityController<?> top, ActivityController<?> below) {
        assertTrue(top.get().getClass().getSimpleName() + " did not close", top.get().isFinishing());
        top.pause().stop().destroy();
        below.restart().resume();
        TestSupport.idle();
    }

    /** Ends every screen the test opened, newest first, so their timers and subscriptions stop. */
    static void closeAll() {
        for (int i = SCREENS.size() - 1; i >= 0; i--) {
            ActivityController<?> screen = SCREENS.get(i);
            Lifecycle.State state = ((ComponentActivity) screen.get()).getLifecycle().getCurrentState();
            if (state.isAtLeast(Lifecycle.State.RESUMED)) {
                screen.pause();
            }
            if (state.isAtLeast(Lifecycle.State.STARTED)) {
                screen.stop();
            }
            if (state != Lifecycle.State.DESTROYED) {
                screen.destroy();
            }
        }
        SCREENS.clear();
        TestSupport.freshProcess();
    }

    static void waitForComments(UGCArticleActivity article) {
        TestSupport.waitUntil("the comments", () -> article.findViewById(R.id.UGC_comment_progress_bar) != null
                && article.findViewById(R.id.UGC_comment_progress_bar).getVisibility() == View.GONE
                && article.commentRecyclerView.getAdapter() != null && article.commentRecyclerView.getChildCount() > 0);
        TestSupport.idle();
    }

    /** The row of the comment list showing that text (row 0 is the article's header). */
    static View commentRow(UGCArticleActivity article, String text) {
        return row(article, R.id.commentListView, text);
    }

    static View header(UGCArticleActivity article) {
        TestSupport.waitUntil("the header", () -> {
            article.commentRecyclerView.scrollToPosition(0);
            return article.commentRecyclerView.findViewHolderForAdapterPosition(0) != null;
        });
        return article.commentRecyclerView.findViewHolderForAdapterPosition(0).itemView;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Opens a "•••" menu and picks the entry with that id, as a tap in the popup would. */
    static void chooseMenu(View menuButton, int itemId) {
        menuButton.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("no menu shown", popup != null && popup.isShowing());
        ListView list = listIn(popup.getContentView());
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((MenuItem) adapter.getItem(i)).getItemId() == itemId) {
                list.performItemClick(null, i, adapter.getItemId(i));
                TestSupport.idle();
                return;
            }
        }
        throw new AssertionError("no such menu entry");
    }

    /** The titles the latest "•••" menu offers. */
    static String menuTitles(View menuButton) {
        menuButton.performClick();
        ListAdapter adapter = listIn(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getAdapter();
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.append(((MenuItem) adapter.getItem(i)).getTitle()).append(';');
        }
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        return titles.toString();
    }

    /** Confirms the SweetAlert dialog now showing. */
    static void confirm() {
        TestSupport.waitUntil("the confirmation", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        TestSupport.idle();
    }

    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = listIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View find(View view, String text) {
        if (view instanceof TextView && !(view instanceof EditText) && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
