package app.fenvofen.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.orhanobut.hawk.Hawk;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Map;
import java.util.Random;
import java.util.function.BiFunction;

import app.fenvofen.DrawerActivity;
import app.fenvofen.PopApplication;
import app.fenvofen.R;
import app.fenvofen.TestSupport;
import app.fenvofen.adapters.filterAgeAdapter;
import app.fenvofen.utils.ApiInterface;
import app.fenvofen.utils.ApiNoResult;
import app.fenvofen.utils.ApiRes;
import app.fenvofen.utils.ApiResult;
import app.fenvofen.utils.LoginResults;
import retrofit2.Call;

/**
 * What the home screen tests share: users who live together in a neighbourhood of their own (the
 * server's users persist for the JVM), calls made as one of them through the app's own client, and
 * the main screen started as the launcher does, then destroyed so that its stats timer stops.
 */
final class HomeScreen {

    private static final Random RANDOM = new Random();
    private final double lat = -50 + 100 * RANDOM.nextDouble();
    private final double lng = -170 + 340 * RANDOM.nextDouble();
    private ActivityController<DrawerActivity> controller;

    /** A user living the given distance north of the neighbourhood's centre, CGU version 1 accepted. */
    String user(String firstname, double km) {
        return user(firstname, km, "75002");
    }

    String user(String firstname, double km, String zipcode) {
        String latitude = String.valueOf(lat + km / 111.2);
        String email = TestSupport.newUser(firstname, "Martin", lat + km / 111.2, lng);
        update(email, ApiInterface::updateUserAddress, "placeID", "p1", "address", "1 rue de la Paix",
                "zipcode", zipcode, "city", "Paris", "address_lat", latitude, "address_lng", String.valueOf(lng));
        update(email, ApiInterface::setCguAccepted, "cgu_version", "1");
        return email;
    }

    static LoginResults.LoginResultSet session(String email) {
        return TestSupport.account(email);
    }

    /** Sends one of the app's calls as the given user: the session is added to the given fields. */
    static ApiRes update(String email, BiFunction<ApiInterface, Map<String, String>, Call<? extends ApiRes>> call,
                         String... keyValues) {
        LoginResults.LoginResultSet me = session(email);
        Map<String, String> params = TestSupport.params(keyValues);
        params.put("hash", me.hash);
        params.put("user_id", me.id);
        ApiRes answer = TestSupport.execute(call.apply(TestSupport.api(ApiResult.class), params));
        assertEquals("ok", answer instanceof ApiResult ? ((ApiResult) answer).result : ((ApiNoResult) answer).result);
        return answer;
    }

    /** The given user answers another one ("1" like, "2" pass) through the app's own call; returns the relation. */
    static String answer(String email, String otherEmail, String state) {
        ApiResult answer = (ApiResult) update(email, ApiInterface::answer, "user_id2", session(otherEmail).id,
                "current_state", state);
        return String.valueOf(answer.data.relation_id);
    }

    /**
     * Signs the user in, then starts the main screen; its account refresh is let in before the home
     * screen shows (so the CGU check reads it), then the first cards answer is awaited.
     */
    DrawerActivity start(String email) {
        TestSupport.signIn(email);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        controller = Robolectric.buildActivity(DrawerActivity.class).create();
        TestSupport.waitUntil("the account refresh", () -> Hawk.contains("cgu_accepted"));
        controller.start().postCreate(null).resume().visible();
        DrawerActivity drawer = controller.get();
        TestSupport.waitUntil("the first cards", () ->
                drawer.findViewById(R.id.activity_main_progress_bar).getVisibility() != View.VISIBLE);
        return drawer;
    }

    /** The main screen goes to the background while another screen runs, then comes back. */
    void away(Runnable otherScreen) {
        controller.pause().stop();
        otherScreen.run();
        controller.restart().resume();
    }

    /**
     * Lets the given time pass with the screen drawn at each frame, as a device does: drawers slide
     * from their drawing (computeScroll), which Robolectric alone never runs.
     */
    static void frames(Activity activity, long millis) {
        View decor = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (long time = 0; time < millis; time += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(canvas);
        }
    }

    /** Destroys the main screen (its timer stops) and puts back the statics a new process starts with. */
    void stop() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        PopApplication.resetedPass = false;
        filterAgeAdapter.allIsCheck = true;
    }
}
