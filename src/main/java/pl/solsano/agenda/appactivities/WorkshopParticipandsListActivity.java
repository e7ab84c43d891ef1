/*
 * Displays the subgroups of one main group, each with its participants and lecturers, in a
 * filterable list. onCreate first reads the main group id (and an optional subgroup id) from the
 * launching intent or saved state, then loads all related rows from the database into a subgroup
 * list and two maps keyed by subgroup id. These three collections are handed to
 * ItemSubgroupParticipantsAdapter, which the search field filters on every text change. When a
 * subgroup id was supplied, the list scrolls to that subgroup's row.
 */
package pl.solsano.agenda.appactivities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import pl.solsano.agenda.R;
import pl.solsano.agenda.adapters.ItemSubgroupParticipantsAdapter;
import pl.solsano.agenda.adapters.LecturerListAdapter;
import pl.solsano.agenda.asynctask.SearchLecturersTask;
import pl.solsano.agenda.objects.Lecturer;
import pl.solsano.agenda.objects.MainGroup;
import pl.solsano.agenda.objects.Participant;
import pl.solsano.agenda.objects.Subgroup;
import pl.solsano.agenda.objectsrelations.LecturerSubgroupRelations;
import pl.solsano.agenda.objectsrelations.ParticipantSubgroupRelations;
import pl.solsano.agenda.objectsrelations.SubgroupGroupRelations;
import pl.solsano.agenda.utils.MyApplication;

public class WorkshopParticipandsListActivity extends AppCompatActivity {


    public ImageView imageRemoveSearch;
    private MyApplication app;
    public ListView workshopGroupListView;
    public SearchLecturersTask search;
    public LecturerListAdapter lecturerAdapter;
    private EditText editTextSearch;
    public LinearLayout listViewWrapper;

