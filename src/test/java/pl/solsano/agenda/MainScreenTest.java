/*
 * Exercises MainActivity after sign-in for both user types, and the logout path. The worker test
 * accepts the first dialog, expects a READ_PHONE_STATE request, waits for the news counter, then
 * checks the title, menu visibility and version text and switches agenda through displayView. The
 * lecturer test checks the starting fragment and which menu items show, and the logout test
 * confirms the dialog, follows the started SplashScreen and expects the sign-in screen after it.
 */
package pl.solsano.agenda;

import android.Manifest;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import pl.solsano.agenda.appactivities.DeepLinkActivity;
import pl.solsano.agenda.appactivities.LogToADFSActivity;
import pl.solsano.agenda.fragments.NoDataFragment;
import pl.solsano.agenda.menufragments.AgendaFragment;
import pl.solsano.agenda.menufragments.ProductLinesFragment;
import pl.solsano.agenda.objects.Header;
import pl.solsano.agenda.utils.Configuration;
import pl.solsano.agenda.utils.MyApplication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6, the main screen for each user type, and job 15, logging out. */
public class MainScreenTest extends AgendaTestCase {

    private static Menu menu(MainActivity main) {
        return ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
    }

    @Test
    public void workerSeesOwnAgendaTitledByGroupWithNewsCounterAndCanSwitchAgenda() throws Exception {
        MainActivity main = signedInMain(WORKER);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The permission request follows the dialog's positive button, so it is polled for up to
        // two seconds.
        assertTrue(StubServer.idleUntil(() -> shadowOf(main).getLastRequestedPermission() != null, 2000));
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        Menu menu = menu(main);
        TextView counter = menu.findItem(R.id.item_ogloszenia).getActionView().findViewById(R.id.counter);
        // contentEquals is used because getText returns a CharSequence, which need not be a String
        // equal to "2".
        assertTrue(StubServer.idleUntil(() -> "2".contentEquals(counter.getText()), 10000));

        assertEquals("Kongres wiosenny, Kardiologia, Grupa A", main.getSupportActionBar().getTitle());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof AgendaFragment);
        assertTrue(menu.findItem(R.id.item_moja_agenda).isVisible());
        // Each item listed here must be hidden for a worker.
        for (int hidden : new int[]{R.id.item_agenda, R.id.item_ulubione, R.id.item_linie_produktowe2, R.id.item_moje_prelekcje}) {
            assertFalse(menu.findItem(hidden).isVisible());
        }
        assertEquals("Wersja aplikacji 1.0", ((TextView) ((NavigationView) main.findViewById(R.id.nav_view))
                .getHeaderView(0).findViewById(R.id.versionBadgeTextView)).getText());

        assertTrue(menu.findItem(R.id.switch_agenda_item).isVisible());
        assertEquals(2, menu.findItem(R.id.switch_agenda_item).getSubMenu().size());
        // displayView(2) is expected to make 2 the loaded agenda code and start MainActivity
        // again, switching the agenda rather than the fragment.
        main.displayView(2);
        assertEquals(Long.valueOf(2), MyApplication.getLoadedAgendaCode());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withNoStoredAgendaHeaderTheMainScreenShowsNoData() throws Exception {
        signIn(WORKER);
        new Configuration(app).save(Configuration.Key.TUTORIAL, true);
        // Every Header is deleted before the activity is built, so it has no agenda to show and
        // falls back to NoDataFragment.
        Header.deleteAll(Header.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof NoDataFragment);
    }

    @Test
    public void lecturerStartsOnProductLinesWithoutWorkerItems() throws Exception {
        MainActivity main = signedInMain(LECTURER);
        Menu menu = menu(main);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ProductLinesFragment);
        for (int hidden : new int[]{R.id.item_moja_agenda, R.id.item_agenda, R.id.item_grupy_warsztatowe}) {
            assertFalse(menu.findItem(hidden).isVisible());
        }
        for (int shown : new int[]{R.id.item_ulubione, R.id.item_moje_prelekcje, R.id.item_prelegenci, R.id.item_wylogowanie}) {
            assertTrue(menu.findItem(shown).isVisible());
        }
    }

    @Test
    public void logoutAfterConfirmationClearsDataAndStartsOver() throws Exception {
        MainActivity main = signedInMain(WORKER);
        // The logout item is passed straight to the selection handler, which asks for confirmation
        // in a dialog.
        main.onNavigationItemSelected(menu(main).findItem(R.id.item_wylogowanie));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The started activity is polled for up to five seconds after the confirmation.
        StubServer.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 5000);

        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), splash.getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertFalse(app.isUserLoggedToAgendaCorrectly());
        // open runs the splash screen with the intent it was started with; with the user logged
        // out it must lead to LogToADFSActivity.
        assertEquals(LogToADFSActivity.class.getName(), open(SplashScreen.class, splash).getComponent().getClassName());
    }
}
