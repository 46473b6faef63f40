/*
 * Covers the comments of a wall post, and one comment each on a troc ad and an editorial article,
 * through the article screen. setUp posts a question as me and adds one comment by Paul, so every
 * test starts with one comment on the post; openThePost opens it from the drawer and keeps its
 * controller in article. Screens opened over the article, such as the comment editor or a like
 * list, go into top so the test can return from them. Each action is checked on screen and then
 * read back through ArticleScreens.comments, where the tests rely on index 0 being the newest
 * comment.
 */
package app.fenvofen.ugc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.fenvofen.DrawerActivity;
import app.fenvofen.R;
import app.fenvofen.TestSupport;
import app.fenvofen.ugc.activity.UGCArticleActivity;
import app.fenvofen.ugc.activity.UGCCommentRedaction;
import app.fenvofen.ugc.activity.UGCLikeListActivitiy;
import app.fenvofen.ugc.model.UGCComment;
import app.fenvofen.ugc.model.UGCCommentResults;
import app.fenvofen.utils.ApiNoResult;

/** Reading, writing, answering, liking, editing, deleting and reporting the comments of a wall post. */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {

    private ActivityController<DrawerActivity> drawer;
    private ActivityController<UGCArticleActivity> article;
    /**
     * Screen opened over the article (comment editor or like list), so back can return from it to
     * article.
     */
    private ActivityController<?> top;
    private ArticleScreens.Session me, paul;
    private int postId;

    @Before
    public void setUp() {
        drawer = ArticleScreens.start("Claire");
        me = ArticleScreens.me();
        paul = ArticleScreens.otherUser("Paul");
        postId = ArticleScreens.post(me, "Qui connaît une bonne crèche ?", "", "1");
        ArticleScreens.comment(paul, postId, "La crèche des Lilas est super");
    }

    @After
    public void tearDown() {
        ArticleScreens.closeAll();
    }

    /**
     * Opens the post from setUp by its text and keeps the controller for back and over.
     */
    private UGCArticleActivity openThePost() {
        article = ArticleScreens.openPost(drawer, ArticleScreens.POSTS, "Qui connaît");
        return article.get();
    }

    /**
     * Valid while Paul's comment from setUp is still the only, hence newest, comment.
     */
    private int paulsCommentId() {
        return ArticleScreens.comments(me, postId)[0].getmID();
    }

    @Test
    public void commentsAreShownAndNewOnesFromOthersAreOffered() {
        UGCArticleActivity screen = openThePost();
        View row = ArticleScreens.commentRow(screen, "La crèche des Lilas");
        // startsWith, since the author label continues after "Paul M".
        assertTrue(ArticleScreens.text(row, R.id.ugc_comment_author).startsWith("Paul M"));

        // Written through the API after the screen has loaded, so only the screen's own re-check
        // can show it.
        ArticleScreens.comment(paul, postId, "Et celle de la rue Oberkampf");
        View refresh = screen.findViewById(R.id.btn_refresh_comment_list);
        TestSupport.waitUntil("the new-comments button", () -> refresh.getVisibility() == View.VISIBLE);
        // One new comment gives the singular wording.
        assertEquals("Charger 1 nouveau commentaire", ArticleScreens.text(screen.getWindow().getDecorView(), R.id.btn_refresh_comment_list));
        refresh.performClick();
        ArticleScreens.commentRow(screen, "Oberkampf");
        // Loading the new comments hides the button again.
        assertEquals(View.GONE, refresh.getVisibility());
    }

    @Test
    public void refreshingAfterTwoNewCommentsCountsThemBoth() {
        UGCArticleActivity screen = openThePost();
        ArticleScreens.comment(paul, postId, "Et celle de la rue Oberkampf");
        ArticleScreens.comment(paul, postId, "Ou celle du square");
        View refresh = screen.findViewById(R.id.btn_refresh_comment_list);
        // waitLong, as both new comments must be written before the screen counts them.
        WallSupport.waitLong("the new-comments button", () -> refresh.getVisibility() == View.VISIBLE);
        refresh.performClick();

        ArticleScreens.commentRow(screen, "Ou celle du square");
        // 3 = Paul's comment from setUp plus the two just loaded.
        assertEquals("3", ArticleScreens.text(ArticleScreens.header(screen), R.id.ugc_post_bottom_comment_text));
    }

    @Test
    public void commentingAPostShowsTheCommentAndCountsIt() {
        UGCArticleActivity screen = openThePost();
        View header = ArticleScreens.header(screen);
        // Only Paul's comment from setUp.
        assertEquals("1", ArticleScreens.text(header, R.id.ugc_post_bottom_comment_text));
        ((EditText) header.findViewById(R.id.UGC_addParentComment)).setText("Merci Paul !");
        header.findViewById(R.id.UGC_addCommentButton).performClick();

        ArticleScreens.commentRow(screen, "Merci Paul !");
        header = ArticleScreens.header(screen);
        assertEquals("2", ArticleScreens.text(header, R.id.ugc_post_bottom_comment_text));
        assertEquals("Tous les commentaires (2)", ArticleScreens.text(header, R.id.labelTitleComm));
        // The field is emptied once the comment is sent.
        assertEquals("", ArticleScreens.text(header, R.id.UGC_addParentComment));
        assertEquals("Merci Paul !", ArticleScreens.comments(me, postId)[0].getmContent());
    }

    @Test
    public void commentingATrocAdSavesTheComment() {
        // Created with "3" and opened under TROC, so the comment is saved against the ad's id.
        int adId = ArticleScreens.post(paul, "Poussette à donner", "", "3");
        article = ArticleScreens.openPost(drawer, ArticleScreens.TROC, "Poussette à donner");
        View header = ArticleScreens.header(article.get());
        ((EditText) header.findViewById(R.id.UGC_addParentComment)).setText("Elle est encore là ?");
        header.findViewById(R.id.UGC_addCommentButton).performClick();

        ArticleScreens.commentRow(article.get(), "Elle est encore là ?");
        assertEquals("1", ArticleScreens.text(ArticleScreens.header(article.get()), R.id.ugc_post_bottom_comment_text));
        // Read back by the ad's id, which shows the comment went to the ad.
        assertEquals("Elle est encore là ?", ArticleScreens.comments(me, adId)[0].getmContent());
    }

    @Test
    public void commentingAnEditorialArticleSavesTheComment() {
        article = ArticleScreens.openEditorial(drawer, "Préparer la rentrée");
        TextView counter = article.get().findViewById(R.id.ugc_redac_bottom_comment_text);
        // The count is read first, as the article may already carry comments.
        int before = Integer.parseInt(counter.getText().toString());
        View header = ArticleScreens.header(article.get());
        ((EditText) header.findViewById(R.id.UGC_addParentComment)).setText("Article très utile, merci " + me.id);
        header.findViewById(R.id.UGC_addCommentButton).performClick();

        ArticleScreens.commentRow(article.get(), "Article très utile, merci " + me.id);
        assertEquals(String.valueOf(before + 1), counter.getText().toString());
        UGCComment[] saved = TestSupport.execute(TestSupport.api(UGCCommentResults.class).getUGCRedacComments(
                TestSupport.params("user_id", me.id, "hash", me.hash, "ugc_id", "2"))).data;
        assertEquals("Article très utile, merci " + me.id, saved[0].getmContent());
    }

    @Test
    public void answeringACommentShowsItUnderItsParent() {
        UGCArticleActivity screen = openThePost();
        View row = ArticleScreens.commentRow(screen, "La crèche des Lilas");
        ((EditText) row.findViewById(R.id.UGC_answerParentComment)).setText("Tu as leur numéro ?");
        row.findViewById(R.id.UGC_answerCommentButton).performClick();

        // An answer is a row of its own, showing its parent's text in the parent block.
        View answer = ArticleScreens.commentRow(screen, "Tu as leur numéro ?");
        assertEquals(View.VISIBLE, answer.findViewById(R.id.ugc_comment_parent_info).getVisibility());
        assertEquals("La crèche des Lilas est super", ArticleScreens.text(answer, R.id.ugc_comment_parent_text));
        UGCComment saved = ArticleScreens.comments(me, postId)[0];
        assertEquals("Tu as leur numéro ?", saved.getmContent());
        // After the answer is written, the newest is the answer at 0 and its parent, Paul's
        // comment, is at 1.
        assertEquals(ArticleScreens.comments(me, postId)[1].getmID(), saved.getmParentId());
    }

    @Test
    public void likingACommentCountsItAndASecondTapTakesItBack() {
        UGCArticleActivity screen = openThePost();
        ArticleScreens.commentRow(screen, "La crèche des Lilas").findViewById(R.id.ugc_comment_bottom_like_img).performClick();
        // The row is looked up again in each poll, as the list may rebuild it after the like.
        TestSupport.waitUntil("the like", () -> ArticleScreens.text(ArticleScreens.commentRow(screen, "La crèche des Lilas"),
                R.id.comment_nbLike).equals("1 J'aime"));
        assertEquals(1, ArticleScreens.comments(me, postId)[0].getNbLike());

        // Tapping the same icon a second time removes the like.
        ArticleScreens.commentRow(screen, "La crèche des Lilas").findViewById(R.id.ugc_comment_bottom_like_img).performClick();
        TestSupport.waitUntil("the unlike", () -> ArticleScreens.text(ArticleScreens.commentRow(screen, "La crèche des Lilas"),
                R.id.comment_nbLike).equals("0 J'aime"));
        assertEquals(0, ArticleScreens.comments(me, postId)[0].getNbLike());
    }

    @Test
    public void whoLikedACommentOrThePostIsListed() {
        // Paul likes his comment and the post through the API before the screen opens, so both
        // counts are already 1 when it loads.
        ApiNoResult liked = TestSupport.execute(TestSupport.api(ApiNoResult.class).addUGCCommentLike(TestSupport.params(
                "user_id", paul.id, "hash", paul.hash, "comment_id", String.valueOf(paulsCommentId()), "type", "post")));
        assertEquals("liked", liked.message);
        TestSupport.execute(TestSupport.api(ApiNoResult.class).addUGCPostLike(TestSupport.params(
                "user_id", paul.id, "hash", paul.hash, "ugc_id", String.valueOf(postId))));
        UGCArticleActivity screen = openThePost();

        // Tapping the like count opens the list of likers over the article.
        ArticleScreens.commentRow(screen, "La crèche des Lilas").findViewById(R.id.comment_nbLike).performClick();
        top = ArticleScreens.over(article, UGCLikeListActivitiy.class);
        assertTrue(ArticleScreens.text(ArticleScreens.row(top.get(), R.id.like_list_recycler_view, "Paul"), R.id.ugc_like_author)
                .startsWith("Paul M"));
        // The close button finishes the list, and back returns to the article.
        top.get().findViewById(R.id.btbnCloseLikeList).performClick();
        ArticleScreens.back(top, article);

        View header = ArticleScreens.header(screen);
        // Paul's like on the post, added before opening.
        assertEquals("1 J'aime", ArticleScreens.text(header, R.id.article_nbLike));
        header.findViewById(R.id.article_nbLike).performClick();
        top = ArticleScreens.over(article, UGCLikeListActivitiy.class);
        // The row lookup is the check: the post's like list must show Paul.
        ArticleScreens.row(top.get(), R.id.like_list_recycler_view, "Paul");
    }

    @Test
    public void editingMyCommentSavesTheNewText() {
        ArticleScreens.comment(me, postId, "Je cherche pour septembre");
        UGCArticleActivity screen = openThePost();
        ArticleScreens.chooseMenu(ArticleScreens.commentRow(screen, "septembre").findViewById(R.id.ugc_comment_menu_button), R.id.menu1);
        top = ArticleScreens.over(article, UGCCommentRedaction.class);
        EditText field = top.get().findViewById(R.id.ugcComment);
        // The editor starts from the saved text.
        assertEquals("Je cherche pour septembre", field.getText().toString());
        field.setText("Je cherche pour octobre");
        top.get().findViewById(R.id.button_validate).performClick();
        // The editor finishing shows the save has answered.
        TestSupport.waitUntil("the editor to close", () -> top.get().isFinishing());
        ArticleScreens.back(top, article);

        ArticleScreens.commentRow(screen, "Je cherche pour octobre");
        assertEquals("Votre commentaire a bien été modifié.", ShadowToast.getTextOfLatestToast());
        assertEquals("Je cherche pour octobre", ArticleScreens.comments(me, postId)[0].getmContent());
    }

    @Test
    public void deletingMyCommentRemovesItAndUncountsIt() {
        ArticleScreens.comment(me, postId, "Message en double");
        UGCArticleActivity screen = openThePost();
        // 2 = Paul's comment plus my duplicate.
        assertEquals("2", ArticleScreens.text(ArticleScreens.header(screen), R.id.ugc_post_bottom_comment_text));
        // For my own comment, menu3 deletes it, after the confirmation.
        ArticleScreens.chooseMenu(ArticleScreens.commentRow(screen, "en double").findViewById(R.id.ugc_comment_menu_button), R.id.menu3);
        ArticleScreens.confirm();

        TestSupport.waitUntil("the toast", () -> "Le commentaire a été supprimé.".equals(ShadowToast.getTextOfLatestToast()));
        TestSupport.waitUntil("the list without it", () -> ArticleScreens.find(screen.commentRecyclerView, "en double") == null);
        assertEquals("1", ArticleScreens.text(ArticleScreens.header(screen), R.id.ugc_post_bottom_comment_text));
        // Only Paul's comment is left on the server.
        assertEquals(1, ArticleScreens.comments(me, postId).length);
    }

    @Test
    public void afterALikeEachCommentsMenuStillActsOnItsOwnComment() {
        ArticleScreens.comment(me, postId, "Je cherche pour septembre");
        UGCArticleActivity screen = openThePost();
        // Likes my comment first; the menu of Paul's comment must still act on Paul's.
        ArticleScreens.commentRow(screen, "septembre").findViewById(R.id.ugc_comment_bottom_like_img).performClick();
        TestSupport.waitUntil("the like", () -> ArticleScreens.text(ArticleScreens.commentRow(screen, "septembre"),
                R.id.comment_nbLike).equals("1 J'aime"));
        ArticleScreens.chooseMenu(ArticleScreens.commentRow(screen, "La crèche des Lilas").findViewById(R.id.ugc_comment_menu_button), R.id.menu2);
        ArticleScreens.confirm();
        // The report toast shows the menu acted on Paul's comment, not on the liked one.
        TestSupport.waitUntil("the toast", () -> "Merci, le commentaire a été signalé.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void reportingSomeoneElsesCommentIsConfirmed() {
        UGCArticleActivity screen = openThePost();
        // On Paul's comment, menu2 reports it, after the confirmation.
        ArticleScreens.chooseMenu(ArticleScreens.commentRow(screen, "La crèche des Lilas").findViewById(R.id.ugc_comment_menu_button), R.id.menu2);
        ArticleScreens.confirm();
        TestSupport.waitUntil("the toast", () -> "Merci, le commentaire a été signalé.".equals(ShadowToast.getTextOfLatestToast()));
    }
}
