/*
 * Drives the notifications feed of the main screen against the app's own server calls. setUp signs
 * one user in, registers a second one and publishes a post. Each test then has the second user
 * comment or like to create notifications, launches DrawerActivity, and checks the list on tab 2
 * or the article a tap or a push opens. The private helpers read notifications and comments
 * straight from the API, so tests can check read status and find comment ids without the screens.
 * tearDown calls ArticleScreens.closeAll after each test.
 */
package app.fenvofen.ugc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import app.fenvofen.DrawerActivity;
import app.fenvofen.R;
import app.fenvofen.TestSupport;
import app.fenvofen.ugc.activity.UGCArticleActivity;
import app.fenvofen.ugc.model.UGCActuResult;
import app.fenvofen.ugc.model.UGCComment;
import app.fenvofen.ugc.model.UGCCommentResults;
import app.fenvofen.ugc.model.UGCNotification;
import app.fenvofen.ugc.model.UGCNotificationsResults;
import app.fenvofen.utils.ApiNoResult;

/** The NOTIFS feed, opening a notification at its comment, and a push notification opening its article. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    /**
     * me is the signed-in user whose feed is shown; paul is the user whose comments and likes
     * create notifications for me.
     */
    private ArticleScreens.Session me, paul;
    /**
     * Id of the post me publishes in setUp; every notification test except the editorial and fun
     * one refers to it.
     */
    private int postId;

    @Before
    public void setUp() {
        me = ArticleScreens.signIn("Claire");
        paul = ArticleScreens.otherUser("Paul");
        // The post's content is what the later tests match in the article header once a
        // notification opens it.
        postId = ArticleScreens.post(me, "Sortie au parc dimanche ?", "", "1");
    }

    @After
    public void tearDown() {
        ArticleScreens.closeAll();
    }

    /**
     * Reads me's notifications from offset 0 through the API, bypassing the screen; tests read
     * element 0 and expect status 0 once the app has opened it.
     */
    private UGCNotification[] notifications() {
        return TestSupport.execute(TestSupport.api(UGCNotificationsResults.class).getUGCNotifications(
                TestSupport.params("user_id", me.id, "hash", me.hash, "offset", "0"))).data;
    }

    /** Comments an editorial article ("redac") or a fun item ("fun") as the given user. */
    private static void commentItem(ArticleScreens.Session s, String kind, int id, String content, int parent) {
        // parent_id 0 posts a top-level comment, while a comment id makes it an answer to that
        // comment, as the editorial and fun test uses it.
        Map<String, String> params = TestSupport.params("user_id", s.id, "hash", s.hash,
                "ugc_id", String.valueOf(id), "content", content, "parent_id", String.valueOf(parent));
        // Any kind other than "redac" goes to the fun endpoint.
        TestSupport.execute(kind.equals("redac") ? TestSupport.api(ApiNoResult.class).addUGCRedacComments(params)
                : TestSupport.api(ApiNoResult.class).addUGCFunComments(params));
    }

    /**
     * Finds a comment id by exact content, so contents must be unique on the item; the tests
     * append me.id to make them so.
     */
    private static int commentId(ArticleScreens.Session s, String kind, int id, String content) {
        Map<String, String> params = TestSupport.params("user_id", s.id, "hash", s.hash, "ugc_id", String.valueOf(id));
        UGCCommentResults list = TestSupport.execute(kind.equals("redac")
                ? TestSupport.api(UGCCommentResults.class).getUGCRedacComments(params)
                : TestSupport.api(UGCCommentResults.class).getUGCFunComments(params));
        for (UGCComment c : list.data) {
            if (c.getmContent().equals(content)) {
                return c.getmID();
            }
        }
        // Throwing AssertionError makes a missing comment show up as a test failure.
        throw new AssertionError("no comment " + content);
    }

    /**
     * Switches the drawer to tab 2 and returns the notifications list, which may still be filling,
     * so callers wait on it.
     */
    private static RecyclerView feed(ActivityController<DrawerActivity> drawer) {
        ArticleScreens.tab(drawer.get(), 2);
        return drawer.get().findViewById(R.id.ugc_notification_recycler_view);
    }

    @Test
    public void theFeedPagesAndFollowsNewNotifications() {
        // Eleven comments make eleven notifications, one more than the first page of ten asserted
        // below, so the eleventh can only come from a second page.
        for (int i = 1; i <= 11; i++) {
            ArticleScreens.comment(paul, postId, "Je viens ! (" + i + ")");
        }
        ActivityController<DrawerActivity> drawer = ArticleScreens.launch();
        RecyclerView list = feed(drawer);
        View row = ArticleScreens.row(drawer.get(), R.id.ugc_notification_recycler_view, "a commenté votre publication");
        assertTrue(ArticleScreens.text(row, R.id.ugc_notification_subject).startsWith("Paul M. a commenté votre publication"));
        // The status image must be visible on the row of a fresh notification.
        assertEquals(View.VISIBLE, row.findViewById(R.id.ugc_notification_status_img).getVisibility());
        assertEquals(10, list.getAdapter().getItemCount());

        // Scrolling to position 9, the last of the ten, asks for the next page; the wait ends when
        // the eleventh item arrives.
        list.smoothScrollToPosition(9);
        TestSupport.waitUntil("the second page", () -> list.getAdapter().getItemCount() == 11);

        // A like from Paul while the feed is open must appear without reopening it, taking the
        // count from 11 to 12.
        TestSupport.execute(TestSupport.api(ApiNoResult.class).addUGCPostLike(TestSupport.params(
                "user_id", paul.id, "hash", paul.hash, "ugc_id", String.valueOf(postId))));
        ArticleScreens.row(drawer.get(), R.id.ugc_notification_recycler_view, "Paul M. a aimé votre publication");
        assertEquals(12, list.getAdapter().getItemCount());
    }

    @Test
    public void aFeedOfExactlyTenStaysShownAtItsEnd() {
        // Exactly ten notifications fill the first page, so the request for the second one returns
        // nothing.
        for (int i = 1; i <= 10; i++) {
            ArticleScreens.comment(paul, postId, "Je viens ! (" + i + ")");
        }
        ActivityController<DrawerActivity> drawer = ArticleScreens.launch();
        RecyclerView list = feed(drawer);
        ArticleScreens.row(drawer.get(), R.id.ugc_notification_recycler_view, "a commenté votre publication");
        // A one-element array so the anonymous observer can set it; it flips on the adapter's next
        // onChanged.
        boolean[] answered = {false};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                answered[0] = true;
            }
        });

        // the end of the list asks for a second page, which is empty
        list.smoothScrollToPosition(9);
        // Stops when the adapter reports a change or when the list disappears, so the checks below
        // catch both an empty page that hides the feed and one that leaves it shown.
        TestSupport.waitUntil("the second page", () -> answered[0] || !list.isShown());
        assertTrue("the feed is hidden", list.isShown());
        // The empty-list view must stay gone and the count stay 10: an empty second page must not
        // replace the ten rows already shown.
        assertEquals(View.GONE, drawer.get().findViewById(R.id.emptyListNotif).getVisibility());
        assertEquals(10, list.getAdapter().getItemCount());
    }

    @Test
    public void anEmptyFeedShowsTheNotificationsThatArriveWhileItIsOpen() {
        ActivityController<DrawerActivity> drawer = ArticleScreens.launch();
        feed(drawer);
        View empty = drawer.get().findViewById(R.id.emptyListNotif);
        // Waits for the empty state first, so the comment below arrives while the feed is open and
        // empty.
        TestSupport.waitUntil("the empty feed", empty::isShown);
        ArticleScreens.comment(paul, postId, "Je viens !");
        ArticleScreens.row(drawer.get(), R.id.ugc_notification_recycler_view, "Paul M. a commenté votre publication");
        assertFalse(empty.isShown());
    }

    @Test
    public void openingAPostNotificationShowsItsCommentAndMarksItRead() {
        // Six comments by me follow Paul's, so the article holds seven and the screen has to
        // scroll to reach the notified one.
        ArticleScreens.comment(paul, postId, "Le premier à répondre");
        for (int i = 1; i <= 6; i++) {
            ArticleScreens.comment(me, postId, "Précision " + i);
        }
        ActivityController<DrawerActivity> drawer = ArticleScreens.launch();
        feed(drawer);
        ArticleScreens.row(drawer.get(), R.id.ugc_notification_recycler_view, "a commenté votre publication").performClick();
        UGCArticleActivity article = ArticleScreens.opened(drawer).get();

        TestSupport.waitUntil("the comment in view", () -> ArticleScreens.find(article.commentRecyclerView, "Le premier à répondre") != null);
        // A first visible position above 0 shows the list was scrolled to the comment rather than
        // left at the top.
        assertTrue(((LinearLayoutManager) article.commentRecyclerView.getLayoutManager()).findFirstVisibleItemPosition() > 0);
        assertEquals("Sortie au parc dimanche ?", ArticleScreens.text(ArticleScreens.header(article), R.id.article_content));
        // Status 0 after opening means the app marked the notification read on the server.
        assertEquals(0, notifications()[0].getStatus());
    }

    @Test
    public void openingEditorialAndFunNotificationsShowsTheirComments() {
        // On item 3 of each kind me comments, then Paul answers that comment by its id, giving me
        // one notification per kind.
        commentItem(me, "redac", 3, "Le parc Monceau manque " + me.id, 0);
        commentItem(paul, "redac", 3, "Il est cité en bas " + me.id, commentId(me, "redac", 3, "Le parc Monceau manque " + me.id));
        commentItem(me, "fun", 3, "Tellement vrai " + me.id, 0);
        commentItem(paul, "fun", 3, "Et pour les parents aussi " + me.id, commentId(me, "fun", 3, "Tellement vrai " + me.id));
        ActivityController<DrawerActivity> drawer = ArticleScreens.launch();
        RecyclerView list = feed(drawer);
        // The adapter may be null until the first answer arrives, hence the null check before
        // counting the two notifications.
        TestSupport.waitUntil("both notifications", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        // newest first: the answer on the fun item, then the one on the article
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        ActivityController<UGCArticleActivity> editorial = ArticleScreens.opened(drawer);
        UGCArticleActivity article = editorial.get();
        assertEquals("Cinq parcs où jouer ce week-end", ArticleScreens.text(article.getWindow().getDecorView(), R.id.labelTitle));
        WebView page = ArticleScreens.header(article).findViewById(R.id.webview_redac);
        // Robolectric's WebView does not load pages, so the test calls the page-finished callback
        // itself before waiting for the answer in the comments.
        shadowOf(page).getWebViewClient().onPageFinished(page, page.getUrl());
        TestSupport.waitUntil("the answer in view", () -> ArticleScreens.find(article.commentRecyclerView, "Il est cité en bas " + me.id) != null);
        // Finishing the article and going back returns to the same feed, whose row 0 may not have
        // a view holder yet, hence the wait below.
        article.finish();
        ArticleScreens.back(editorial, drawer);

        TestSupport.waitUntil("the fun row", () -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        UGCArticleActivity fun = ArticleScreens.opened(drawer).get();
        TestSupport.waitUntil("the answer in view", () -> ArticleScreens.find(fun.commentRecyclerView, "Et pour les parents aussi " + me.id) != null);
        // Both notifications, editorial and fun, must now have status 0.
        for (UGCNotification n : notifications()) {
            assertEquals(0, n.getStatus());
        }
    }

    @Test
    public void aPushNotificationOpensItsArticle() {
        ArticleScreens.comment(paul, postId, "Rendez-vous à 15 h");
        // The notification Paul's comment created supplies the notif_id and comment_id the push
        // carries, as strings like the other extras.
        UGCNotification notification = notifications()[0];
        Intent push = new Intent(RuntimeEnvironment.getApplication(), DrawerActivity.class)
                .putExtra("type", "comment").putExtra("ugc_type", "post")
                .putExtra("ugc_id", String.valueOf(postId)).putExtra("notif_id", String.valueOf(notification.getID()))
                .putExtra("comment_id", String.valueOf(notification.getCommentId()));
        // Launching DrawerActivity with these extras must open the article directly, without a tap
        // in the feed.
        ActivityController<DrawerActivity> drawer = ArticleScreens.launch(push);
        UGCArticleActivity article = ArticleScreens.opened(drawer).get();
        ArticleScreens.commentRow(article, "Rendez-vous à 15 h");
        assertEquals("Sortie au parc dimanche ?", ArticleScreens.text(ArticleScreens.header(article), R.id.article_content));
        // As the post's author, me gets the edit and delete entries; the joined titles end with a
        // semicolon.
        assertEquals("Modifier;Supprimer;", ArticleScreens.menuTitles(ArticleScreens.header(article).findViewById(R.id.ugc_in_post_menu_button)));
        assertEquals(0, notifications()[0].getStatus());
    }

    @Test
    public void aPushForAnEditorialArticleOpensItAndItsLikeIsSaved() {
        // A push for editorial article 1, with notif_id and comment_id both "0".
        Intent push = new Intent(RuntimeEnvironment.getApplication(), DrawerActivity.class)
                .putExtra("type", "new_redaction").putExtra("ugc_type", "redaction").putExtra("ugc_id", "1")
                .putExtra("notif_id", "0").putExtra("comment_id", "0");
        ActivityController<DrawerActivity> drawer = ArticleScreens.launch(push);
        ActivityController<UGCArticleActivity> article = ArticleScreens.opened(drawer);
        assertEquals("Le sommeil des tout-petits", ArticleScreens.text(article.get().getWindow().getDecorView(), R.id.labelTitle));
        article.get().findViewById(R.id.ugc_redac_bottom_like_img).performClick();
        // The like is checked on the server by reading news 1 back until getLiked() is 1.
        TestSupport.waitUntil("the like saved", () -> TestSupport.execute(TestSupport.api(UGCActuResult.class).getSingleNews(
                TestSupport.params("user_id", me.id, "hash", me.hash, "news_id", "1"))).data.getLiked() == 1);
        ArticleScreens.closeAll();

        // Relaunching without notif_id checks that the push still opens the article when that
        // extra is absent.
        push.removeExtra("notif_id");
        article = ArticleScreens.opened(ArticleScreens.launch(push));
        assertEquals("Le sommeil des tout-petits", ArticleScreens.text(article.get().getWindow().getDecorView(), R.id.labelTitle));
    }
}
