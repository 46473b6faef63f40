/*
 * Exercises the article screen of a wall post or troc ad under Robolectric. Each test creates its
 * content through the API with ArticleScreens sessions, opens it from the drawer, acts through the
 * header's menu or share button, then checks the toast, the screen and what the API returns
 * afterwards. setUp starts the drawer as "Claire" and keeps two sessions, me and Paul, whose id
 * and hash sign the direct API calls; tearDown closes every screen. Content must exist on the
 * server before openPost looks for it by a fragment of its text.
 */
package app.fenvofen.ugc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.fenvofen.DrawerActivity;
import app.fenvofen.R;
import app.fenvofen.TestSupport;
import app.fenvofen.ugc.activity.UGCArticleActivity;
import app.fenvofen.ugc.activity.UGCArticleRedaction;
import app.fenvofen.ugc.model.UGCWallArticles;
import app.fenvofen.ugc.model.UGCWallResults;

/** Editing, deleting, reporting and sharing a post or a troc ad from its article screen. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

    /**
     * The drawer started in setUp; article screens are opened from it and the tests return to it
     * with back.
     */
    private ActivityController<DrawerActivity> drawer;
    private ArticleScreens.Session me, paul;

    @Before
    public void setUp() {
        drawer = ArticleScreens.start("Claire");
        // Session of the signed-in user: its id and hash sign the direct API calls, as in myPosts.
        me = ArticleScreens.me();
        paul = ArticleScreens.otherUser("Paul");
    }

    @After
    public void tearDown() {
        ArticleScreens.closeAll();
    }

    /**
     * Reads the first page ("offset" "0") of posts filtered with type "own" for me, straight from
     * the API, so the tests can check what was saved independently of the screen; returns the
     * response's data array.
     */
    private UGCWallArticles[] myPosts() {
        return TestSupport.execute(TestSupport.api(UGCWallResults.class).getUGCPost(TestSupport.params("user_id", me.id,
                "hash", me.hash, "offset", "0", "type", "own", "keyword", "", "perimeter", "40", "ugc_type", "1"))).data;
    }

    /** A photo in the app's storage, as the gallery would hand it over. */
    private static Uri photo(Activity activity) throws IOException {
        // A 600 by 400 bitmap filled with one colour, written as a JPEG at quality 90 into the
        // cache dir under a fixed name, so a second call overwrites the first file.
        Bitmap bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File file = new File(activity.getCacheDir(), "bike.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // A file Uri is what the editor receives in the result Intent's data, as from a gallery
        // pick.
        return Uri.fromFile(file);
    }

    @Test
    public void editingMyPostChangesItsTextAndPhotos() throws IOException {
        // Two picture URLs joined with ";", the same separator the saved post is split on below.
        ArticleScreens.post(me, "Vends vélo enfant", "https://assets.example/p1.jpg;https://assets.example/p2.jpg", "1");
        ActivityController<UGCArticleActivity> article = ArticleScreens.openPost(drawer, ArticleScreens.POSTS, "Vends vélo");
        // On my own post, menu1 is chosen to open the editor over the article.
        ArticleScreens.chooseMenu(ArticleScreens.header(article.get()).findViewById(R.id.ugc_in_post_menu_button), R.id.menu1);
        ActivityController<UGCArticleRedaction> editor = ArticleScreens.over(article, UGCArticleRedaction.class);
        UGCArticleRedaction screen = editor.get();
        EditText text = screen.findViewById(R.id.ugcArticleContent);
        // The editor must start prefilled with the saved text.
        assertEquals("Vends vélo enfant", text.getText().toString());
        text.setText("Vends vélo enfant 16 pouces");

        RecyclerView photos = screen.findViewById(R.id.selected_images_RV);
        // The photo list fills asynchronously, so the first row is not there until this wait ends.
        TestSupport.waitUntil("the photos", () -> photos.getChildCount() > 0);
        // Deletes the first photo, p1; p2 stays.
        photos.getChildAt(0).findViewById(R.id.ad_delete_pic).performClick();
        TestSupport.idle();
        screen.findViewById(R.id.button_upload).performClick();
        // The upload button starts an activity for result; the test takes that Intent and answers
        // it with RESULT_OK and the local photo, as a picker would.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(photo(screen)));
        // 2 = the remaining p2 plus the newly picked photo.
        assertEquals(2, photos.getAdapter().getItemCount());
        screen.findViewById(R.id.button_validate).performClick();

        // Validating saves asynchronously; the editor finishing is the signal that the save
        // answered.
        TestSupport.waitUntil("the editor to close", screen::isFinishing);
        assertEquals("Votre publication a bien été modifiée.", ShadowToast.getTextOfLatestToast());
        ArticleScreens.back(editor, article);
        // The article screen shows the edited text again only after it reloads, so this waits for
        // it in its list.
        TestSupport.waitUntil("the new text", () -> ArticleScreens.find(article.get().commentRecyclerView, "16 pouces") != null);

        UGCWallArticles saved = myPosts()[0];
        assertEquals("Vends vélo enfant 16 pouces", saved.getmContent());
        String[] images = saved.getPictures().split(";");
        assertEquals(2, images.length);
        // Order after the edit: the kept remote picture first, the uploaded one appended after it.
        assertEquals("https://assets.example/p2.jpg", images[0]);
        // The uploaded photo gets a server-side URL ending in a word-character name and ".jpg";
        // the actual value is the failure message.
        assertTrue(images[1], images[1].matches("https://s3\\.eu-west-2\\.amazonaws\\.com/fenvofen/posts/\\w+\\.jpg"));
    }

    @Test
    public void deletingMyPostClosesItAndTakesItOffTheWall() {
        // Empty pictures string: a post with no photo.
        ArticleScreens.post(me, "Post publié par erreur", "", "1");
        ActivityController<UGCArticleActivity> article = ArticleScreens.openPost(drawer, ArticleScreens.POSTS, "par erreur");
        // On my own post, menu2 deletes, after the confirmation dialog.
        ArticleScreens.chooseMenu(ArticleScreens.header(article.get()).findViewById(R.id.ugc_in_post_menu_button), R.id.menu2);
        ArticleScreens.confirm();

        TestSupport.waitUntil("the article to close", () -> article.get().isFinishing());
        assertEquals("La publication a été supprimée.", ShadowToast.getTextOfLatestToast());
        ArticleScreens.back(article, drawer);
        // Gone on the server as well as from the screen.
        assertEquals(0, myPosts().length);
        RecyclerView wall = drawer.get().findViewById(R.id.ugc_post_fragment_recycler_view);
        // findViewById can return null until the wall's fragment is back in the drawer, hence the
        // null check inside the wait.
        TestSupport.waitUntil("the wall without it", () -> wall != null && ArticleScreens.find(wall, "par erreur") == null);
    }

    @Test
    public void reportingSomeoneElsesPostIsConfirmed() {
        // Written by Paul, so the header menu offers reporting rather than editing.
        ArticleScreens.post(paul, "Venez tous à ma soirée", "", "1");
        ActivityController<UGCArticleActivity> article = ArticleScreens.openPost(drawer, ArticleScreens.POSTS, "ma soirée");
        ArticleScreens.chooseMenu(ArticleScreens.header(article.get()).findViewById(R.id.ugc_in_post_menu_button), R.id.menu1);
        ArticleScreens.confirm();
        TestSupport.waitUntil("the toast", () -> "Merci, la publication a été signalée.".equals(ShadowToast.getTextOfLatestToast()));
        // Unlike deleting, reporting leaves the article open.
        assertTrue(!article.get().isFinishing());
    }

    @Test
    public void sharingAPostOrAnAdSendsItsLink() {
        int postId = ArticleScreens.post(paul, "Atelier peinture samedi", "", "1");
        // Created with "3" and then looked for under TROC, so the second share uses the ad wording
        // and path.
        int adId = ArticleScreens.post(paul, "Lit parapluie à donner", "", "3");
        ActivityController<UGCArticleActivity> article = ArticleScreens.openPost(drawer, ArticleScreens.POSTS, "Atelier peinture");
        ArticleScreens.header(article.get()).findViewById(R.id.buttonShare).performClick();
        assertEquals("Découvre ce post sur Fenvofen : https://www.app.example/post/" + postId, sharedText(article.get()));
        // Finishing and going back to the drawer lets the next openPost start from the wall lists.
        article.get().finish();
        ArticleScreens.back(article, drawer);

        article = ArticleScreens.openPost(drawer, ArticleScreens.TROC, "Lit parapluie");
        ArticleScreens.header(article.get()).findViewById(R.id.buttonShare).performClick();
        // The same share button gives a different sentence and path for an ad; both end in the id
        // the API returned at creation.
        assertEquals("Découvre cette petite annonce sur Fenvofen : https://www.app.example/annonce/" + adId, sharedText(article.get()));
    }

    private static String sharedText(Activity activity) {
        // getNextStartedActivity removes the Intent from Robolectric's queue, so each call reads
        // the share started just before it.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND Intent in EXTRA_INTENT; the shared text is taken
        // from that inner Intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }
}
