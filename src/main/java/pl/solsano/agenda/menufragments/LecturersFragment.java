/*
 * Lists all lecturers alphabetically, with a side letter index, a search box and a tap-through to
 * details. The constructor loads and sorts every Lecturer and builds mapIndex, which onCreateView
 * turns into clickable letters before adding a header and the adapter. Each text change cancels
 * any pending SearchLecturersTask and either starts a new one with the typed text or, when empty,
 * restores the full list through setAllLecturer. backFromSearch takes a result list and shows it
 * or the no-results layout. Because the header sits at list position 0, index positions are stored
 * plus one and click positions are taken minus one.
 */
package pl.solsano.agenda.menufragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pl.solsano.agenda.R;
import pl.solsano.agenda.adapters.LecturerListAdapter;
import pl.solsano.agenda.appactivities.LecturerDetailsActivity;
import pl.solsano.agenda.asynctask.SearchLecturersTask;
import pl.solsano.agenda.objects.Lecturer;
import pl.solsano.agenda.utils.MyApplication;
import pl.solsano.agenda.utils.Utils;

public class LecturersFragment extends Fragment {

    /**
     * Full sorted list, filled once in the constructor; setAllLecturer copies from it.
     */
    public ArrayList<Lecturer> allLecturersList;
    /**
     * Working copy that is given to the adapter in onCreateView.
     */
    public ArrayList<Lecturer> tmpLecturersList;
    public LecturerListAdapter lecturerAdapter;
    public SearchLecturersTask search;
    /**
     * Keys are first surname characters in the order they first appear; values are header-adjusted
     * list positions.
     */
    private Map<String,Integer> mapIndex;

    private MyApplication app;
    public ImageView imageRemoveSearch;
    public ListView prelegenciListView;
    private EditText editTextSearch;
    private LinearLayout noSearchResultsTextView;
    private WebView adWebView;

    /**
     * The index is built here, before any view exists, so displayIndex can use it in onCreateView;
     * it reflects the lecturers present when the fragment was constructed.
     */
    public LecturersFragment() {
        allLecturersList = new ArrayList<>(Lecturer.listAll(Lecturer.class));
        Collections.sort(allLecturersList, new Utils.lecturerAlphabeticalComparator());
        tmpLecturersList = new ArrayList<>(allLecturersList);
        getIndexList(tmpLecturersList);
        Log.d("Krko cepe", "Ilosc prowadzacych: " + allLecturersList.size());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_menu_prelegenci, container, false);

        app = (MyApplication) (getActivity()).getApplication();
        prelegenciListView = (ListView) view.findViewById(R.id.prelegenciListView);
        editTextSearch = (EditText) view.findViewById(R.id.editTextSearch);
        imageRemoveSearch = (ImageView) view.findViewById(R.id.imageView3);
        noSearchResultsTextView = (LinearLayout) view.findViewById(R.id.noSearchResultsTextView);

        // Needs the inflated view, since it looks up side_index inside it.
        displayIndex(view, inflater);

        ViewGroup header = (ViewGroup) inflater.inflate(R.layout.header_prelegenci_listview, prelegenciListView, false);
        // The header is added before setAdapter, which older ListView versions require. Passing
        // false makes it unselectable, but it still takes position 0.
        prelegenciListView.addHeaderView(header, null, false);

        Collections.sort(tmpLecturersList, new Utils.lecturerAlphabeticalComparator());
        lecturerAdapter = new LecturerListAdapter(getActivity(), tmpLecturersList);
        prelegenciListView.setAdapter(lecturerAdapter);

