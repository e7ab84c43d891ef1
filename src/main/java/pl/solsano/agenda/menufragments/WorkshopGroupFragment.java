/*
 * Lists, in a grid sorted by name, the main groups that have at least one subgroup and have
 * lectures linked directly or through a subgroup. Groups named as parent_main_group_id in any
 * parent-relation row are left out. The filtering runs once in onCreate against the local
 * database. A tap opens WorkshopParticipandsListActivity with the chosen group's id.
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
import pl.solsano.agenda.adapters.WorkshopGroupsAdapter;
import pl.solsano.agenda.appactivities.WorkshopParticipandsListActivity;
import pl.solsano.agenda.objects.MainGroup;
import pl.solsano.agenda.objects.Subgroup;
import pl.solsano.agenda.objects.Worker;
import pl.solsano.agenda.objectsrelations.LectureDataGroupRelations;
import pl.solsano.agenda.objectsrelations.LectureDataSubgroupRelations;
import pl.solsano.agenda.objectsrelations.MainGroupParentRelations;
import pl.solsano.agenda.objectsrelations.SubgroupGroupRelations;
import pl.solsano.agenda.utils.MyApplication;

public class WorkshopGroupFragment extends Fragment {

    private LinearLayout linlaHeaderProgress;
    private GridView gridView;
    private List<Subgroup> subgroups;
    private WorkshopGroupsAdapter adapter;
    private Worker worker;
    private Long workerProductLine;
    private MyApplication app;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application object is read here, when the fragment is already attached, so
        // getActivity() returns its activity.
        app = ((MyApplication) getActivity().getApplication());
        worker = app.getWorker();
        List<MainGroup> allGroups = MainGroup.listAll(MainGroup.class);
        List<MainGroup> newGroups = new ArrayList<>();
        for (MainGroup group : allGroups) {
            List<SubgroupGroupRelations> subgRel = SubgroupGroupRelations.find(SubgroupGroupRelations.class, "main_group_id = ?", "" + group.getMainGroupId());
            // A group with no subgroup relation is dropped at once, even if lectures are linked to
            // it directly.
            if(subgRel.size() > 0) {
                List<LectureDataGroupRelations> relationsLectReults = LectureDataGroupRelations.find(LectureDataGroupRelations.class, "main_group_id = ?", String.valueOf(group.getMainGroupId()));
                // Becomes true when any of this group's subgroups has at least one lecture
                // relation, and nothing in the loop sets it back to false.
                boolean ifHasInsideGroupsLectures = false;
                for (SubgroupGroupRelations subgroup : subgRel) {
                    List<LectureDataSubgroupRelations> subgroupLecturesRelations = LectureDataSubgroupRelations.find(LectureDataSubgroupRelations.class, "subgroup_id = ?", "" + subgroup.getSubgroupId());
                    if (subgroupLecturesRelations.size() > 0) {
                        ifHasInsideGroupsLectures = true;
                    }
                }
                // Either source of lectures is enough. For example, a group with one subgroup and
                // one direct lecture row passes even if the subgroup has no lectures.
                if ((relationsLectReults != null && !relationsLectReults.isEmpty()) || ifHasInsideGroupsLectures) {
                    // This query matches the group as parent_main_group_id, unlike the
                    // product-line grid, so a group that is the parent in any relation row is
                    // skipped.
                    List<MainGroupParentRelations> parentRelation = MainGroupParentRelations.find(MainGroupParentRelations.class, "parent_main_group_id = ?", "" + group.getMainGroupId());
                    if (parentRelation != null && !parentRelation.isEmpty()) {
                        continue;
                    }
                    newGroups.add(group);
                }
            }
        }
        // Case-sensitive ascending order by name, because String.compareTo compares UTF-16 code
        // units.
        Collections.sort(newGroups, new Comparator<MainGroup>() {
            public int compare(MainGroup obj1, MainGroup obj2) {
                // ## Ascending order
                return obj1.getName().compareTo(obj2.getName()); // To compare string values
            }
        });
        adapter = new WorkshopGroupsAdapter(getActivity(), newGroups);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_workshop_group, container, false);

        gridView = (GridView) rootView.findViewById(R.id.gridView);
        linlaHeaderProgress = (LinearLayout) rootView.findViewById(R.id.linlaHeaderProgress);

        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                linlaHeaderProgress.setVisibility(View.VISIBLE);
                MainGroup group = adapter.getItem(position);
                Intent intent = new Intent(getActivity(), WorkshopParticipandsListActivity.class);
                // Only the main group id is passed, and no subgroup is chosen here.
                intent.putExtra("mainGroupId", group.getMainGroupId());
                startActivity(intent);
                linlaHeaderProgress.setVisibility(View.GONE);
            }
        });

        return rootView;
    }
}
