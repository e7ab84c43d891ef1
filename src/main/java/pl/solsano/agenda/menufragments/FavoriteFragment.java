/*
 * Shows the lectures marked as favourite in the currently loaded agenda cycle. The constructor
 * fills the list from the database, onCreateView wraps it in a FavoriteListAdapter with a
 * placeholder empty view, and refreshListView repeats the same query and swaps in a new adapter.
 * refreshListView uses listView, so it works only after onCreateView has run.
 */
package pl.solsano.agenda.menufragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import pl.solsano.agenda.R;
import pl.solsano.agenda.adapters.FavoriteListAdapter;
import pl.solsano.agenda.objects.LectureData;
import pl.solsano.agenda.utils.MyApplication;

public class FavoriteFragment extends Fragment {

    private ArrayList<LectureData> allFavoriteLectures;
    private FavoriteListAdapter adapter;
    private WebView adWebView;
    private LinearLayout favoritesPlaceholderLinearLayout;
    private ListView listView;
    private LinearLayout hederLayout;

    public FavoriteFragment() {
        // Both values are passed as strings and bind to the two ? placeholders in order: favourite
        // flag 1 and the loaded agenda code as cycle id.
        List<LectureData> all = LectureData.find(LectureData.class, "is_favorite = ? and cycle_id = ? ", "" + 1, "" + MyApplication.getLoadedAgendaCode());
        allFavoriteLectures = new ArrayList<>(all);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained fragment object survives activity recreation, but onCreateView still runs
        // again and rebuilds the views around it.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_favorite, container, false);

        listView = (ListView) view.findViewById(R.id.lecturesListView);
        favoritesPlaceholderLinearLayout = (LinearLayout) view.findViewById(R.id.empty);

        adapter = new FavoriteListAdapter(getActivity(), allFavoriteLectures,this);
        listView.setAdapter(adapter);
        // The placeholder layout replaces the list whenever the adapter holds no lectures.
        listView.setEmptyView(favoritesPlaceholderLinearLayout);

        // Re-querying here means a retained fragment picks up favourites changed since its
        // constructor ran.
        refreshListView();

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Zapisuje id zaznaczonego fragmentu
        outState.putInt("FragmentMenuId", R.id.item_ulubione);
        super.onSaveInstanceState(outState);
    }

    /**
     * Rebuilds the list from the database and replaces the adapter rather than changing the old
     * one.
     */
    public void refreshListView() {

        List<LectureData> all = LectureData.find(LectureData.class, "is_favorite = ? and cycle_id = ?", "" + 1, "" + MyApplication.getLoadedAgendaCode());
        allFavoriteLectures = new ArrayList<>(all);
        adapter = new FavoriteListAdapter(getActivity(), allFavoriteLectures,this);

        listView.setAdapter(adapter);
        listView.setEmptyView(favoritesPlaceholderLinearLayout);
    }
}
