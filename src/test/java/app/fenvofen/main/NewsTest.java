/*
 * Opens the left drawer's mode d'emploi guide on a phone configuration and checks its three news
 * items. One item is read in a web view and its link followed; another is shared with its banner
 * image. setUp signs up a user through WallSupport and draws frames until the left drawer reports
 * open. It then taps the guide entry and waits for a filled list, and each test opens an item
 * through open(). tearDown closes every screen WallSupport opened.
 */
package app.fenvofen.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;

import app.fenvofen.DrawerActivity;
import app.fenvofen.R;
import app.fenvofen.TestSupport;
import app.fenvofen.model.Actu;
import app.fenvofen.ugc.WallSupport;

/** The mode d'emploi of the left drawer and its news items: reading and sharing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = WallSupport.PHONE)
public class NewsTest {

    private ModeEmploiActivity modeEmploi;
    private ListView list;

    @Before
    public void setUp() {
        DrawerActivity drawer = WallSupport.accueil(WallSupport.newUser("Marie", "Dupont", 48.8686, 2.3320));
        drawer.findViewById(R.id.UGC_main_activity).findViewById(R.id.menu).performClick();
        // the drawer slides in as frames are drawn
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 900, Bitmap.Config.ARGB_8888));
        DrawerLayout drawers = drawer.findViewById(R.id.drawer_layout);
        TestSupport.waitUntil("the left drawer", () -> {
            drawer.getWindow().getDecorView().draw(canvas);
            return drawers.isDrawerOpen(Gravity.START);
        });
        // Tapping this entry starts the guide screen that WallSupport.open picks up next.
        drawer.findViewById(R.id.menu_item_6).performClick();
        modeEmploi = WallSupport.open(drawer, ModeEmploiActivity.class);
        list = modeEmploi.findViewById(R.id.listView);
        // Waits until the list is shown and its adapter holds at least one item, so the tests read
        // a filled list.
        TestSupport.waitUntil("the guide's items", () -> list.isShown() && list.getAdapter() != null && list.getAdapter().getCount() > 0);
    }

    @After
    public void tearDown() {
        WallSupport.closeAll();
    }

    /** Taps a row of the guide and opens the news item it starts. */
    private ActuActivity open(int position) {
        // A fresh row view is built from the adapter for the click, and the position also serves
        // as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return WallSupport.open(modeEmploi, ActuActivity.class);
    }

    @Test
    public void theGuideKeepsItsThreeItems() {
        // Exactly three items; their titles are joined with | to compare in one assertion.
        assertEquals(3, list.getAdapter().getCount());
        String[] titles = new String[3];
        for (int i = 0; i < 3; i++) {
            titles[i] = ((Actu) list.getAdapter().getItem(i)).getTitre();
        }
        assertEquals("Bienvenue sur FenvoFen|Entrer en contact|Le mur des parents", String.join("|", titles));
        assertEquals(modeEmploi.getString(R.string.title_mode_emploi), ((TextView) modeEmploi.findViewById(R.id.title)).getText());

        // The header's menu button finishes the guide screen.
        modeEmploi.findViewById(R.id.menu).performClick();
        assertTrue(modeEmploi.isFinishing());
    }

    @Test
    public void readANewsItemAndFollowItsLink() {
        ActuActivity actu = open(1);
        assertEquals("Entrer en contact", ((TextView) actu.findViewById(R.id.labelTitle)).getText().toString());
        WebView web = actu.findViewById(R.id.webview);
        // The item's HTML body goes into the WebView with a base URL, and its text holds the swipe
        // hint.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Glissez un profil vers la droite"));

        // Calling the WebView client directly takes the place of a tap on a link; the test expects
        // a new screen carrying the address as its url extra.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.parentsapp.example/aide");
        Intent link = shadowOf(actu).getNextStartedActivity();
        assertEquals(Activity.class.getName(), link.getComponent().getClassName());
        assertEquals("https://www.parentsapp.example/aide", link.getStringExtra("url"));
    }

    @Test
    public void shareANewsItem() throws Exception {
        ActuActivity actu = open(2);
        ImageView banner = actu.findViewById(R.id.bannerTop);
        // Sharing needs the banner image, so the test waits until the view has a drawable.
        TestSupport.waitUntil("the banner from the stand-in", () -> banner.getDrawable() != null);
        actu.findViewById(R.id.buttonShare).performClick();

        Intent chooser = shadowOf(actu).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a SEND intent carrying the text, subject and image.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The text ends with the item's page address, which holds its id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://www.parentsapp.example/actu.php?id=24"));
        assertTrue(share.getStringExtra(Intent.EXTRA_SUBJECT).contains("Le mur des parents"));
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is shared as a content URI; reading one byte proves it resolves to data.
        assertEquals("content", image.getScheme());
        try (InputStream in = actu.getContentResolver().openInputStream(image)) {
            assertTrue(in.read() >= 0);
        }
    }
}
