/*
 * Checks the hotel map screens. The first test goes from the map menu item to the hotel list and
 * into the first hotel's map, loaded as a local HTML page beside a copy of the downloaded SVG;
 * loaded then reports the page finished so the screen issues its loadImage call, and a room search
 * changes that call. The other tests open MapaObiektuActivity for one room by its database id and
 * check the floor it opens on or the no-map layout.
 */
package pl.solsano.agenda;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;

import pl.solsano.agenda.fragmentswrappers.MapaObiektuActivity;
import pl.solsano.agenda.objects.Header;
import pl.solsano.agenda.objects.Room;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 13: the cycle's hotels, a hotel's map with its floors and room search, and a room's map. */
public class MapTest extends AgendaTestCase {

    /** The page finishing loading, which the host's WebView would report. */
    private static WebView loaded(View map) {
        WebView web = map.findViewById(R.id.mapaWebView);
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        return web;
    }

    @Test
    public void hotelMapShowsItsFloorsAndMarksTheRoomFound() throws Exception {
        MainActivity main = signedInMain(WORKER);
        main.displayView(R.id.item_mapa);
        ListView hotels = content(main, R.id.content_frame).findViewById(R.id.hotelListView);
        assertEquals(2, hotels.getAdapter().getCount());
        hotels.performItemClick(hotels.getAdapter().getView(0, null, hotels), 0, 0);

        View map = content(main, R.id.content_frame);
        assertEquals("Hotel Zamek", main.getSupportActionBar().getTitle());
        // The first hotel has two floors in the cycle data, and the data layout holds two
        // children.
        assertEquals(2, ((ViewGroup) map.findViewById(R.id.dataLayout)).getChildCount());
        File mapDir = new File(app.getFilesDir(), "map");
        assertEquals("file://" + new File(mapDir, "mapa.html").getAbsolutePath(), shadowOf((WebView) map.findViewById(R.id.mapaWebView)).getLastLoadedUrl());
        // The map file in app storage must be a byte-for-byte copy of the SVG downloaded to
        // external storage.
        assertArrayEquals(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "files/hotel1.svg").toPath()),
                Files.readAllBytes(new File(mapDir, "map.svg").toPath()));
        WebView web = loaded(map);
        assertEquals("javascript:loadImage(0, -60, -50)", shadowOf(web).getLastLoadedUrl());

        ((EditText) map.findViewById(R.id.searchClearableEditText)).setText("Sala B");
        ListView rooms = map.findViewById(R.id.roomsListView);
        // The room list is filtered after the text change, so it is polled until the single match
        // appears.
        assertTrue(StubServer.idleUntil(() -> rooms.getCount() == 1, 5000));
        rooms.performItemClick(rooms.getAdapter().getView(0, null, rooms), 0, 0);
        // Picking the found room changes the second and third loadImage arguments while the first
        // stays 0.
        assertEquals("javascript:loadImage(0, 235, 350)", shadowOf(web).getLastLoadedUrl());
    }

    private MapaObiektuActivity roomMap(String room) {
        // The room is looked up by name among the stored rows and its database id is passed in
        // room_db_id.
        return Robolectric.buildActivity(MapaObiektuActivity.class, new Intent(app, MapaObiektuActivity.class)
                .putExtra("room_db_id", Room.find(Room.class, "name = ?", room).get(0).getId())).setup().get();
    }

    private View noMapScreen(String room) throws Exception {
        return content(roomMap(room), R.id.mapaObiektuFragment).findViewById(R.id.plugLinearLayout);
    }

    @Test
    public void roomOpensItsHotelMapOnItsFloor() throws Exception {
        signIn(WORKER);
        MapaObiektuActivity activity = roomMap("Sala C");
        View map = content(activity, R.id.mapaObiektuFragment);
        assertEquals("Hotel Zamek", activity.getSupportActionBar().getTitle());
        // Sala C opens with a first loadImage argument of 1, unlike the room of the first test.
        assertEquals("javascript:loadImage(1, 125, 900)", shadowOf(loaded(map)).getLastLoadedUrl());
    }

    @Test
    public void roomOfAHotelWithoutMapOrWithNoStoredHeaderShowsTheNoMapScreen() throws Exception {
        signIn(WORKER);
        assertEquals(View.VISIBLE, noMapScreen("Sala Portowa").getVisibility());
        // With the headers deleted, even a room of a hotel that has a map shows the no-map layout.
        Header.deleteAll(Header.class);
        assertEquals(View.VISIBLE, noMapScreen("Sala C").getVisibility());
    }
}
