package pl.solsano.agenda;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.os.SystemClock;

import org.junit.Before;
import org.junit.runner.RunWith;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import pl.solsano.agenda.appactivities.DeepLinkActivity;
import pl.solsano.agenda.utils.Configuration;
import pl.solsano.agenda.utils.MyApplication;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: each test runs the app against the stand-in server in stubs/, signing in as a
 * user would (the sign-in page, then the deep link back into DeepLinkActivity).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AgendaTestCase {

    protected static final String WORKER = "anna.nowak@agenda.example";
    protected static final String LECTURER = "jan.kowalski@agenda.example";

    protected MyApplication app;

    @Before
    public void startStandIn() throws Exception {
        StubServer.start();
        app = (MyApplication) RuntimeEnvironment.getApplication();
        // The device clock shows the real time: the stand-in dates its cycles from today.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // Android starts the providers that the manifest declares; Robolectric leaves that to the host.
        Robolectric.setupContentProvider(PicassoProvider.class, "pl.solsano.agenda.com.squareup.picasso");
        // Robolectric keeps classes loaded between tests, so the app's cached statics are reset
        // as a new process would have them.
        for (String name : new String[]{"accessToken", "loadedAgendaCode"}) {
            Field field = MyApplication.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Signs in on the sign-in page and follows the deep link; returns the screen the app opens next. */
    protected Intent signIn(String email) throws Exception {
        String link = StubServer.signIn(System.getProperty("agenda.adfs.url"), email);
        return open(DeepLinkActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    /** Starts the activity and waits until it starts another one; null when it starts none. */
    protected Intent open(Class<? extends Activity> activity, Intent intent) throws Exception {
        Robolectric.buildActivity(activity, intent).setup();
        StubServer.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 30000);
        return shadowOf(app).getNextStartedActivity();
    }

    /** The view of the fragment shown in the activity's frame, once pending transactions have run. */
    protected static View content(FragmentActivity activity, int frame) throws Exception {
        StubServer.idleUntil(() -> false, 200);
        return activity.getSupportFragmentManager().findFragmentById(frame).getView();
    }

    /** The main screen of a signed-in user who has seen the tutorial. */
    protected MainActivity signedInMain(String email) throws Exception {
        signIn(email);
        new Configuration(app).save(Configuration.Key.TUTORIAL, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StubServer.idleUntil(() -> false, 300);
        shadowOf(app).clearNextStartedActivities();
        return main;
    }
}
