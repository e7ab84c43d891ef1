/*
 * Checks picking an agenda and the tutorial. The first test clicks the second of two stored cycles
 * and expects its cycle id to become the loaded agenda code before the tutorial opens. The second
 * opens the tutorial from the intent signIn returns for a lecturer, jumps to the last of its seven
 * pages and finishes it, which must set the TUTORIAL flag and start MainActivity.
 */
package pl.solsano.agenda;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import pl.solsano.agenda.appactivities.TutorialActivity;
import pl.solsano.agenda.objects.Header;
import pl.solsano.agenda.utils.Configuration;
import pl.solsano.agenda.utils.MyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 4 and 5: choosing an agenda from the stored cycles, and the tutorial. */
public class ChoiceTest extends AgendaTestCase {

    @Test
    public void choosingAStoredAgendaLogsIntoThatCycle() throws Exception {
        signIn(WORKER);
        AgendaSelectionActivity selection = Robolectric.buildActivity(AgendaSelectionActivity.class).setup().get();
        ListView list = selection.findViewById(R.id.agenda_list_view);
        assertEquals(2, list.getAdapter().getCount());
        Header second = (Header) list.getAdapter().getItem(1);
        // performItemClick needs a row view, so getView with no convertView builds a fresh one for
        // position 1.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals(second.getCycleId(), MyApplication.getLoadedAgendaCode());
        assertEquals(TutorialActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void lecturerTutorialHasTheFavouritesPagesAndItsLastPageOpensTheMainScreen() throws Exception {
        TutorialActivity activity = Robolectric.buildActivity(TutorialActivity.class, signIn(LECTURER)).setup().get();
        ViewPager pager = activity.findViewById(R.id.tutorialViewPager);
        assertEquals(7, pager.getAdapter().getCount());
        // The page is switched without smooth scrolling, then the looper idles briefly so the
        // pager creates the page's views.
        pager.setCurrentItem(6, false);
        StubServer.idleUntil(() -> false, 200);
        View finish = null;
        // The pager also holds neighbouring pages as children, so the finish button is taken from
        // whichever child shows it.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.zakonczButton);
            if (button.getVisibility() == View.VISIBLE) {
                finish = button;
            }
        }
        assertFalse(new Configuration(app).getBoolean(Configuration.Key.TUTORIAL));
        finish.performClick();
        assertTrue(new Configuration(app).getBoolean(Configuration.Key.TUTORIAL));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
