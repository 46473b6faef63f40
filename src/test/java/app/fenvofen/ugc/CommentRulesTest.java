/*
 * Checks the rules behind the comments of a post: blank text is refused in all three places a
 * comment can be written, the author of a comment or post gets edit and delete while others get
 * report, and the new-comments button appears only when the newest comment is someone else's.
 * setUp writes a post as me, then a comment by Paul and one by me, in that order, so my comment is
 * the newest, and opens the post from the drawer. The blank-text checks look both at the field's
 * error and at the server's comment count.
 */
package app.fenvofen.ugc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.fenvofen.DrawerActivity;
import app.fenvofen.R;
import app.fenvofen.TestSupport;
import app.fenvofen.ugc.activity.UGCArticleActivity;
import app.fenvofen.ugc.activity.UGCCommentRedaction;

/** The rules the comments rest on: empty comments refused, who gets which menu, when new comments are offered. */
@RunWith(RobolectricTestRunner.class)
public class CommentRulesTest {

    /**
     * Error text set on a field whose comment is empty.
     */
    private static final String MISSING = "Veuillez écrire votre commentaire.";

    private ActivityController<DrawerActivity> drawer;
    private ActivityController<UGCArticleActivity> article;
    private ArticleScreens.Session me, paul;
    /**
     * Id of the post created in setUp, used to read its comments back through the API.
     */
    private int postId;

    @Before
    public void setUp() {
        drawer = ArticleScreens.start("Claire");
        me = ArticleScreens.me();
        paul = ArticleScreens.otherUser("Paul");
        postId = ArticleScreens.post(me, "Des idées de goûter ?", "", "1");
        // Paul comments first and me second, which makes mine the newest comment; later tests
        // depend on that order.
        ArticleScreens.comment(paul, postId, "Des crêpes");
        ArticleScreens.comment(me, postId, "Bonne idée");
        article = ArticleScreens.openPost(drawer, ArticleScreens.POSTS, "Des idées de goûter");
    }

    @After
    public void tearDown() {
        ArticleScreens.closeAll();
    }

    /** Sends the text from a comment field with its button; the button must be usable again afterwards. */
    private void send(EditText field, View button, String text) {
        field.setText(text);
        button.performClick();
        TestSupport.waitUntil("the button back", button::isEnabled);
    }

    @Test
    public void emptyCommentsAreRefusedAndTheFormStaysUsable() {
        View header = ArticleScreens.header(article.get());
        EditText field = header.findViewById(R.id.UGC_addParentComment);
        send(field, header.findViewById(R.id.UGC_addCommentButton), "");
        // String.valueOf turns a missing error into "null", so the assertion fails on the value
        // instead of throwing.
        assertEquals(MISSING, String.valueOf(field.getError()));
        // Spaces only: no error text is checked here; the server count below shows it was not sent
        // either.
        send(field, header.findViewById(R.id.UGC_addCommentButton), "   ");

        View row = ArticleScreens.commentRow(article.get(), "Des crêpes");
        EditText answer = row.findViewById(R.id.UGC_answerParentComment);
        send(answer, row.findViewById(R.id.UGC_answerCommentButton), "");
        assertEquals(MISSING, String.valueOf(answer.getError()));
        send(answer, row.findViewById(R.id.UGC_answerCommentButton), "  ");
        // Still only the two comments from setUp: all four blank attempts were refused.
        assertEquals(2, ArticleScreens.comments(me, postId).length);

        // On my own comment, menu1 opens the comment editor over the article.
        ArticleScreens.chooseMenu(ArticleScreens.commentRow(article.get(), "Bonne idée").findViewById(R.id.ugc_comment_menu_button), R.id.menu1);
        ActivityController<UGCCommentRedaction> editor = ArticleScreens.over(article, UGCCommentRedaction.class);
        EditText text = editor.get().findViewById(R.id.ugcComment);
        send(text, editor.get().findViewById(R.id.button_validate), "");
        assertEquals(MISSING, String.valueOf(text.getError()));
        send(text, editor.get().findViewById(R.id.button_validate), " ");
        // A refused edit keeps the editor open, and the saved text stays unchanged.
        assertTrue(!editor.get().isFinishing());
        // Index 0 is the newest comment, which is mine from setUp.
        assertEquals("Bonne idée", ArticleScreens.comments(me, postId)[0].getmContent());
    }

    @Test
    public void onlyTheAuthorMayEditOrDeleteOthersMayReport() {
        // menuTitles joins the item titles with a trailing ";": my comment gives two items, Paul's
        // only the report item.
        assertEquals("Modifier;Supprimer;", ArticleScreens.menuTitles(
                ArticleScreens.commentRow(article.get(), "Bonne idée").findViewById(R.id.ugc_comment_menu_button)));
        assertEquals("Signaler;", ArticleScreens.menuTitles(
                ArticleScreens.commentRow(article.get(), "Des crêpes").findViewById(R.id.ugc_comment_menu_button)));
        assertEquals("Modifier;Supprimer;", ArticleScreens.menuTitles(
                ArticleScreens.header(article.get()).findViewById(R.id.ugc_in_post_menu_button)));
        article.get().finish();
        ArticleScreens.back(article, drawer);

        // A post by Paul, so this time the header menu must offer only reporting.
        ArticleScreens.post(paul, "Vide-grenier à l'école", "", "1");
        article = ArticleScreens.openPost(drawer, ArticleScreens.POSTS, "Vide-grenier");
        assertEquals("Signaler;", ArticleScreens.menuTitles(
                ArticleScreens.header(article.get()).findViewById(R.id.ugc_in_post_menu_button)));
    }

    @Test
    public void newCommentsAreOfferedOnlyWhenTheNewestIsSomeoneElses() throws InterruptedException {
        // Taken before the new comment, and the screen keeps the same view afterwards.
        View refresh = article.get().findViewById(R.id.btn_refresh_comment_list);
        ArticleScreens.comment(me, postId, "Écrit depuis ma tablette");
        Thread.sleep(7_000); // the screen re-counts 5 s after loading its comments, then every 10 s
        TestSupport.idle();
        // My own comment is the newest, so the button stays hidden although there is a new
        // comment.
        assertEquals(View.GONE, refresh.getVisibility());

        ArticleScreens.comment(paul, postId, "Des fruits");
        ArticleScreens.comment(paul, postId, "Un yaourt");
        // After the 7 s sleep, a 15 s limit still reaches past the next re-count, 10 s after the
        // first.
        long end = System.currentTimeMillis() + 15_000;
        while (refresh.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            TestSupport.idle();
            Thread.sleep(20);
        }
        // 3 counts every comment since loading, mine included, now that the newest is Paul's.
        assertEquals("Charger 3 nouveaux commentaires", ArticleScreens.text(article.get().getWindow().getDecorView(),
                R.id.btn_refresh_comment_list));
    }
}
