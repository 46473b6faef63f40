/*
 * Robolectric tests that drive the wall inside DrawerActivity as the reader, against server data
 * that each test first seeds through WallSupport and TestSupport API calls. Those calls use a
 * session's user id (index 0) and hash (index 1). A test publishes or changes posts, opens the
 * wall with openWall, taps views, then polls with TestSupport.waitUntil on the adapter's live
 * dataset or on views, and may finally read the server back with WallSupport.posts. The drawer
 * field is the shared state: openWall or WallSupport.accueil must set it before list, items,
 * pickPhotos or write run. Activity results, such as the gallery's or the perimeter screen's, are
 * handed to the drawer explicitly with shadowOf(drawer).receiveResult.
 */
package app.fenvofen.ugc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import app.fenvofen.DrawerActivity;
import app.fenvofen.PopApplication;
import app.fenvofen.R;
import app.fenvofen.TestSupport;
import app.fenvofen.main.ProfileActivity;
import app.fenvofen.model.User;
import app.fenvofen.ugc.activity.UGCArticleActivity;
import app.fenvofen.ugc.activity.UGCArticleRedaction;
import app.fenvofen.ugc.activity.UGCBrandContent;
import app.fenvofen.ugc.activity.UGCPerimeterActivity;
import app.fenvofen.ugc.adapters.UGCWallArticlesList;
import app.fenvofen.ugc.model.UGCWallArticles;
import app.fenvofen.utils.ApiNoResult;
import app.fenvofen.utils.ApiResult;

