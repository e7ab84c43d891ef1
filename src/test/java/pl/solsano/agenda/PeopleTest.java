/*
 * Checks the lecturer list, the lecturer details screen and workshop groups. The list test reads
 * row titles through getView, filters the list with the search field and follows a row to
 * LecturerDetailsActivity, finding the lecturer again by the LecturerId extra. The details test
 * checks how rows sharing a date hide their header parts and how a recycled row empties its group
 * views. The workshop test goes from the group grid to the participants screen and on to the
 * group's agenda.
 */
package pl.solsano.agenda;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import pl.solsano.agenda.appactivities.LecturerDetailsActivity;
import pl.solsano.agenda.appactivities.WorkshopParticipandsListActivity;
import pl.solsano.agenda.fragmentswrappers.WrapperAgendaActivity;
import pl.solsano.agenda.objects.Lecturer;
import pl.solsano.agenda.objects.MainGroup;
import pl.solsano.agenda.objectsrelations.LectureDataGroupRelations;
import pl.solsano.agenda.utils.MyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 10 to 12: the lecturers list and its search, a lecturer's details, and workshop groups. */
public class PeopleTest extends AgendaTestCase {

    /**
     * Builds a fresh row for the position and returns its title text, which holds the lecturer's
     * name.
     */
    private static String name(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.textViewTittleName)).getText().toString();
    }

    @Test
    public void lecturersAreListedBySurnameWithIndexSearchAndDetails() throws Exception {
        MainActivity main = signedInMain(WORKER);
        main.displayView(R.id.item_prelegenci);
        View content = content(main, R.id.content_frame);
        ListView list = content.findViewById(R.id.prelegenciListView);
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(name(list, 1).contains("Kowalski"));
        assertTrue(name(list, 2).contains("Lewandowska"));
        assertEquals(2, ((ViewGroup) content.findViewById(R.id.side_index)).getChildCount());

        ((EditText) content.findViewById(R.id.editTextSearch)).setText("lewa");
        // With the "lewa" filter the list keeps two rows and the match sits at position 1.
        assertTrue(StubServer.idleUntil(() -> list.getAdapter().getCount() == 2, 5000));
        assertTrue(name(list, 1).contains("Lewandowska"));
        ((EditText) content.findViewById(R.id.editTextSearch)).setText("xyz");
        // A query matching nobody makes the no-results text visible; the field is then cleared so
        // the full list returns before the click.
        assertTrue(StubServer.idleUntil(() -> content.findViewById(R.id.noSearchResultsTextView).getVisibility() == View.VISIBLE, 5000));
        ((EditText) content.findViewById(R.id.editTextSearch)).setText("");

        // Row 1 is Kowalski in the unfiltered list, as asserted above.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(LecturerDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The extra holds the lecturer's database id, with -1 as the default when it is absent.
        Lecturer kowalski = Lecturer.findById(Lecturer.class, details.getLongExtra("LecturerId", -1));
        assertEquals("Kowalski", kowalski.getSurname());
    }

    @Test
    public void lecturerDetailsShowTitleNameDescriptionEmailAndLectures() throws Exception {
        signIn(WORKER);
        Lecturer kowalski = Lecturer.find(Lecturer.class, "surname = ?", "Kowalski").get(0);
        LecturerDetailsActivity details = Robolectric.buildActivity(LecturerDetailsActivity.class,
                new Intent(app, LecturerDetailsActivity.class).putExtra("LecturerId", kowalski.getId())).setup().get();
        assertEquals("dr Jan Kowalski", ((TextView) details.findViewById(R.id.textViewTittle)).getText().toString());
        assertEquals("Kardiolog, wykładowca.", ((TextView) details.findViewById(R.id.textViewDescription)).getText().toString());
        assertEquals("jan.kowalski@agenda.example", ((TextView) details.findViewById(R.id.textViewKontakt)).getText().toString());
        ListView lectures = details.findViewById(R.id.lecturerAgendaList);
        assertEquals(3, lectures.getAdapter().getCount());
        // Rows 1 and 2 share a date: only row 1 gets the date header, yet both show their own lecture.
        View first = lectures.getAdapter().getView(1, null, lectures), second = lectures.getAdapter().getView(2, null, lectures);
        assertTrue(shown(first, R.id.dateLayout) && shown(first, R.id.tittleLayout));
        assertTrue(!shown(second, R.id.dateLayout) && !shown(second, R.id.tittleLayout));
        assertEquals("Warsztaty kardiologiczne", ((TextView) second.findViewById(R.id.textViewTittle)).getText().toString());
        assertTrue(shown(second, R.id.textViewTimeStart) && shown(second, R.id.textViewTittle) && shown(second, R.id.imageViewFile));

        // With more than three group links a row shows only the button, even when it is reused
        // from a row that listed its groups.
        for (long group = 1; group <= 3; group++) {
            // Three new group links for lecture 3 in the loaded agenda, on top of any it already
            // has.
            new LectureDataGroupRelations(3L, group, MyApplication.getLoadedAgendaCode()).save();
        }
        // Row 0 is built fresh and lists two groups, so its group layout has children before it is
        // reused.
        View reused = lectures.getAdapter().getView(0, null, lectures);
        assertEquals(2, ((ViewGroup) reused.findViewById(R.id.layoutGrupy)).getChildCount());
        // Passing the same view as convertView makes the adapter reuse it for row 2.
        lectures.getAdapter().getView(2, reused, lectures);
        assertEquals(0, ((ViewGroup) reused.findViewById(R.id.layoutGrupy)).getChildCount());
        assertTrue(shown(reused, R.id.buttonShowGroups));
    }

    /**
     * Walks from the view up its parents to the row, so a view counts as shown only if it and
     * every ancestor below the row are visible; the row's own visibility is not checked. The id
     * must be inside the row, since a null view makes the loop throw.
     */
    private static boolean shown(View row, int id) {
        for (View view = row.findViewById(id); view != row; view = (View) view.getParent()) {
            if (view.getVisibility() != View.VISIBLE) return false;
        }
        return true;
    }

    @Test
    public void workshopGroupListsSubgroupsWithPeopleAndOpensTheirAgenda() throws Exception {
        MainActivity main = signedInMain(WORKER);
        main.displayView(R.id.item_grupy_warsztatowe);
        // The grid's first item is the Kardiologia main group.
        android.widget.GridView grid = content(main, R.id.content_frame).findViewById(R.id.gridView);
        MainGroup kardiologia = (MainGroup) grid.getAdapter().getItem(0);
        assertEquals("Kardiologia", kardiologia.getName());
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WorkshopParticipandsListActivity.class.getName(), intent.getComponent().getClassName());
        // The intent carries the main group's id, 1, in mainGroupId.
        assertEquals(1L, intent.getLongExtra("mainGroupId", -1));

        WorkshopParticipandsListActivity workshop = Robolectric.buildActivity(WorkshopParticipandsListActivity.class, intent).setup().get();
        assertEquals("Kardiologia", workshop.getTitle().toString());
        ListView subgroups = workshop.findViewById(R.id.workshopGroupListView);
        assertEquals(2, subgroups.getAdapter().getCount());
        View first = subgroups.getAdapter().getView(0, null, subgroups);
        // The first subgroup row is Grupa A, and both of its people layouts must hold child views.
        assertEquals("Grupa A", ((TextView) first.findViewById(R.id.textView8)).getText().toString());
        assertTrue(((ViewGroup) first.findViewById(R.id.uczestnicyLayout)).getChildCount() > 0);
        assertTrue(((ViewGroup) first.findViewById(R.id.prowadzacyLayout)).getChildCount() > 0);
        first.findViewById(R.id.zobaczAgendeButton).performClick();
        assertEquals(WrapperAgendaActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
