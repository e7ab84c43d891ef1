/*
 * Builds a name-sorted grid of the main groups that have lectures linked to themselves or to one
 * of their subgroups. Groups that appear under main_group_id in a parent-relation row are left
 * out. The filtering runs in onCreate against the local database, and its result goes to the
 * adapter, which onCreateView attaches to the grid. A tap looks up the group's subgroup relations
 * and opens WrapperAgendaActivity, passing the first subgroup's id when there is one and only the
 * main group id otherwise.
 */
package pl.solsano.agenda.menufragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import pl.solsano.agenda.R;
import pl.solsano.agenda.adapters.ProductLinesAdapter;
import pl.solsano.agenda.fragmentswrappers.WrapperAgendaActivity;
import pl.solsano.agenda.objects.MainGroup;
import pl.solsano.agenda.objects.Subgroup;
import pl.solsano.agenda.objectsrelations.LectureDataGroupRelations;
import pl.solsano.agenda.objectsrelations.LectureDataSubgroupRelations;
import pl.solsano.agenda.objectsrelations.MainGroupParentRelations;
import pl.solsano.agenda.objectsrelations.SubgroupGroupRelations;

public class ProductLinesFragment extends Fragment {

    private LinearLayout linlaHeaderProgress;
    private GridView gridView;
    /**
     * Holds every main group from the database; only the adapter holds the filtered and sorted
     * list.
     */
    private List<MainGroup> productLines;
    private ProductLinesAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        productLines = MainGroup.listAll(MainGroup.class);
        List<MainGroup> newProductLines = new ArrayList<>();
        for (MainGroup group : productLines) {
            // Becomes true when any subgroup linked to this group has at least one lecture
            // relation.
            boolean ifHasDirectSubgroupsLectures = false;

            List<LectureDataGroupRelations> relationsLectReults =
                    LectureDataGroupRelations.
                            find(LectureDataGroupRelations.class, "main_group_id = ?", "" + String.valueOf(group.getMainGroupId()));
            List<SubgroupGroupRelations> relationsSubgRelations =
                    SubgroupGroupRelations.find(SubgroupGroupRelations.class, "main_group_id = ?", "" + group.getMainGroupId());

            for (SubgroupGroupRelations subgRel : relationsSubgRelations) {
                //linie główne, które nie mają bezpośrednio linków do wykładów, ale ich podgrupy to mają
                List<LectureDataSubgroupRelations> subgroupLectureRelations =
                        LectureDataSubgroupRelations.find(LectureDataSubgroupRelations.class, "subgroup_id = ?", "" + subgRel.getSubgroupId());
                // The loop keeps scanning after a hit, and once the flag is true it stays true.
                // Example: a group with no direct lecture rows and two subgroups, where the second
                // subgroup has three lecture rows, ends with the flag true.
                if (subgroupLectureRelations.size() > 0) {
                    ifHasDirectSubgroupsLectures = true;
                }
            }
            //jeśli linkuje do wykładów, albo do podgru, które linkują do wykładów
            if ((relationsLectReults != null && !relationsLectReults.isEmpty()) || ifHasDirectSubgroupsLectures) {
                List<MainGroupParentRelations> parentRelation = MainGroupParentRelations.find(MainGroupParentRelations.class, "main_group_id = ?", "" + group.getMainGroupId());
                // A group that has a row with its id as main_group_id is skipped even though it
                // has lectures.
                if (parentRelation != null && !parentRelation.isEmpty()) {
                    continue;
                }
                newProductLines.add(group);
            }
        }
        // String.compareTo orders by UTF-16 code units, so the sort is case-sensitive and every
        // upper-case Latin name comes before the lower-case ones.
        Collections.sort(newProductLines, new Comparator<MainGroup>() {
            public int compare(MainGroup obj1, MainGroup obj2) {
                // ## Ascending order
                return obj1.getName().compareTo(obj2.getName()); // To compare string values
            }
        });
        // Built in onCreate rather than onCreateView, so the filtering runs once per fragment
        // instance and not each time the view is recreated.
        adapter = new ProductLinesAdapter(getActivity(), newProductLines);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_product_lines, container, false);

        gridView = (GridView) rootView.findViewById(R.id.gridView);
        linlaHeaderProgress = (LinearLayout) rootView.findViewById(R.id.linlaHeaderProgress);

        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                linlaHeaderProgress.setVisibility(View.VISIBLE);
                try {
                    MainGroup group = adapter.getItem(position);

                    List<SubgroupGroupRelations> relationsSubgRelations =
                            SubgroupGroupRelations.find(SubgroupGroupRelations.class, "main_group_id = ?", "" + group.getMainGroupId());

                    // Only the first subgroup relation is used, and which one comes first depends
                    // on the order the query returns.
                    if (relationsSubgRelations != null && relationsSubgRelations.size() > 0) {
                        SubgroupGroupRelations subgRel = relationsSubgRelations.get(0);
                        List<Subgroup> subgroups = Subgroup.find(Subgroup.class, "subgroup_id = ?", "" + subgRel.getSubgroupId());
                        // If no subgroup row matches the relation, get(0) throws, the catch below
                        // takes the exception, and nothing opens.
                        Subgroup subgroup = subgroups.get(0);
                        Intent intent = new Intent(getActivity(), WrapperAgendaActivity.class);
                        intent.putExtra("subgroupDbId", subgroup.getSubgroupId());
                        intent.putExtra("mainGroupId", group.getMainGroupId());
                        getActivity().startActivity(intent);
                    } else {
                        // Without subgroups only the main group id is passed, so the opened screen
                        // gets no subgroupDbId extra.
                        Intent intent1 = new Intent(getActivity(), WrapperAgendaActivity.class);
                        intent1.putExtra("mainGroupId", group.getMainGroupId());
                        getActivity().startActivity(intent1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                linlaHeaderProgress.setVisibility(View.GONE);
            }
        });

        return rootView;
    }
}
