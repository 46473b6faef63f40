package app.fenvofen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import android.widget.EditText;

import androidx.core.content.FileProvider;

import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import app.fenvofen.login.LoginActivity;
import app.fenvofen.login.OnboardingActivity;
import app.fenvofen.stub.ApiServer;
import app.fenvofen.ugc.content.UGCTypeEnum;
import app.fenvofen.ugc.fragment.UGCFunArticleList;
import app.fenvofen.ugc.fragment.UGCMainFragment;
import app.fenvofen.utils.API;
import app.fenvofen.utils.ApiInterface;
import app.fenvofen.utils.ApiResult;
import app.fenvofen.utils.LoginResults;
import retrofit2.Call;

/** What the tests share: the backend stand-in, the main looper, and users made through the app's own calls. */
public final class TestSupport {

    public static final String PASSWORD = "secret1";
    private static ApiServer server;

    private TestSupport() {
    }

    /** One stand-in server per JVM; the app's API setting points at it before API is first used. */
    public static synchronized ApiServer server() {
        if (server == null) {
            server = ApiServer.start();
            System.setProperty("api.url", server.getBaseUrl());
        }
        return server;
    }

    /** The app's own client, as the screens build it, for the given answer type. */
    public static ApiInterface api(Type resType) {
        server();
        API.resType = resType;
        return API.getClient().create(ApiInterface.class);
    }

    public static <T> T execute(Call<T> call) {
        try {
            return call.execute().body();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Map<String, String> params(String... keyValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /**
     * What a new process starts with, for the static state that outlives a Robolectric test: the default
     * ACCUEIL and Fun sections, an event bus without subscribers, and FileProvider's cache of the first test's folders.
     */
    public static void freshProcess() {
        UGCMainFragment.currentUGCTypeEnum = UGCTypeEnum.BRAND;
        UGCFunArticleList.currentSubType = null;
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper (and its clock) until the condition holds, failing after ten seconds. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Starts the activity the given one asked the system to start. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started by " + from.getClass().getSimpleName(), intent != null);
        assertTrue("started " + intent.getComponent(), intent.getComponent().getClassName().equals(expected.getName()));
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Signs the user in through the onboarding and sign-in screens, as a person would; the session lands in Hawk. */
    public static void signIn(String email) {
        server();
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        onboarding.goLogin(null);
        LoginActivity login = next(onboarding, LoginActivity.class);
        ((EditText) login.findViewById(R.id.signin_et_email)).setText(email);
        ((EditText) login.findViewById(R.id.signin_et_password)).setText(PASSWORD);
        login.findViewById(R.id.signin_validate_button).performClick();
        waitUntil("the session", () -> Hawk.contains("signup_done"));
    }

    /** The user's account as the server keeps it, with its session, through the app's own sign-in call; Hawk is left alone. */
    public static LoginResults.LoginResultSet account(String email) {
        return execute(api(LoginResults.class).signin(params("email", email, "password", PASSWORD))).data;
    }

    /** A new signed-up user, created through the app's own sign-up calls; returns its e-mail. */
    public static String newUser(String firstname, String lastname, double lat, double lng) {
        String email = firstname.toLowerCase() + "." + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
        ApiResult first = execute(api(ApiResult.class).signupFirstStepV2(params("email", email, "avatar_url", "a.jpg",
                "firstname", firstname, "lastname", lastname, "password", PASSWORD, "preferences", ":babysitting:",
                "push_type", "a", "gender", "f")));
        String hash = first.data.hash;
        String userId = String.valueOf(first.data.insert_id);
        execute(api(ApiResult.class).updateUserAddress(params("user_id", userId, "hash", hash, "placeID", "p1",
                "address", "1 rue de la Paix, 75002 Paris, France", "street", "1 rue de la Paix", "zipcode", "75002",
                "city", "Paris", "address_lat", String.valueOf(lat), "address_lng", String.valueOf(lng), "country", "France")));
        execute(api(ApiResult.class).updateComments(params("user_id", userId, "hash", hash, "comments", "Bonjour")));
        execute(api(ApiResult.class).setSignupDone(params("user_id", userId, "hash", hash)));
        return email;
    }
}
