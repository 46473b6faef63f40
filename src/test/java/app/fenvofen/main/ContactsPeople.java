package app.fenvofen.main;

import static app.fenvofen.TestSupport.api;
import static app.fenvofen.TestSupport.execute;
import static app.fenvofen.TestSupport.params;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.fenvofen.DrawerActivity;
import app.fenvofen.TestSupport;
import app.fenvofen.utils.ApiResult;
import app.fenvofen.utils.ContactsResults;
import app.fenvofen.utils.LoginResults;
import app.fenvofen.utils.RequestsResults;

/** A parent of the contacts and chat tests, with its own session, acting through the app's own calls. */
final class ContactsPeople {

    final String email;
    final String id;
    final String hash;

    ContactsPeople(String firstname, String lastname) {
        email = TestSupport.newUser(firstname, lastname, 48.8686, 2.3320);
        LoginResults.LoginResultSet account = TestSupport.account(email);
        id = account.id;
        hash = account.hash;
    }

    /** Likes the other parent: an invitation, or a match when the other one already likes back. Returns the relation id. */
    String like(ContactsPeople other) {
        return String.valueOf(execute(api(ApiResult.class).answer(params("user_id", id, "hash", hash,
                "user_id2", other.id, "current_state", "1"))).data.relation_id);
    }

    /** This parent invites the other, who accepts; returns the relation id. */
    String match(ContactsPeople other) {
        like(other);
        return other.like(this);
    }

    void favourite(ContactsPeople other) {
        execute(api(ApiResult.class).setFavorite(params("user_id", id, "hash", hash, "user_id1", id,
                "user_id2", other.id, "value", "1")));
    }

    void write(ContactsPeople to, String relationId, String content) {
        execute(api(ApiResult.class).addConvMessage(params("user_id", id, "hash", hash, "relation_id", relationId,
                "to_id", to.id, "from_id", id, "content", content)));
    }

    ContactsResults contacts() {
        return execute(api(ContactsResults.class).getContacts(params("user_id", id, "hash", hash)));
    }

    RequestsResults requests() {
        return execute(api(RequestsResults.class).getRequests(params("user_id", id, "hash", hash)));
    }

    /** Signs this parent in through the app's screens, then starts the program as the launcher does. */
    ActivityController<DrawerActivity> start() {
        TestSupport.signIn(email);
        ActivityController<DrawerActivity> drawer = Robolectric.buildActivity(DrawerActivity.class).setup();
        settle();
        return drawer;
    }

    /**
     * Runs the main looper until no call of the app is in flight: OkHttp names the thread running a call after
     * its URL and posts the answer to the main looper before giving the name back.
     */
    static void settle() {
        long end = System.currentTimeMillis() + 10_000;
        for (int quiet = 0; quiet < 4 && System.currentTimeMillis() < end; ) {
            boolean busy = Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().startsWith("OkHttp http"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The screen of the given class that the activity asked for last (the program's start may have asked for others). */
    static Intent started(Activity from, Class<?> screen) {
        Intent found = null;
        for (Intent intent; (intent = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (intent.getComponent().getClassName().equals(screen.getName())) {
                found = intent;
            }
        }
        if (found == null) {
            throw new AssertionError("no " + screen.getSimpleName() + " started");
        }
        return found;
    }
}