        initListeners();
        return view;
    }

    // Maps the first letter of each surname to its list position (shifted by one for the header)
    private void getIndexList(List<Lecturer> tmpLecturersList) {
        mapIndex = new LinkedHashMap<>();

        for (int i=0; i < tmpLecturersList.size(); i++) {
            String surname = tmpLecturersList.get(i).getSurname();
            // A null or empty surname becomes a space so substring(0, 1) cannot fail; such
            // lecturers share a blank index entry.
            if (surname == null || surname.equals("")) {
                surname = " ";
            }
            String index = surname.substring(0, 1);
            // Only the first lecturer per character is recorded. Sorted surnames Abel, Adams,
            // Brown give A to 1 and B to 3, their positions 0 and 2 plus one for the header.
            if (mapIndex.get(index) == null)
                mapIndex.put(index, i+1);
        }
    }

    /**
     * Adds one TextView per index key in map order to the side layout.
     */
    private void displayIndex(View view, LayoutInflater inflater) {
        LinearLayout indexLayout = (LinearLayout) view.findViewById(R.id.side_index);
        List<String> indexList = new ArrayList<String>(mapIndex.keySet());

        for (String index : indexList) {
            TextView textView = (TextView) inflater.inflate(R.layout.side_index_item, null);
            textView.setText(index);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TextView selectedIndex = (TextView) view;
                    // The header-adjusted position scrolls the first lecturer with that letter to
                    // the top.
                    prelegenciListView.setSelection(mapIndex.get(selectedIndex.getText()));
                }
            });
            indexLayout.addView(textView);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Zapisuje id zaznaczonego fragmentu
        outState.putInt("FragmentMenuId", R.id.item_prelegenci);
        super.onSaveInstanceState(outState);
    }

    private void initListeners() {
        imageRemoveSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSearch();
            }
        });

        editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any unfinished search is cancelled before the next step, so the field search
                // refers to at most one live task.
                if (search != null) {
                    search.cancel(true);
                }
                // Empty text restores every lecturer and the search icon; other text starts a
                // search and shows the remove icon, which then clears the field on tap.
                if (editable == null || editable.toString().equals("")) {
                    setAllLecturer();
                    imageRemoveSearch.setImageResource(R.drawable.ic_action_search);
                } else {
                    search = new SearchLecturersTask(LecturersFragment.this);
                    search.execute(editable.toString());
                    imageRemoveSearch.setImageResource(R.drawable.ic_action_remove);
                }
            }
        });

        // Po kliknięciu przechodzi do szczegółów prelegenta
        prelegenciListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent singleLecturerDetails = new Intent(getActivity(), LecturerDetailsActivity.class);
                // Subtracts one because the header occupies position 0 while the adapter's items
                // start at 0.
                singleLecturerDetails.putExtra("LecturerId", lecturerAdapter.getItem(position-1).getId());
                startActivity(singleLecturerDetails);
            }
        });

    }

    /**
     * Setting empty text triggers the watcher's empty branch, which calls setAllLecturer and
     * resets the icon; setAllLecturer then runs once more here.
     */
    public void clearSearch() {
        editTextSearch.setText("");
        setAllLecturer();
    }

    /**
     * Hands the adapter a fresh copy of the full list and hides the no-results layout.
     */
    public void setAllLecturer() {
        tmpLecturersList = new ArrayList<>(allLecturersList);
        lecturerAdapter.addAll(tmpLecturersList);
        noSearchResultsTextView.setVisibility(View.GONE);
        prelegenciListView.setVisibility(View.VISIBLE);
    }

    public void backFromSearch(List<Lecturer> lecturers) {
        lecturerAdapter.addAll(lecturers);
        // An empty result hides the list entirely and shows the no-results layout instead.
        if (lecturers.size() == 0) {
            noSearchResultsTextView.setVisibility(View.VISIBLE);
            prelegenciListView.setVisibility(View.GONE);
        } else {
            noSearchResultsTextView.setVisibility(View.GONE);
            prelegenciListView.setVisibility(View.VISIBLE);
        }
    }

    public void showNoLecturersFromSearch() {

    }

    @Override
    public void onPause() {
        super.onPause();
        // The focused view supplies the window token needed to hide the soft keyboard; nothing is
        // done when no view has focus.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The ad view is hidden in landscape and shown in portrait, and only when adWebView has
        // been set.
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            Log.d("Krko cepe", "poziomo");
            if (adWebView != null) adWebView.setVisibility(View.GONE);
        } else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            Log.d("Krko cepe", "pionowo");
            if (adWebView != null) adWebView.setVisibility(View.VISIBLE);
        }
    }
}
