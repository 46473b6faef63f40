/*
 * Exercises the troc section of the ACCUEIL tab on a phone-sized screen. setUp registers a seller
 * and a reader. Each test publishes ads through the API as one of them, opens the section as the
 * reader through openTroc, and checks the list's rows, its adapter's dataset and the server's
 * copy. items() reads the adapter's dataset directly, so waits can poll data rather than views.
 * tearDown closes the screens opened through both WallSupport and ArticleScreens, since one test
 * launches the main screen through ArticleScreens.
 */
package app.fenvofen.ugc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import app.fenvofen.DrawerActivity;
import app.fenvofen.R;
import app.fenvofen.TestSupport;
import app.fenvofen.ugc.activity.UGCPerimeterActivity;
import app.fenvofen.ugc.adapters.UGCWallArticlesList;
import app.fenvofen.ugc.model.UGCWallArticles;

/** The troc ads of the ACCUEIL tab: browsing, publishing and liking ads. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = WallSupport.PHONE)
public class TrocTest {

    /**
     * Emails returned by WallSupport.newUser; a test turns them into sessions when it must publish
     * as that user.
     */
    private String seller;
    private String reader;
    /**
     * The main screen set by openTroc or by a test itself; list() and items() read from it, so
     * they need it set first.
     */
    private DrawerActivity drawer;

    @Before
    public void setUp() {
        // The two positions lie about 200 m apart, well inside the 100 km perimeter used below, so
        // the reader sees the seller's ads.
        seller = WallSupport.newUser("Paul", "Martin", 48.8700, 2.3300);
        reader = WallSupport.newUser("Marie", "Dupont", 48.8686, 2.3320);
    }

    @After
    public void tearDown() {
        WallSupport.closeAll();
        ArticleScreens.closeAll();
    }

    /**
     * With atLeast 0, WallSupport.rows only waits for an adapter, not for shown rows, which suits
     * tests that start with no ads.
     */
    private void openTroc(int atLeast) {
        drawer = WallSupport.accueil(reader);
        WallSupport.menu(drawer, WallSupport.TROC);
        WallSupport.rows(drawer, R.id.ugc_post_fragment_recycler_view, atLeast);
    }

    private RecyclerView list() {
        return drawer.findViewById(R.id.ugc_post_fragment_recycler_view);
    }

    private List<UGCWallArticles> items() {
        // Casts to UGCWallArticlesList and reads mDataset again on every call, so waits see each
        // update.
        return ((UGCWallArticlesList) list().getAdapter()).mDataset;
    }

    @Test
    public void browseAdsNearby() {
        String[] paul = WallSupport.session(seller);
        // ugc_type "1" is a wall post and "3" a troc ad, so only the second may appear in the troc
        // list.
        WallSupport.publish(paul, "Pas une annonce", "1");
        WallSupport.publish(paul, "Poussette à donner", "3");
        openTroc(1);
        assertEquals("Poussette à donner", items().get(0).getmContent());
        assertTrue(items().stream().noneMatch(p -> p.getmContent().equals("Pas une annonce")));
        TextView row = WallSupport.row(list(), 0).findViewById(R.id.ugc_post_content);
        assertEquals("Poussette à donner", row.getText().toString());
        assertEquals(drawer.getString(R.string.my_ads), ((TextView) drawer.findViewById(R.id.ugc_user_post_text)).getText());

        // Switching to my ads shows the empty view, since the reader has published nothing.
        drawer.findViewById(R.id.ugc_user_post_text).performClick();
        TestSupport.waitUntil("my ads: none", () -> drawer.findViewById(R.id.emptyListPost).isShown());

        drawer.findViewById(R.id.ugc_post_location).performClick();
        UGCPerimeterActivity perimeter = WallSupport.open(drawer, UGCPerimeterActivity.class);
        // The perimeter screen opens showing 100 km as its current value.
        assertEquals("100 km", ((TextView) perimeter.findViewById(R.id.ugc_labelCurrentValue)).getText().toString());
    }

    @Test
    public void theTrocSectionIsShownAgainAfterAnotherTab() {
        openTroc(0);
        AHBottomNavigation bar = drawer.findViewById(R.id.navigation);
        // Leaving for tab 0 and coming back to tab 1 must bring back the troc list with the share
        // title.
        bar.getViewAtPosition(0).performClick();
        TestSupport.idle();
        bar.getViewAtPosition(1).performClick();
        TestSupport.waitUntil("the troc list again", () -> drawer.findViewById(R.id.ugc_post_fragment_recycler_view) != null);
        assertEquals(drawer.getString(R.string.title_share),
                ((TextView) drawer.findViewById(R.id.ugc_sub_type_title_1)).getText().toString());
    }

    @Test
    public void closingTheScreenBeforeTheAdsArrive() {
        // Closing the main screen before the ads load must not fail when the answers arrive for
        // the closed screen.
        WallSupport.closeBeforeTheAnswer(WallSupport.accueil(reader), WallSupport.TROC);
    }

    @Test
    public void publishAnAdWithAPhoto() throws IOException {
        // A new directory for each run, passed through the s3.dir property; the checks below look
        // in it for the uploaded photo.
        File s3 = new File(RuntimeEnvironment.getApplication().getCacheDir(), "s3-" + System.nanoTime());
        System.setProperty("s3.dir", s3.getPath());
        openTroc(0);

        // the first tap asks for the storage permission; once granted, the picker opens
        drawer.findViewById(R.id.UGC_add_picture).performClick();
        // The first tap only records a permission request; the test grants it in the shadow app
        // and replays the result, since Robolectric never answers the request itself.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(drawer).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        drawer.onRequestPermissionsResult(shadowOf(drawer).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The picker comes as a chooser intent, answered below with the URI of a real JPEG file.
        Intent chooser = shadowOf(drawer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "velo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 640x480 bitmap compressed at quality 80 gives a real JPEG for the picker's result.
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        shadowOf(drawer).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        TestSupport.idle();
        // The one picked photo appears in the list of selected images.
        assertEquals(1, ((RecyclerView) drawer.findViewById(R.id.selected_images_PP)).getAdapter().getItemCount());

        EditText field = drawer.findViewById(R.id.UGC_addParentPost);
        field.setText("Vends vélo enfant");
        drawer.findViewById(R.id.UGC_addPostButton).performClick();
        // The new ad must top the list, and the field must be empty once the post went through.
        TestSupport.waitUntil("the new ad", () -> !items().isEmpty() && items().get(0).getmContent().equals("Vends vélo enfant"));
        assertEquals("", field.getText().toString());
        // Reads the signed-in reader's own troc ads within 100 km; the newest must be the one just
        // sent.
        UGCWallArticles sent = WallSupport.posts("own", "3", "100").data[0];
        assertEquals("Vends vélo enfant", sent.getmContent());
        // The first picture URL's last path segment must name a file under fenvofen/posts in the
        // s3 directory, so a URL ending in /abc.jpg maps to fenvofen/posts/abc.jpg.
        String url = sent.getPictures().split(";")[0];
        assertTrue(new File(s3, "fenvofen/posts/" + url.substring(url.lastIndexOf('/') + 1)).isFile());
        // No own wall posts within 40 km: the ad went to troc only.
        assertEquals(0, WallSupport.posts("own", "1", "40").data.length);
    }

    @Test
    public void anEmptyAdIsRefused() {
        openTroc(0);
        drawer.findViewById(R.id.UGC_addPostButton).performClick();
        EditText field = drawer.findViewById(R.id.UGC_addParentPost);
        // An empty field gets the missing-content error; idle then lets any request finish before
        // the server is checked for zero own ads.
        assertEquals(drawer.getString(R.string.missing_ads_content), field.getError().toString());
        TestSupport.idle();
        assertEquals(0, WallSupport.posts("own", "3", "100").data.length);
    }

    @Test
    public void likeThenUnlikeAnAd() {
        WallSupport.publish(WallSupport.session(seller), "Jouets à échanger", "3");
        openTroc(1);
        View row = WallSupport.row(list(), 0);
        View like = row.findViewById(R.id.ugc_post_bottom_like_img);
        // Each wait requires the button enabled again as well as the dataset updated, so the
        // second tap is not made while the first is still pending.
        like.performClick();
        TestSupport.waitUntil("the like", () -> like.isEnabled() && items().get(0).getLiked() == 1);
        assertEquals("1", ((TextView) WallSupport.row(list(), 0).findViewById(R.id.ugc_post_bottom_like_text)).getText().toString());
        // The server's copy agrees: the first ad's liked flag is 1.
        assertEquals(1, WallSupport.posts("all", "3", "100").data[0].getLiked());

        like.performClick();
        TestSupport.waitUntil("the unlike", () -> like.isEnabled() && items().get(0).getLiked() == 0);
        assertFalse(WallSupport.posts("all", "3", "100").data[0].getLiked() == 1);
    }

    @Test
    public void newAdsAreStillOfferedAfterTheScreenIsPausedWithoutBeingStopped() {
        String[] paul = WallSupport.session(seller);
        WallSupport.publish(paul, "Première annonce", "3");
        // Signs in and launches through ArticleScreens instead of openTroc, so the test holds the
        // controller and can pause and resume the screen.
        WallSupport.signIn(reader);
        ActivityController<DrawerActivity> screen = ArticleScreens.launch();
        drawer = screen.get();
        ArticleScreens.section(drawer, ArticleScreens.TROC);
        WallSupport.rows(drawer, R.id.ugc_post_fragment_recycler_view, 1);

        // a dialog over the screen pauses it without stopping it
        screen.pause().resume();
        // Published after the resume, the new ad must still be announced by the new-ads button;
        // that waits on the app's 10 s refresh timer, hence waitLong.
        WallSupport.publish(paul, "Nouvelle annonce", "3");
        View newAds = drawer.findViewById(R.id.btn_load_new_post);
        WallSupport.waitLong("the new-ads button", newAds::isShown);
        newAds.performClick();
        TestSupport.waitUntil("the new ad", () -> items().get(0).getmContent().equals("Nouvelle annonce"));
    }

    @Test
    public void theLastAdStillOpensItsMenuAfterAnEarlierAdIsDeleted() {
        String[] marie = WallSupport.session(reader);
        WallSupport.publish(marie, "Annonce A", "3");
        WallSupport.publish(marie, "Annonce B", "3");
        openTroc(2);
        // Switches to my ads, where the reader's two ads are listed.
        drawer.findViewById(R.id.ugc_user_post_text).performClick();
        TestSupport.waitUntil("my two ads", () -> items().size() == 2);
        WallSupport.row(list(), 1);
        assertEquals("both rows on screen, each bound with its position", 2, list().getChildCount());

        // newest first: delete "Annonce B", then "Annonce A" from the row left
        ArticleScreens.chooseMenu(WallSupport.row(list(), 0).findViewById(R.id.ugc_post_menu_button), R.id.menu2);
        ArticleScreens.confirm();
        TestSupport.waitUntil("Annonce B gone", () -> items().size() == 1);
        // After the first delete the remaining ad sits at row 0, and its menu must still act on
        // it.
        ArticleScreens.chooseMenu(WallSupport.row(list(), 0).findViewById(R.id.ugc_post_menu_button), R.id.menu2);
        ArticleScreens.confirm();
        TestSupport.waitUntil("Annonce A gone", () -> items().isEmpty());
        // The server holds no own troc ads once both deletes went through.
        assertEquals(0, WallSupport.posts("own", "3", "100").data.length);
    }
}
