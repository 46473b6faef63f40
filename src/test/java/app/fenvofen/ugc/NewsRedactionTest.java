/*
 * Tests the editorial section of the ACCUEIL tab on a phone configuration: the category list, a
 * category's article list with its breadcrumb title, like counts and opening an article. setUp
 * creates a new reader with a name and a position, opens ACCUEIL for them and picks the REDACTION
 * menu entry; tearDown closes everything. openCategory clicks a category row and waits until the
 * article list shows the expected count; category reads the same articles straight from the API,
 * using the credentials stored in Hawk, so a test can compare the screen with the server.
 */
package app.fenvofen.ugc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import app.fenvofen.DrawerActivity;
import app.fenvofen.R;
import app.fenvofen.TestSupport;
import app.fenvofen.ugc.activity.UGCArticleActivity;
import app.fenvofen.ugc.model.UGCArticles;
import app.fenvofen.ugc.model.UGCFunResults;
import app.fenvofen.utils.ApiNoResult;

/** The editorial section of the ACCUEIL tab: categories, a category's articles, likes and an article. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = WallSupport.PHONE)
public class NewsRedactionTest {

    /**
     * Value from WallSupport.newUser, passed to accueil to open the tab for that user.
     */
    private String reader;
    private DrawerActivity drawer;

    @Before
    public void setUp() {
        reader = WallSupport.newUser("Marie", "Dupont", 48.8686, 2.3320);
        drawer = WallSupport.accueil(reader);
        WallSupport.menu(drawer, WallSupport.REDACTION);
    }

    @After
    public void tearDown() {
        WallSupport.closeAll();
    }

    /**
     * Text of a TextView found in a row by id.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Opens a category from the category list; returns the article list once it shows that many articles. */
    private RecyclerView openCategory(int position, int articles) {
        // Asks for the category list with 4 rows, the four categories checked in
        // categoriesInTheirOrder.
        RecyclerView categories = WallSupport.rows(drawer, R.id.ugc_fragment_recycler_view_redac_subcat, 4);
        WallSupport.row(categories, position).findViewById(R.id.contentLine).performClick();
        TestSupport.waitUntil(articles + " articles", () -> {
            RecyclerView list = drawer.findViewById(R.id.ugc_fragment_recycler_view_redac_al);
            // The list is null until its fragment shows; isShown and the exact count make sure it
            // is the chosen category's list that has loaded.
            return list != null && list.isShown() && list.getAdapter().getItemCount() == articles;
        });
        return drawer.findViewById(R.id.ugc_fragment_recycler_view_redac_al);
    }

    /** The articles of a category as the server gives them to the signed-in user, through the app's own call. */
    private static UGCArticles[] category(String idLabel) {
        // Hawk.get returns the stored object; toString gives the user_id and hash to sign the
        // request as the signed-in user.
        String[] me = {com.orhanobut.hawk.Hawk.get("user_id").toString(), com.orhanobut.hawk.Hawk.get("hash").toString()};
        return TestSupport.execute(TestSupport.api(UGCFunResults.class).getUGCRedactionPost(TestSupport.params(
                "user_id", me[0], "hash", me[1], "category", idLabel))).data;
    }

    @Test
    public void categoriesInTheirOrder() {
        RecyclerView categories = WallSupport.rows(drawer, R.id.ugc_fragment_recycler_view_redac_subcat, 4);
        String[] labels = new String[4];
        for (int i = 0; i < 4; i++) {
            // Labels read row by row, in the order the list shows them.
            labels[i] = text(WallSupport.row(categories, i), R.id.sub_type_list_element_title);
        }
        assertEquals(Arrays.asList("À la une", "Santé", "Éducation", "Sorties"), Arrays.asList(labels));
        // Before a category is chosen, the first title part shows the section title.
        assertEquals(drawer.getString(R.string.title_redaction), ((TextView) drawer.findViewById(R.id.ugc_sub_type_title_1)).getText());
    }

    @Test
    public void aCategorysArticlesAndBackToTheCategories() {
        RecyclerView articles = openCategory(1, 1);
        assertEquals("Le sommeil des tout-petits", text(WallSupport.row(articles, 0), R.id.sub_type_list_element_title));
        TextView title = drawer.findViewById(R.id.ugc_sub_type_title_1);
        assertEquals(drawer.getString(R.string.title_redaction), title.getText());
        // Opening Santé adds " > Santé" as the second title part.
        assertEquals(" > Santé", ((TextView) drawer.findViewById(R.id.ugc_sub_type_title_2)).getText());

        // Tapping the section title goes back to the categories and hides the second title part.
        title.performClick();
        TestSupport.idle();
        assertFalse(drawer.findViewById(R.id.ugc_sub_type_title_2).isShown());
        // Position 0 holds 2 articles, including the one already seen under Santé.
        RecyclerView front = openCategory(0, 2);
        assertEquals("Préparer la rentrée en maternelle", text(WallSupport.row(front, 0), R.id.sub_type_list_element_title));
        assertEquals("Le sommeil des tout-petits", text(WallSupport.row(front, 1), R.id.sub_type_list_element_title));
    }

    @Test
    public void closingTheScreenBeforeTheCategoriesAndArticlesArrive() {
        RecyclerView categories = WallSupport.rows(drawer, R.id.ugc_fragment_recycler_view_redac_subcat, 4);
        WallSupport.row(categories, 1).findViewById(R.id.contentLine).performClick();
        // The test asserts nothing itself; it fails only if closing the screen while both answers
        // are pending throws.
        WallSupport.closeBeforeTheAnswer(drawer, WallSupport.REDACTION);
    }

    @Test
    public void theRefreshUpdatesTheCounts() {
        RecyclerView articles = openCategory(3, 1);
        // Like count from the server before Léa likes, so the check below holds whatever the
        // starting count is.
        int likes = category("sorties")[0].getmNbLike();
        // session returns the new user's id at 0 and hash at 1, used to sign her like.
        String[] lea = WallSupport.session(WallSupport.newUser("Léa", "Petit", 48.8690, 2.3310));
        TestSupport.execute(TestSupport.api(ApiNoResult.class).addUGCRedacLike(TestSupport.params(
                "user_id", lea[0], "hash", lea[1], "ugc_id", "3")));

        // Nothing is tapped on the screen, so the new count can only come from the list refreshing
        // on its own; with 4 likes before, the row must show "5".
        WallSupport.waitLong("the new like count", () -> text(WallSupport.row(articles, 0), R.id.ugc_redac_bottom_like_text)
                .equals(String.valueOf(likes + 1)));
    }

    @Test
    public void likeThenUnlikeAnArticle() {
        RecyclerView articles = openCategory(2, 1);
        int likes = category("education")[0].getmNbLike();
        View like = WallSupport.row(articles, 0).findViewById(R.id.ugc_redac_bottom_like_img);

        like.performClick();
        // The button re-enabled means the screen has handled the answer; liked == 1 confirms the
        // server state.
        TestSupport.waitUntil("the like", () -> like.isEnabled() && category("education")[0].getLiked() == 1);
        // The row shows the server count plus one, as in the count checked next.
        assertEquals(String.valueOf(likes + 1), text(WallSupport.row(articles, 0), R.id.ugc_redac_bottom_like_text));
        assertEquals(likes + 1, category("education")[0].getmNbLike());

        like.performClick();
        // A second tap on the same button removes the like, and the row returns to the starting
        // count.
        TestSupport.waitUntil("the unlike", () -> like.isEnabled() && category("education")[0].getLiked() == 0);
        assertEquals(String.valueOf(likes), text(WallSupport.row(articles, 0), R.id.ugc_redac_bottom_like_text));
    }

    @Test
    public void openAnArticleAndLikeIt() {
        RecyclerView articles = openCategory(3, 1);
        WallSupport.row(articles, 0).findViewById(R.id.contentLineRedaction).performClick();
        // The article opens as its own activity over the drawer.
        UGCArticleActivity article = WallSupport.open(drawer, UGCArticleActivity.class);
        // The title view is missing until the article's content is laid out, so the test waits for
        // it first.
        TestSupport.waitUntil("the article", () -> article.findViewById(R.id.labelTitle) != null);
        assertEquals("Cinq parcs où jouer ce week-end", ((TextView) article.findViewById(R.id.labelTitle)).getText().toString());

        View like = article.findViewById(R.id.ugc_redac_bottom_like_img);
        like.performClick();
        TestSupport.waitUntil("the like", like::isEnabled);
        // The like made from the article screen shows on the category's API result.
        assertEquals(1, category("sorties")[0].getLiked());
    }
}
