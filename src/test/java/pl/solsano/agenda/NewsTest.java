/*
 * Covers the news list and the details screens. The first test empties News so the list shows its
 * empty view, fires the refresh listener read by reflection from SwipeRefreshLayout, and checks
 * that the two returned items show newest first, that showing the list cleared the menu counter,
 * that a click sets the read status and opens ShowAdvertiseDetailsActivity, and that a refresh
 * answered after leaving the screen ends with the spinner stopped. The second test opens
 * NewsDetailsActivity for a stored news row by its database id.
 */
package pl.solsano.agenda;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import pl.solsano.agenda.appactivities.NewsDetailsActivity;
import pl.solsano.agenda.appactivities.ShowAdvertiseDetailsActivity;
import pl.solsano.agenda.objects.News;
import pl.solsano.agenda.retrofit.ApiManager;
import pl.solsano.agenda.utils.MyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 14: current news with pull to refresh, seen and read marks, and a news item's details. */
public class NewsTest extends AgendaTestCase {

    @Test
    public void pullingDownFetchesCurrentNewsNewestFirstAndSeeingThemClearsTheCounter() throws Exception {
        MainActivity main = signedInMain(WORKER);
        TextView counter = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu()
                .findItem(R.id.item_ogloszenia).getActionView().findViewById(R.id.counter);
        assertTrue(StubServer.idleUntil(() -> "2".contentEquals(counter.getText()), 10000));
        // With the table empty before the screen opens, the list starts empty and the refresh must
        // fetch the items itself.
        News.deleteAll(News.class);
        main.displayView(R.id.item_ogloszenia);
        View content = content(main, R.id.content_frame);
        assertEquals(View.VISIBLE, content.findViewById(R.id.empty).getVisibility());

        // SwipeRefreshLayout offers no public way to fire its listener, so the private mListener
        // field is read and called directly; the empty view is itself a SwipeRefreshLayout.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(content.findViewById(R.id.empty))).onRefresh();
        ListView list = content.findViewById(R.id.newsListView);
        assertTrue(StubServer.idleUntil(() -> list.getAdapter().getCount() == 2, 10000));
        // Position 0 holds the newest item, Kolacja, the news with id 2.
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("Kolacja", ((TextView) newest.findViewById(R.id.textViewTitle)).getText().toString());

        // The counter is blank once the list has been shown.
        assertEquals("", counter.getText().toString());
        list.performItemClick(newest, 0, 0);
        assertEquals(0, News.find(News.class, "news_id = ?", "2").get(0).getReadStatus());
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(ShowAdvertiseDetailsActivity.class.getName(), details.getComponent().getClassName());
        ShowAdvertiseDetailsActivity shown = Robolectric.buildActivity(ShowAdvertiseDetailsActivity.class, details).setup().get();
        assertTrue(shadowOf((WebView) shown.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.contains("Kolacja o 19:00"));

        // A refresh whose answer arrives after the user has left the news screen changes nothing on screen.
        main.displayView(R.id.item_ogloszenia);
        SwipeRefreshLayout swipe = content(main, R.id.content_frame).findViewById(R.id.swiperefresh);
        // setRefreshing(true) only shows the spinner, so the listener is called by hand to start
        // the fetch.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The user leaves for the map screen before the answer arrives; the wait then checks that
        // the old layout still ends its refreshing state.
        main.displayView(R.id.item_mapa);
        assertTrue(StubServer.idleUntil(() -> !swipe.isRefreshing(), 10000));
    }

    @Test
    public void newsDetailsShowTheStoredItem() throws Exception {
        signIn(WORKER);
        // The details screen reads a stored row, so the news are fetched with no-op callbacks and
        // awaited by their count.
        ApiManager.Companion.getAllAdvertimentAndSave(MyApplication.getAccessToken(), saved -> { }, error -> { });
        StubServer.idleUntil(() -> News.listAll(News.class).size() == 3, 10000);
        News news = News.find(News.class, "news_id = ?", "1").get(0);
        NewsDetailsActivity details = Robolectric.buildActivity(NewsDetailsActivity.class,
                new Intent(app, NewsDetailsActivity.class).putExtra("newsDbId", news.getId())).setup().get();
        assertEquals("Zmiana sali", ((TextView) details.findViewById(R.id.textViewTitle)).getText().toString());
        assertEquals("Warsztaty odbędą się w Sali C.", ((TextView) details.findViewById(R.id.textViewDesc)).getText().toString());
    }
}