    /**
     * Subgroup id to participant display strings in "name surname" form, filled by setData.
     */
    private HashMap<Long, ArrayList<String>> participansMap;
    /**
     * Subgroup id to the Lecturer rows linked to that subgroup, filled by setData.
     */
    private HashMap<Long, ArrayList<Lecturer>> lecturersMap;
    private ItemSubgroupParticipantsAdapter adapter;
    private ArrayList<Subgroup> subgroupsList;
    /**
     * Null when the activity was started without extras; otherwise it keys the database queries
     * and the title.
     */
    private Long mainGroupId;
    /**
     * Optional subgroup that the adapter receives and that the list scrolls to; null means no
     * initial selection.
     */
    private Long subGroupId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workshop_participands_list);

        app = (MyApplication) getApplication();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // getExtra must run before setData because setData queries by mainGroupId. The views from
        // initViews must exist before listeners and the adapter are attached.
        getExtra(savedInstanceState);
        initViews();
        setData();
        initListeners();
        setAdapter();
    }

    private void setAdapter() {

        // The empty string is passed as the adapter's last argument, the same value clearSearch
        // later filters with.
        adapter = new ItemSubgroupParticipantsAdapter(this, subgroupsList, participansMap, lecturersMap, subGroupId, "");
        workshopGroupListView.setAdapter(adapter);

        if (subGroupId != null) {

            // Finds the position of the requested subgroup in load order. For example, if it is
            // the third subgroup loaded, setSelection(2) scrolls it into view. If it is absent,
            // the list stays at the top.
            for (int i = 0; i < subgroupsList.size(); i++) {

                if (subgroupsList.get(i).getSubgroupId().equals(subGroupId)) {

                    workshopGroupListView.setSelection(i);
                    break;
                }
            }
        }
    }


    public void getExtra(Bundle savedInstanceState) {

        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                mainGroupId = null;
                subGroupId = null;
            } else {
                // Both values are read as primitive longs and autoboxed into the Long fields.
                mainGroupId = extras.getLong("mainGroupId");
                try {
                    subGroupId = extras.getLong("subGroupId");
                } catch (Exception e) {
                    subGroupId = null;
                }
            }
        } else {
            // Restores the boxed Longs written by onSaveInstanceState. A key that was never saved
            // yields null here, so the title is then left unset.
            mainGroupId = (Long) savedInstanceState.getSerializable("mainGroupId");
            try {
                subGroupId = (Long) savedInstanceState.getSerializable("subGroupId");
            } catch (Exception e) {
                subGroupId = null;
            }
        }

        if (mainGroupId != null) {
            setTittle();
        }
    }

    private void setTittle() {

        try {

            StringBuilder sb = new StringBuilder();
            // Loads the main group by id. An empty result makes get(0) throw, which the catch
            // below swallows, leaving the default title.
            List<MainGroup> list = MainGroup.find(MainGroup.class, "main_group_id = ?", sb.append("").append(String.valueOf(mainGroupId)).toString());
            MainGroup mgroup = list.get(0);

            // Main groups 426 and 427 are shown under the common "APT" title
            if (mgroup.getMainGroupId().longValue() != 426L && mgroup.getMainGroupId().longValue() != 427L) {
                setTitle(mgroup.getName());
            } else {
                setTitle("APT");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {

        workshopGroupListView = (ListView) findViewById(R.id.workshopGroupListView);
        workshopGroupListView.setEmptyView(findViewById(R.id.emptyView));
        editTextSearch = (EditText) findViewById(R.id.editTextSearch);
        imageRemoveSearch = (ImageView) findViewById(R.id.imageView3);
        listViewWrapper = (LinearLayout) findViewById(R.id.listViewWrapper);
        workshopGroupListView.setFocusable(true);
    }

    private void setData() {

        subgroupsList = new ArrayList<>();
        participansMap = new HashMap<>();
        lecturersMap = new HashMap<>();

        // Walks every subgroup linked to the main group, in the order the relation rows are
        // returned. A null mainGroupId becomes the query text "null".
        Iterator iterator = SubgroupGroupRelations.find(SubgroupGroupRelations.class, "main_group_id = ?", "" + String.valueOf(mainGroupId)).iterator();


        while (iterator.hasNext()) {

            SubgroupGroupRelations relation = (SubgroupGroupRelations) iterator.next();
            List<Subgroup> subgroups = Subgroup.find(Subgroup.class, "subgroup_id = ?", relation.getSubgroupId().toString());

            // Relations pointing to a subgroup with no row are skipped, so that subgroup gets no
            // list entry and no map keys.
            if (subgroups.size() > 0) {

                Subgroup subgroup = subgroups.get(0);
                subgroupsList.add(subgroup);

                List<ParticipantSubgroupRelations> participantRelations = ParticipantSubgroupRelations.find(ParticipantSubgroupRelations.class,
                        "subgroup_id = ?", "" + String.valueOf(subgroup.getSubgroupId()));
                ParticipantSubgroupRelations.listAll(ParticipantSubgroupRelations.class);

                ArrayList<String> participants = new ArrayList<>();

                for (ParticipantSubgroupRelations participantRel : participantRelations) {

                    List<Participant> participant = Participant.find(Participant.class, "participant_id = ?", "" + String.valueOf(participantRel.getParticipantId()));

                    // Participants with no matching row are silently dropped from the subgroup's
                    // list.
                    if (participant.size() > 0) {

                        participants.add(participant.get(0).getName() + " " + participant.get(0).getSurname());
                    }
                }

                // The map entry is always written, even for an empty list, so the adapter can look
                // up any subgroup that appears in subgroupsList.
                participansMap.put(subgroup.getSubgroupId(), participants);


                List<LecturerSubgroupRelations> lecturersRelations = LecturerSubgroupRelations.find(LecturerSubgroupRelations.class,
                        "subgroup_id = ?", "" + String.valueOf(subgroup.getSubgroupId()));

                ArrayList<Lecturer> lecturers = new ArrayList<>();

                for (LecturerSubgroupRelations lecturerRel : lecturersRelations) {

                    List<Lecturer> lecturer = Lecturer.find(Lecturer.class, "lecturer_id = ?", "" + String.valueOf(lecturerRel.getLecturerId()));

                    if (lecturer.size() > 0) {

                        lecturers.add(lecturer.get(0));
                    }
                }

                lecturersMap.put(subgroup.getSubgroupId(), lecturers);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // State is saved only when both ids are present. Otherwise a recreated activity restores
        // both as null.
        if (mainGroupId != null && subGroupId != null) {
            savedInstanceState.putLong("mainGroupId", mainGroupId);
            savedInstanceState.putLong("subGroupId", subGroupId);
        }
        super.onSaveInstanceState(savedInstanceState);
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
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The query is lowercased with the default locale before filtering. The remove
                // icon is set on every change, including when the text is emptied.
                String text = editTextSearch.getText().toString().toLowerCase(Locale.getDefault());
                adapter.filter(text);
                imageRemoveSearch.setImageResource(R.drawable.ic_action_remove);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void clearSearch() {

        // setText("") already fires the TextWatcher, which filters with "". The explicit call
        // below filters with "" a second time.
        editTextSearch.setText("");
        adapter.filter("");
    }



    public void setAllData() {

        // Rebuilds the adapter from the collections loaded earlier, without re-querying the
        // database, and reapplies the same initial scroll as setAdapter.
        adapter = new ItemSubgroupParticipantsAdapter(this, subgroupsList, participansMap, lecturersMap, subGroupId, "");
        workshopGroupListView.setAdapter(adapter);

        if (subGroupId != null) {

            for (int i = 0; i < subgroupsList.size(); i++) {

                if (subgroupsList.get(i).getSubgroupId().equals(subGroupId)) {

                    workshopGroupListView.setSelection(i);
                    break;
                }
            }
        }
    }

    public void invalidateData(boolean invalidateData) {

    }

    public void showNoLecturersFromSearch() {

    }



    public void backFromSearch(List<Lecturer> listSearchResult) {
        this.lecturerAdapter.addAll(listSearchResult);
    }

    @Override
    public void onPause() {
        super.onPause();
        hideKeyboard();
    }



    private void hideKeyboard() {

        // getCurrentFocus returns null when no view has focus, in which case there is no keyboard
        // window to dismiss.
        View view = this.getCurrentFocus();

        if (view != null) {

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The up arrow enabled in onCreate acts as the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
