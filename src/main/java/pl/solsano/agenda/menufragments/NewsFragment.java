/*
 * Shows the news items stored in the local database whose date window contains the current time,
 * in a list the user can refresh by pulling down either the list or its empty placeholder. A
 * refresh asks ApiManager to download and save the items. Its success and error callbacks both
 * stop the spinners and rebuild the list from the database through setAdvertismentList. Rebuilding
 * lowers read status 2 to 1 on every stored item, and tapping an item sets its status to 0 and
 * opens its details. Both paths then ask MainActivity, when it is the host, to update its unread
 * counter.
 */
package pl.solsano.agenda.menufragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import pl.solsano.agenda.MainActivity;
import pl.solsano.agenda.R;
import pl.solsano.agenda.adapters.AdvertismentsListAdapter;
import pl.solsano.agenda.appactivities.ShowAdvertiseDetailsActivity;
import pl.solsano.agenda.objects.News;
import pl.solsano.agenda.retrofit.ApiManager;
import pl.solsano.agenda.utils.MyApplication;
import pl.solsano.agenda.utils.Utils;

public class NewsFragment extends Fragment {

    private ListView listView;
    private AdvertismentsListAdapter adapter;
    private SwipeRefreshLayout swiperefresh, favoritesPlaceholderSwipeRefresh;
    /**
     * Every stored item as loaded by the last rebuild; advList holds only the items inside their
     * date window, and the adapter shows advList.
     */
    private List<News> allAdvList;
    private List<News> advList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance and its fields across configuration changes such as rotation, while
        // onCreateView still runs again and rebuilds the views and the list.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_news, container, false);
        listView = (ListView) rootView.findViewById(R.id.newsListView);
        swiperefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swiperefresh);
        favoritesPlaceholderSwipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.empty);
        // Runs before the listeners are set, so the click handler has an adapter from the first
        // tap.
        setAdvertismentList();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The status is saved before the counter update below, so the counter can see it;
                // notifyDataSetChanged redraws the row with its new status.
                adapter.getItem(position).setReadStatus(0);
                adapter.getItem(position).save();
                adapter.notifyDataSetChanged();
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).setMenuUnreadNewsCounter();
                }

                Intent intent = new Intent(getActivity(), ShowAdvertiseDetailsActivity.class);
                // The extra is stored as an int under ADVERTISEID, so the long database id is
                // converted with Utils.safeLongToInt first.
                intent.putExtra("ADVERTISEID", Utils.safeLongToInt(adapter.getItem(position).getId()));
                startActivity(intent);

            }
        });

        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshContent();
            }
        });

        // The placeholder is the list's empty view, so it needs its own listener: when no item is
        // shown, the user pulls on it instead of the list.
        favoritesPlaceholderSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshContent();
            }
        });

        return rootView;
    }

    private void refreshContent() {
        MyApplication app = ((MyApplication) getActivity().getApplication());
        // The download uses the stored access token, and the result value itself is never read,
        // because the list is rebuilt from the database afterwards.
        ApiManager.Companion.getAllAdvertimentAndSave(MyApplication.getAccessToken(),
                result -> {
                    // The list is rebuilt only while this layout exists and the fragment is still
                    // attached to its activity.
                    if (swiperefresh != null) {
                        if (swiperefresh.isRefreshing()) swiperefresh.setRefreshing(false);
                        if (isAdded()) setAdvertismentList();
                    }
                    if (favoritesPlaceholderSwipeRefresh != null) {
                        if (favoritesPlaceholderSwipeRefresh.isRefreshing())
                            favoritesPlaceholderSwipeRefresh.setRefreshing(false);
                    }
                    Log.d("Agenda", "Pobrano dane newsów");
                },
                e -> {
                    // A failed download still rebuilds the list, from whatever the database held
                    // before the request.
                    if (swiperefresh != null) {
                        if (swiperefresh.isRefreshing()) swiperefresh.setRefreshing(false);
                        if (isAdded()) setAdvertismentList();
                    }
                    if (favoritesPlaceholderSwipeRefresh != null) {
                        if (favoritesPlaceholderSwipeRefresh.isRefreshing())
                            favoritesPlaceholderSwipeRefresh.setRefreshing(false);
                    }
                    Log.e("Agenda", "Błąd pobierania danych newsów " + e.getMessage());
                });
    }

    private void setAdvertismentList() {
        // Reads the full table on every rebuild, so the list includes rows that a refresh has just
        // saved.
        allAdvList = News.listAll(News.class);
        advList = new ArrayList<>();
        for (int i = 0; i < allAdvList.size(); i++) {
            SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.US);
            Calendar dateFrom = Calendar.getInstance();
            Calendar dateTo = Calendar.getInstance();
            Calendar now = Calendar.getInstance();
            now.setTimeInMillis(System.currentTimeMillis());
            // Status 2 is lowered to 1 for every stored item, even one outside its window or with
            // a date that fails to parse, because this step runs before the parse.
            if(allAdvList.get(i).getReadStatus() == 2) {
                allAdvList.get(i).setReadStatus(1);
                allAdvList.get(i).save();
            }

            try {
                dateFrom.setTime(myFormat.parse(allAdvList.get(i).getDateFrom()));
                dateTo.setTime(myFormat.parse(allAdvList.get(i).getDateTo()));
                // Both comparisons are strict, so an item whose start or end equals now is left
                // out. For example, an item that started an hour ago and ends tomorrow is shown,
                // and one that ended a minute ago is not.
                if (dateFrom.before(now) && dateTo.after(now)) {
                    advList.add(allAdvList.get(i));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Runs after the loop, so the counter is refreshed once every item in status 2 has been
        // saved as 1.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setMenuUnreadNewsCounter();
        }
//      sortowanie listy według daty
        Utils.AdvertiseDateComparator adc = new Utils.AdvertiseDateComparator();
        Collections.sort(advList, adc);

        Log.d("krko", "Ogloszenia size: " + advList.size());
        // A new adapter is made on each rebuild instead of updating the old one, and the click
        // handler reads from whichever adapter is current.
        adapter = new AdvertismentsListAdapter(getActivity(), advList);
        // An empty result shows the placeholder layout, so pull-to-refresh stays available.
        listView.setEmptyView(favoritesPlaceholderSwipeRefresh);
        listView.setAdapter(adapter);
    }
}
