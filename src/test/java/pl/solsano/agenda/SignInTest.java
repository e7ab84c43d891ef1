/*
 * Tests the launcher's routing, signing in through the browser page and the deep link it returns,
 * guests who continue without signing in, and failed sign-ins. Each test starts activities with
 * Robolectric and checks which activity the app starts next by reading the class name of that
 * intent's component. It also checks what the app stored along the way: Header, Lecturer and Floor
 * records, the user type, the loaded agenda code and downloaded files. The last test stops the
 * StubServer and starts it again in a finally block, so later tests still have a server.
 */
package pl.solsano.agenda;

import android.content.Intent;
import android.os.Environment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import pl.solsano.agenda.appactivities.DeepLinkActivity;
import pl.solsano.agenda.appactivities.LogToADFSActivity;
import pl.solsano.agenda.appactivities.TutorialActivity;
import pl.solsano.agenda.objects.Floor;
import pl.solsano.agenda.objects.Header;
import pl.solsano.agenda.objects.Lecturer;
import pl.solsano.agenda.utils.Configuration;
import pl.solsano.agenda.utils.MyApplication;
import pl.solsano.agenda.utils.StaticValues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 to 3: the launcher, signing in with the deep link and its routing, and going on without signing in. */
public class SignInTest extends AgendaTestCase {

    @Test
    public void launcherSendsSignedOutUserToSignInAndSignedInUserToStoredAgenda() throws Exception {
        // Before any sign-in the splash screen sends the same empty intent to the sign-in
        // activity, and after signIn(WORKER) it sends it to DeepLinkActivity, so the route depends
        // only on the stored sign-in state.
        assertEquals(LogToADFSActivity.class.getName(), open(SplashScreen.class, new Intent()).getComponent().getClassName());
        signIn(WORKER);
        assertEquals(DeepLinkActivity.class.getName(), open(SplashScreen.class, new Intent()).getComponent().getClassName());
    }

    @Test
    public void signInOpensSignInPageThenDownloadsTheCyclesAndOpensTutorial() throws Exception {
        // StartApp.tap sends a real press and release rather than performClick, and the started
        // intent must be a plain ACTION_VIEW of the agenda.adfs.url property, which
        // StubServer.start sets.
        StartApp.tap(Robolectric.buildActivity(LogToADFSActivity.class).setup().get().findViewById(R.id.button1));
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(System.getProperty("agenda.adfs.url"), browser.getDataString());

        // The first worker sign-in ends at the tutorial, and the test expects two headers, two
        // lecturers and two floors to be stored, with agenda code 1 and main group 1.
        assertEquals(TutorialActivity.class.getName(), signIn(WORKER).getComponent().getClassName());
        assertEquals(2, Header.all(Header.class).size());
        assertEquals(Long.valueOf(1), MyApplication.getLoadedAgendaCode());
        assertEquals(StaticValues.UserType.USER_TYPE_WORKER, app.getUserType());
        assertEquals(Long.valueOf(1), app.getWorker().getMainGroupId());
        assertEquals(2, Lecturer.listAll(Lecturer.class).size());
        assertEquals(2, Floor.listAll(Floor.class).size());
        // Each downloaded file must exist and be non-empty, since File.length gives 0 for a file
        // that is missing.
        File files = new File(Environment.getExternalStorageDirectory(), "files");
        for (String name : new String[]{"cycle1.png", "hotel1.svg", "program.pdf"}) {
            assertTrue(name, new File(files, name).length() > 0);
        }

        // Once the TUTORIAL flag is saved, the same sign-in goes straight to MainActivity.
        new Configuration(app).save(Configuration.Key.TUTORIAL, true);
        assertEquals(MainActivity.class.getName(), signIn(WORKER).getComponent().getClassName());
    }

    @Test
    public void userOfOneCycleIsLoggedIntoIt() throws Exception {
        // This user is expected to get a single Header, agenda code 1 and the lecturer user type.
        assertEquals(TutorialActivity.class.getName(), signIn("maria.lewandowska@agenda.example").getComponent().getClassName());
        assertEquals(1, Header.all(Header.class).size());
        assertEquals(Long.valueOf(1), MyApplication.getLoadedAgendaCode());
        assertEquals(StaticValues.UserType.USER_TYPE_LECTURER, app.getUserType());
    }

    @Test
    public void userWithNoCycleOrOnlyAnEndedOneIsSentBackToSignIn() throws Exception {
        for (String email : new String[]{"ewa.zielinska@agenda.example", "piotr.wisniewski@agenda.example"}) {
            // Both addresses must end back at sign-in with the same toast, and the app must not
            // count as signed in.
            assertEquals(email, LogToADFSActivity.class.getName(), signIn(email).getComponent().getClassName());
            assertEquals("Nowa agenda nie została jeszcze opublikowana, spróbuj zalogować się później.", ShadowToast.getTextOfLatestToast());
            assertFalse(app.isUserLoggedToAgendaCorrectly());
        }
    }

    @Test
    public void continuingWithoutSigningInLoadsTheAgendaForAGuest() throws Exception {
        // This click starts DeepLinkActivity directly, with no browser step, and the test then
        // opens that exact intent.
        Robolectric.buildActivity(LogToADFSActivity.class).setup().get().findViewById(R.id.textView5).performClick();
        Intent deepLink = shadowOf(app).getNextStartedActivity();
        assertEquals(DeepLinkActivity.class.getName(), deepLink.getComponent().getClassName());

        assertEquals(TutorialActivity.class.getName(), open(DeepLinkActivity.class, deepLink).getComponent().getClassName());
        // A guest has the unassigned user type and no main group.
        assertEquals(StaticValues.UserType.USER_TYPE_UNASSIGNED, app.getUserType());
        assertNull(app.getWorker().getMainGroupId());
    }

    @Test
    public void refusedTokenAndLostNetworkGoBackToSignInAndSignInWorksAfterwards() throws Exception {
        // A well-formed deep link whose access token the server refuses.
        Intent refused = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("agenda://login?email=x%40agenda.example&access_token=wrong"));
        assertEquals(LogToADFSActivity.class.getName(), open(DeepLinkActivity.class, refused).getComponent().getClassName());
        assertEquals("Wystąpił problem z logowaniem.", ShadowToast.getTextOfLatestToast());

        // With the server stopped, the same link fails with the data-download toast instead of the
        // sign-in toast.
        StubServer.stop();
        try {
            assertEquals(LogToADFSActivity.class.getName(), open(DeepLinkActivity.class, refused).getComponent().getClassName());
            assertEquals("Wystąpił problem z pobieraniem danych.", ShadowToast.getTextOfLatestToast());
        } finally {
            StubServer.start();
        }
        // After the restart a normal sign-in reaches the tutorial again, so the failed attempts
        // leave nothing that blocks it.
        assertEquals(TutorialActivity.class.getName(), signIn(WORKER).getComponent().getClassName());
    }
}