/** The parents' wall of the ACCUEIL tab: browsing, filters, publishing, likes, posts and authors. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = WallSupport.PHONE)
public class WallTest {

    /**
     * Id from WallSupport.newUser for the user who writes most posts; setUp creates a new one
     * before every test.
     */
    private String author;
    /**
     * The user whose wall openWall opens, and the owner of the posts that the "mine" filter and
     * WallSupport.posts("own", ...) return.
     */
    private String reader;
    /**
     * Set by openWall or directly by a test; list, items, pickPhotos and write dereference it, so
     * calling them before it is set throws a NullPointerException.
     */
    private DrawerActivity drawer;

    @Before
    public void setUp() {
        // The two points differ by about 0.0014° of latitude and 0.002° of longitude, a few
        // hundred metres, so Paul's posts stay inside the reader's 5 km perimeter in
        // filterAllMineAndNearby.
        author = WallSupport.newUser("Paul", "Martin", 48.8700, 2.3300);
        reader = WallSupport.newUser("Marie", "Dupont", 48.8686, 2.3320);
    }

    @After
    public void tearDown() {
        // JUnit runs this after every test, whether it passed or failed.
        WallSupport.closeAll();
    }

    /**
     * Tests pass the number of posts they seeded, or 0 when the wall may be empty; the returned
     * list is the same view that list() later finds by id.
     */
    private RecyclerView openWall(int atLeast) {
        drawer = WallSupport.accueil(reader);
        WallSupport.menu(drawer, WallSupport.POSTS);
        return WallSupport.rows(drawer, R.id.ugc_post_fragment_recycler_view, atLeast);
    }

    private RecyclerView list() {
        return drawer.findViewById(R.id.ugc_post_fragment_recycler_view);
    }

    /** The posts the list holds, newest first. */
    private List<UGCWallArticles> items() {
        // Returns the adapter's own mDataset field, not a snapshot, so waitUntil conditions built
        // on it see each reload.
        return ((UGCWallArticlesList) list().getAdapter()).mDataset;
    }

    /**
     * Static so it can read a RecyclerView a test holds, with WallSupport.row supplying the row
     * view at position.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) WallSupport.row(list, position).findViewById(id)).getText().toString();
    }

    private void waitForFirst(String content) {
        // The emptiness check runs first, so get(0) never throws while the list is still loading.
        TestSupport.waitUntil("\"" + content + "\" first", () -> !items().isEmpty() && items().get(0).getmContent().equals(content));
    }

    /** Photos as the gallery hands them back: an ACTION_GET_CONTENT result carrying several images. */
    private static Intent gallery(int count) throws IOException {
        // Each file name carries System.nanoTime(), so repeated calls in one test, as in
        // tenPhotosAtMost's 11, 6 and 5, never overwrite earlier photos.
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        ClipData clip = null;
        for (int i = 0; i < count; i++) {
            File photo = new File(dir, "photo" + i + "_" + System.nanoTime() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                // A real 800×600 JPEG is written, so the app can decode and upload it as a genuine
                // image.
                Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            ClipData.Item item = new ClipData.Item(Uri.fromFile(photo));
            // ClipData's constructor needs a first item, so the first photo creates the clip and
            // the rest are appended; with count 0 the intent carries no ClipData.
            if (clip == null) {
                clip = new ClipData("photos", new String[]{"image/jpeg"}, item);
            } else {
                clip.addItem(item);
            }
        }
        Intent picked = new Intent();
        picked.setClipData(clip);
        return picked;
    }

    /** Taps the add-photo icon and picks photos in the chooser the app opens. */
    private void pickPhotos(int count) throws IOException {
        drawer.findViewById(R.id.UGC_add_picture).performClick();
        // The app must start a chooser; if nothing was started, chooser is null and the assertion
        // fails with a NullPointerException.
        Intent chooser = shadowOf(drawer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Delivers the gallery result as the answer to that chooser request, then idles so the
        // app's handling of the photos finishes before the caller asserts.
        shadowOf(drawer).receiveResult(chooser, Activity.RESULT_OK, gallery(count));
        TestSupport.idle();
    }

    /**
     * Depth-first search returning the first ListView under view, or null; the popup's view tree
     * is searched because its nesting is not fixed here.
     */
    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Does not wait for the post to be sent; callers either wait for it to appear or check the
     * refusal.
     */
    private void write(String text) {
        ((EditText) drawer.findViewById(R.id.UGC_addParentPost)).setText(text);
        drawer.findViewById(R.id.UGC_addPostButton).performClick();
    }

    @Test
    public void theBrandPartnersPage() {
        drawer = WallSupport.accueil(reader);
        WallSupport.menu(drawer, WallSupport.POSTS);
        // POSTS is opened first, then PROS switches to the brand partners page.
        WallSupport.menu(drawer, WallSupport.PROS);
        WebView page = drawer.findViewById(R.id.ugc_brand_main_webview);
        assertTrue(page.isShown());
        assertEquals("https://brands.example/public/marques_amies", shadowOf(page).getLastLoadedUrl());
        assertEquals(drawer.getString(R.string.title_pros), ((TextView) drawer.findViewById(R.id.ugc_sub_type_title_1)).getText());

        // Calling the WebView client directly stands in for a tap on a link; the app must open
        // UGCBrandContent with that URL instead of loading it in place.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://brands.example/public/marque/12");
        UGCBrandContent brand = WallSupport.open(drawer, UGCBrandContent.class);
        WebView content = brand.findViewById(R.id.ugc_brand_content_webview);
        assertEquals("https://brands.example/public/marque/12", shadowOf(content).getLastLoadedUrl());
        brand.findViewById(R.id.btBrandClose).performClick();
        assertTrue(brand.isFinishing());
    }

    @Test
    public void browseTheWallPageByPage() {
        String[] paul = WallSupport.session(author);
        for (int i = 1; i <= 12; i++) {
            WallSupport.publish(paul, "Post " + i, "1");
        }
        // Twelve posts are seeded but only the first ten arrive, which shows the page size.
        RecyclerView list = openWall(10);
        assertEquals(10, list.getAdapter().getItemCount());
        // Posts come newest first, so the last published, "Post 12", is at the top.
        assertEquals("Post 12", text(list, 0, R.id.ugc_post_content));
        assertEquals("Paul M. 75002", text(list, 0, R.id.sub_type_list_element_name));

        // Scrolling to the tenth row, the last one loaded, must trigger the next page; it then
        // brings the two oldest posts, ending with "Post 1" at index 11.
        list.smoothScrollToPosition(9);
        TestSupport.waitUntil("the second page", () -> list.getAdapter().getItemCount() >= 12);
        assertEquals("Post 1", text(list, 11, R.id.ugc_post_content));
    }

    @Test
    public void theRefreshShowsNewPostsAndCounts() {
        String[] paul = WallSupport.session(author);
        WallSupport.publish(paul, "Bientôt effacé", "1");
        WallSupport.publish(paul, "Bientôt aimé", "1");
        openWall(2);
        // Newest first: index 0 is "Bientôt aimé", index 1 "Bientôt effacé".
        int liked = items().get(0).getmID();
        int deleted = items().get(1).getmID();

        // meanwhile, on other phones: Paul deletes a post and posts again, a neighbour likes the other post
        TestSupport.execute(TestSupport.api(ApiNoResult.class).deletePost(TestSupport.params(
                "user_id", paul[0], "hash", paul[1], "ugc_id", String.valueOf(deleted))));
        String[] lea = WallSupport.session(WallSupport.newUser("Léa", "Petit", 48.8690, 2.3310));
        TestSupport.execute(TestSupport.api(ApiNoResult.class).addUGCPostLike(TestSupport.params(
                "user_id", lea[0], "hash", lea[1], "ugc_id", String.valueOf(liked))));
        WallSupport.publish(paul, "Tout nouveau", "1");

        View newPosts = drawer.findViewById(R.id.btn_load_new_post);
        // The background refresh must update counts and drop the deleted post in place before the
        // user taps the button; only the new post waits behind it.
        WallSupport.waitLong("the new posts button", newPosts::isShown);
        TestSupport.waitUntil("the new counts", () -> items().get(0).getmNbLike() == 1);
        assertEquals("1", text(list(), 0, R.id.ugc_post_bottom_like_text));
        assertTrue(items().stream().noneMatch(p -> p.getmID() == deleted));

        // After the tap, "Tout nouveau" heads the list and pushes the liked post down to index 1.
        newPosts.performClick();
        waitForFirst("Tout nouveau");
        assertFalse(newPosts.isShown());
        assertEquals(liked, items().get(1).getmID());
    }

    @Test
    public void filterAllMineAndNearby() {
        // Luc is near 45.76, 4.84, hundreds of kilometres from the reader, so his post is outside
        // both the 40 km and the 5 km perimeter.
        WallSupport.publish(WallSupport.session(WallSupport.newUser("Luc", "Bernard", 45.7640, 4.8357)), "Post lointain", "1");
        WallSupport.publish(WallSupport.session(author), "Post proche", "1");
        WallSupport.publish(WallSupport.session(reader), "Mon post", "1");
        openWall(3);
        // Published first, so it is the oldest of the three and shown last.
        assertEquals("Post lointain", items().get(2).getmContent());

        TextView mine = drawer.findViewById(R.id.ugc_user_post_text);
        mine.performClick();
        TestSupport.waitUntil("my posts only", () -> items().size() == 1);
        assertEquals("Mon post", text(list(), 0, R.id.ugc_post_content));
        // A second tap on the same toggle turns the filter off again.
        mine.performClick();
        TestSupport.waitUntil("all posts again", () -> items().size() >= 3);

        drawer.findViewById(R.id.ugc_post_location).performClick();
        UGCPerimeterActivity perimeter = WallSupport.open(drawer, UGCPerimeterActivity.class);
        TextView km = perimeter.findViewById(R.id.ugc_labelCurrentValue);
        assertEquals("40 km", km.getText().toString());
        ((SeekBar) perimeter.findViewById(R.id.ugc_perimeterSlider)).setProgress(5);
        assertEquals("5 km", km.getText().toString());
        perimeter.findViewById(R.id.ugc_btnValidate).performClick();
        assertTrue(perimeter.isFinishing());
        // Robolectric does not route results between activities, so the perimeter's result code
        // and intent are given to the drawer explicitly.
        shadowOf(drawer).receiveResult(perimeter.getIntent(), shadowOf(perimeter).getResultCode(), shadowOf(perimeter).getResultIntent());
        // With 5 km, the reader's own post, the newest, comes first, Paul's follows, and Luc's
        // must be gone.
        TestSupport.waitUntil("posts within 5 km", () -> items().size() >= 2 && items().get(0).getmContent().equals("Mon post")
                && items().stream().noneMatch(p -> p.getmContent().equals("Post lointain")));
        assertEquals("Post proche", items().get(1).getmContent());

        // Tapping the title goes back to all posts, bringing Luc's distant post back at index 2.
        drawer.findViewById(R.id.ugc_sub_type_title_1).performClick();
        TestSupport.waitUntil("all posts", () -> items().size() >= 3 && items().get(2).getmContent().equals("Post lointain"));
    }

    @Test
    public void publishAPostWithPhotos() throws IOException {
        // The S3 stub copies each upload under the directory in "s3.dir", so a fresh folder per
        // run lets the test find exactly the uploaded files.
        File s3 = new File(RuntimeEnvironment.getApplication().getCacheDir(), "s3-" + System.nanoTime());
        System.setProperty("s3.dir", s3.getPath());
        // Granted ahead so the add-photo tap goes straight to the chooser instead of asking for
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openWall(0);
        pickPhotos(2);
        RecyclerView strip = drawer.findViewById(R.id.selected_images_PP);
        assertTrue(strip.isShown());
        assertEquals(2, strip.getAdapter().getItemCount());

        write("Nos photos du parc");
        waitForFirst("Nos photos du parc");
        // After a successful post the field is cleared and the photo strip's container hidden.
        assertEquals("", ((EditText) drawer.findViewById(R.id.UGC_addParentPost)).getText().toString());
        assertFalse(drawer.findViewById(R.id.UGC_add_picture_container).isShown());
        UGCWallArticles sent = WallSupport.posts("own", "1", "40").data[0];
        // The server keeps the photo URLs as one ";"-separated string; each URL's last path
        // segment is the S3 key's file name, checked on disk below.
        String[] urls = sent.getPictures().split(";");
        assertEquals(2, urls.length);
        for (String url : urls) {
            assertTrue(url, url.startsWith("https://s3.eu-west-2.amazonaws.com/example-bucket/posts/"));
            assertTrue(new File(s3, "example-bucket/posts/" + url.substring(url.lastIndexOf('/') + 1)).isFile());
        }
        RecyclerView images = WallSupport.row(list(), 0).findViewById(R.id.post_front_rv_images);
        assertEquals(2, images.getAdapter().getItemCount());
    }

    @Test
    public void anEmptyPostIsRefused() {
        openWall(0);
        write("");
        EditText field = drawer.findViewById(R.id.UGC_addParentPost);
        // The empty text is caught before any request: the field shows the error and the button
        // stays usable.
        assertEquals(drawer.getString(R.string.missing_article_content), field.getError().toString());
        assertTrue(drawer.findViewById(R.id.UGC_addPostButton).isEnabled());
        // Idles first so that a request, had one been sent, would have reached the server before
        // the check.
        TestSupport.idle();
        assertEquals(0, WallSupport.posts("own", "1", "40").data.length);
    }

    @Test
    public void tenPhotosAtMost() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openWall(0);
        RecyclerView strip = drawer.findViewById(R.id.selected_images_PP);
        // Eleven photos at once are refused as a whole, so the strip stays empty.
        pickPhotos(11);
        assertEquals(drawer.getString(R.string.error_limit_nb_img3), ShadowToast.getTextOfLatestToast());
        assertEquals(0, strip.getAdapter().getItemCount());

        // Six and then five pass one by one, each batch being within the limit, leaving eleven in
        // the strip, which publishing then refuses.
        pickPhotos(6);
        pickPhotos(5);
        assertEquals(11, strip.getAdapter().getItemCount());
        write("Trop de photos");
        assertEquals(drawer.getString(R.string.error_limit_nb_img), ShadowToast.getTextOfLatestToast());
        assertTrue(drawer.findViewById(R.id.UGC_addPostButton).isEnabled());

        // Reset because the next expected toast has the same text as the previous one; without it
        // the assertion would pass on the old toast.
        ShadowToast.reset();
        drawer.findViewById(R.id.UGC_add_picture).performClick();
        assertEquals(drawer.getString(R.string.error_limit_nb_img), ShadowToast.getTextOfLatestToast());
        // At the limit the app shows the toast and opens no chooser.
        assertNull(shadowOf(drawer).getNextStartedActivity());
        TestSupport.idle();
        assertEquals(0, WallSupport.posts("own", "1", "40").data.length);
    }

    @Test
    public void aCancelledCameraShotIsDeleted() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openWall(0);
        drawer.findViewById(R.id.UGC_add_picture).performClick();
        Intent chooser = shadowOf(drawer).getNextStartedActivity();
        // The chooser's first extra initial intent is the camera intent, whose EXTRA_OUTPUT is the
        // file the photo would be written to.
        Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the camera writes part of a photo, then the user goes back
        try (OutputStream out = drawer.getContentResolver().openOutputStream(shot)) {
            out.write(new byte[]{1, 2, 3});
        }
        shadowOf(drawer).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        TestSupport.idle();
        // After the cancel the app must delete the partly written file, so opening it fails, and
        // no photo strip appears.
        assertThrows(FileNotFoundException.class, () -> drawer.getContentResolver().openInputStream(shot));
        assertFalse(drawer.findViewById(R.id.UGC_add_picture_container).isShown());
    }

    @Test
    public void anEditTheServerRefusesLeavesTheEditorUsable() {
        String[] marie = WallSupport.session(reader);
        WallSupport.publish(marie, "Mon post à corriger", "1");
        openWall(1);
        WallSupport.row(list(), 0).findViewById(R.id.ugc_post_menu_button).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView entries = listIn(popup.getContentView());
        // The first entry of the post's menu opens the editor for that post.
        entries.performItemClick(null, 0, entries.getAdapter().getItemId(0));
        UGCArticleRedaction editor = WallSupport.open(drawer, UGCArticleRedaction.class);
        // meanwhile, the post is deleted from another phone
        TestSupport.execute(TestSupport.api(ApiNoResult.class).deletePost(TestSupport.params(
                "user_id", marie[0], "hash", marie[1], "ugc_id", String.valueOf(items().get(0).getmID()))));

        ((EditText) editor.findViewById(R.id.ugcArticleContent)).setText("Mon post corrigé");
        editor.findViewById(R.id.button_validate).performClick();
        // The loader shows while the edit is sent; once the server's refusal arrives it hides and
        // the editor stays open instead of finishing.
        assertTrue(editor.loader.isShowing());
        TestSupport.waitUntil("the answer", () -> !editor.loader.isShowing());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void closingTheScreenBeforeThePostsArrive() {
        WallSupport.closeBeforeTheAnswer(WallSupport.accueil(reader), WallSupport.POSTS);
    }

    @Test
    public void likeThenUnlikeAPost() {
        WallSupport.publish(WallSupport.session(author), "À aimer", "1");
        RecyclerView list = openWall(1);
        // The same view is reused for both taps, so the row must be rebound in place, not
        // replaced.
        View like = WallSupport.row(list, 0).findViewById(R.id.ugc_post_bottom_like_img);

        like.performClick();
        // The button is expected to be disabled while the request runs, so waiting for it to be
        // enabled again ensures the answer was handled.
        TestSupport.waitUntil("the like", () -> like.isEnabled() && items().get(0).getLiked() == 1);
        assertEquals("1", text(list, 0, R.id.ugc_post_bottom_like_text));
        assertEquals(1, WallSupport.posts("all", "1", "40").data[0].getLiked());

        like.performClick();
        TestSupport.waitUntil("the unlike", () -> like.isEnabled() && items().get(0).getLiked() == 0);
        assertEquals("0", text(list, 0, R.id.ugc_post_bottom_like_text));
        assertEquals(0, WallSupport.posts("all", "1", "40").data[0].getLiked());
    }

    @Test
    public void aLikeOnADeletedPostTellsOfTheError() {
        String[] paul = WallSupport.session(author);
        WallSupport.publish(paul, "Bientôt effacé", "1");
        RecyclerView list = openWall(1);
        // Deleted on the server after the wall has loaded, so the list still shows the post when
        // it is liked.
        TestSupport.execute(TestSupport.api(ApiNoResult.class).deletePost(TestSupport.params(
                "user_id", paul[0], "hash", paul[1], "ugc_id", String.valueOf(items().get(0).getmID()))));

        WallSupport.row(list, 0).findViewById(R.id.ugc_post_bottom_like_img).performClick();
        TestSupport.waitUntil("the error", () -> ShadowToast.getLatestToast() != null);
        assertEquals(drawer.getString(R.string.technical_error_content), ShadowToast.getTextOfLatestToast());
        // The row is fetched again, and its like button must be usable again after the failure.
        assertTrue(WallSupport.row(list, 0).findViewById(R.id.ugc_post_bottom_like_img).isEnabled());
    }

    @Test
    public void openAPost() {
        String[] paul = WallSupport.session(author);
        WallSupport.publish(paul, "À lire en entier", "1");
        RecyclerView list = openWall(1);
        View row = WallSupport.row(list, 0);

        row.findViewById(R.id.ugc_post_bottom_comment_container).performClick();
        Intent toComments = shadowOf(drawer).getNextStartedActivity();
        assertTrue(toComments.getBooleanExtra("scrollToComment", false));
        // The default is true here, so a missing extra would fail; opening the comments must
        // explicitly not focus the answer field.
        assertFalse(toComments.getBooleanExtra("setFocus", true));
        row.findViewById(R.id.UGC_answer_ugc_post).performClick();
        assertTrue(shadowOf(drawer).getNextStartedActivity().getBooleanExtra("setFocus", false));

        // A tap on the card opens the article with the post parcelled in "serialize_data" and its
        // author's id.
        row.findViewById(R.id.ugc_item_card_view).performClick();
        UGCArticleActivity article = WallSupport.open(drawer, UGCArticleActivity.class);
        UGCWallArticles shown = article.getIntent().getParcelableExtra("serialize_data");
        assertEquals("À lire en entier", shown.getmContent());
        assertEquals(Integer.parseInt(paul[0]), article.getIntent().getIntExtra("author_id", 0));
        TestSupport.idle();
        assertTrue(WallSupport.shows(article.getWindow().getDecorView(), "À lire en entier"));
    }

    @Test
    public void openAnAuthorsProfile() {
        String[] paul = WallSupport.session(author);
        String[] luc = WallSupport.session(WallSupport.newUser("Luc", "Bernard", 48.8700, 2.3310));
        String[] marie = WallSupport.session(reader);
        WallSupport.publish(paul, "De Paul", "1");
        WallSupport.publish(luc, "De Luc", "1");
        // Published last, so Marie's own post is row 0, Luc's row 1 and Paul's row 2.
        WallSupport.publish(marie, "De moi", "1");
        // Marie has invited Paul: the app keeps that in its cached lists
        ApiResult invited = TestSupport.execute(TestSupport.api(ApiResult.class).answer(TestSupport.params(
                "user_id", marie[0], "hash", marie[1], "user_id2", paul[0], "current_state", "1")));
        assertEquals("ok", invited.result);
        RecyclerView list = openWall(3);
        // The invitation lives in the app's cached lists, which must be loaded before Paul's
        // profile can show it.
        TestSupport.waitUntil("the cached invitations", () -> PopApplication.isInSentList(paul[0]));

        WallSupport.row(list, 0).findViewById(R.id.image_view_post_article_list).performClick();
        // Tapping the reader's own avatar opens nothing.
        assertNull(shadowOf(drawer).getNextStartedActivity());

        WallSupport.row(list, 1).findViewById(R.id.sub_type_list_element_name).performClick();
        Intent toLuc = shadowOf(drawer).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), toLuc.getComponent().getClassName());
        assertEquals(Integer.parseInt(luc[0]), toLuc.getIntExtra("user_id", 0));
        // Luc has no invitation relation with the reader, so the profile intent carries no "type".
        assertFalse(toLuc.hasExtra("type"));

        WallSupport.row(list, 2).findViewById(R.id.image_view_post_article_list).performClick();
        Intent toPaul = shadowOf(drawer).getNextStartedActivity();
        assertEquals(Integer.parseInt(paul[0]), toPaul.getIntExtra("user_id", 0));
        // Paul was invited by the reader, so his profile opens marked as a pending sent
        // invitation.
        assertEquals(User.InvitType.SENT_PENDING, toPaul.getSerializableExtra("type"));
    }
}
