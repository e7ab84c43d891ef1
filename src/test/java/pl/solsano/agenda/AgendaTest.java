package pl.solsano.agenda;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalTime;

import pl.solsano.agenda.appactivities.LecturerDetailsActivity;
import pl.solsano.agenda.appactivities.WorkshopParticipandsListActivity;
import pl.solsano.agenda.fragmentswrappers.MapaObiektuActivity;
import pl.solsano.agenda.fragmentswrappers.WrapperAgendaActivity;
import pl.solsano.agenda.objects.LectureData;
import pl.solsano.agenda.objects.Lecturer;
import pl.solsano.agenda.objects.MainGroup;
import pl.solsano.agenda.objectsrelations.LecturerLectureDataRelations;
import pl.solsano.agenda.utils.Configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 7 to 9: product lines, the agenda by day with its row actions (PDF, lecturer, room, groups), and favourites. */
public class AgendaTest extends AgendaTestCase {

    private static View row(View content, int position) {
        ListView list = content.findViewById(R.id.lecturesListView);
        return list.getAdapter().getView(position, null, list);
    }

    private static String topic(View row) {
        return ((TextView) row.findViewById(R.id.textViewTittle)).getText().toString();
    }

    @Test
    public void workerAgendaHasATabForEachDayAndShowsTheChosenDaysLectures() throws Exception {
        View agenda = content(signedInMain(WORKER), R.id.content_frame);
        LinearLayout tabs = agenda.findViewById(R.id.dataLayout);
        assertEquals(3, tabs.getChildCount());
        assertEquals(1, ((ListView) agenda.findViewById(R.id.lecturesListView)).getAdapter().getCount());
        View row = row(agenda, 0);
        assertEquals("Warsztaty kardiologiczne", topic(row));
        ((ViewGroup) row.findViewById(R.id.layoutPrelegenci)).getChildAt(0).findViewById(R.id.itemPersonRelativeLayout).performClick();
        assertEquals(LecturerDetailsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        tabs.getChildAt(0).performClick();
        assertEquals("Otwarcie kongresu", topic(row(agenda, 0)));
    }

    @Test
    public void workerWhoseGroupIsNotStoredStillGetsTheirAgenda() throws Exception {
        signIn(WORKER);
        new Configuration(app).save(Configuration.Key.TUTORIAL, true);
        MainGroup.deleteAll(MainGroup.class);
        View agenda = content(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.content_frame);
        assertEquals("Warsztaty kardiologiczne", topic(row(agenda, 0)));
    }

    @Test
    public void workersOwnProductLineAloneHasTheWhiteIcon() throws Exception {
        MainActivity main = signedInMain(WORKER);
        main.displayView(R.id.item_linie_produktowe);
        GridView grid = content(main, R.id.content_frame).findViewById(R.id.gridView);
        int own = ((MainGroup) grid.getAdapter().getItem(0)).getMainGroupId() == 1L ? 0 : 1;
        View row = grid.getAdapter().getView(own, null, grid);
        assertNotNull(((ImageView) row.findViewById(R.id.iconImageView)).getColorFilter());
        grid.getAdapter().getView(1 - own, row, grid);
        assertNull(((ImageView) row.findViewById(R.id.iconImageView)).getColorFilter());
    }

    @Test
    public void productLineOpensThatGroupsAgenda() throws Exception {
        View lines = content(signedInMain(LECTURER), R.id.content_frame);
        GridView grid = lines.findViewById(R.id.gridView);
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WrapperAgendaActivity.class.getName(), intent.getComponent().getClassName());

        String group = ((MainGroup) grid.getAdapter().getItem(0)).getName();
        WrapperAgendaActivity wrapper = Robolectric.buildActivity(WrapperAgendaActivity.class, intent).setup().get();
        assertTrue(wrapper.getSupportActionBar().getTitle().toString().contains(group));
        assertEquals(Long.valueOf(intent.getLongExtra("mainGroupId", -1)), ((MainGroup) grid.getAdapter().getItem(0)).getMainGroupId());
    }

    @Test
    public void lecturersOwnLecturesOpenPdfGroupAndRoomAndStarIntoFavourites() throws Exception {
        MainActivity main = signedInMain(LECTURER);
        main.displayView(R.id.item_moje_prelekcje);
        View agenda = content(main, R.id.content_frame);
        assertEquals("Nowe terapie", topic(row(agenda, 0)));
        ((ViewGroup) agenda.findViewById(R.id.dataLayout)).getChildAt(0).performClick();
        View row = row(agenda, 0);
        assertEquals("Otwarcie kongresu", topic(row));

        row.findViewById(R.id.imageViewFile).performClick();
        Intent pdf = shadowOf(app).getNextStartedActivity();
        assertEquals("content://pl.solsano.agenda.provider/files/program.pdf", pdf.getDataString());
        assertEquals("application/pdf", pdf.getType());
        ((ViewGroup) row.findViewById(R.id.layoutPrelegenci)).getChildAt(0).findViewById(R.id.textView6).performClick();
        assertEquals(WorkshopParticipandsListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        ((ViewGroup) row.findViewById(R.id.layoutSale)).getChildAt(1).findViewById(R.id.roomItemRelativeLayout).performClick();
        assertEquals(MapaObiektuActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        row.findViewById(R.id.imageViewFavorite).performClick();
        assertEquals(1, LectureData.find(LectureData.class, "is_favorite = ?", "1").size());
        main.displayView(R.id.item_ulubione);
        View favourites = content(main, R.id.content_frame);
        ListView list = favourites.findViewById(R.id.lecturesListView);
        assertEquals(1, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).findViewById(R.id.imageViewFavorite).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, LectureData.find(LectureData.class, "is_favorite = ?", "1").size());
    }

    @Test
    public void lecturerWithNoLecturesOrNoLecturerRecordHasAnEmptyOwnAgenda() throws Exception {
        MainActivity main = signedInMain(LECTURER);
        LecturerLectureDataRelations.deleteAll(LecturerLectureDataRelations.class);
        main.displayView(R.id.item_moje_prelekcje);
        assertEquals(View.VISIBLE, content(main, R.id.content_frame).findViewById(R.id.favoritesPlaceholderLinearLayout).getVisibility());
        Lecturer.deleteAll(Lecturer.class);
        main.displayView(R.id.item_moje_prelekcje);
        assertEquals(View.VISIBLE, content(main, R.id.content_frame).findViewById(R.id.favoritesPlaceholderLinearLayout).getVisibility());
    }

    @Test
    public void rebindingTheOngoingLectureLeavesTheListWhereTheUserScrolled() throws Exception {
        MainActivity main = signedInMain(LECTURER);
        LectureData workshop = LectureData.find(LectureData.class, "lecture_data_id = ?", "3").get(0);
        boolean late = LocalTime.now().isAfter(LocalTime.of(23, 57));
        workshop.setStart(late ? "23:57" : "00:00");
        workshop.setEnd(late ? "00:30" : "23:59");
        workshop.save();
        main.displayView(R.id.item_moje_prelekcje);
        ListView list = content(main, R.id.content_frame).findViewById(R.id.lecturesListView);
        int ongoing = "Warsztaty kardiologiczne".equals(topic(list.getAdapter().getView(0, null, list))) ? 0 : 1;
        // The ongoing row is shown, the user scrolls to the other one, and the ongoing row is bound again.
        list.getAdapter().getView(ongoing, null, list);
        list.setSelection(1 - ongoing);
        list.getAdapter().getView(ongoing, null, list);
        assertEquals(1 - ongoing, list.getSelectedItemPosition());
    }
}
