/*
 * Backs a list of subgroups, where each row shows the subgroup's name, its lecturers and those of
 * its participants that match the current search text. The adapter keeps two lists. subgroupsList
 * is what the list shows, and allSubgroupsList is a copy of the full set that both search paths
 * scan, so rows dropped by one search can return in the next. Both filter and the Filter from
 * getFilter overwrite searchString, which getView later reads through addParticipants to decide
 * which participant lines a row prints. Tapping a row's agenda button looks up the subgroup's
 * group relations, then either opens the agenda directly or first asks the user to pick a group.
 */
package pl.solsano.agenda.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import pl.solsano.agenda.R;
import pl.solsano.agenda.appactivities.LecturerDetailsActivity;
import pl.solsano.agenda.appactivities.WorkshopParticipandsListActivity;
import pl.solsano.agenda.fragmentswrappers.WrapperAgendaActivity;
import pl.solsano.agenda.objects.Lecturer;
import pl.solsano.agenda.objects.MainGroup;
import pl.solsano.agenda.objects.Subgroup;
import pl.solsano.agenda.objectsrelations.MainGroupParentRelations;
import pl.solsano.agenda.objectsrelations.SubgroupGroupRelations;
import pl.solsano.agenda.utils.MyApplication;

/**
 * Filterable lets a search box drive the list through getFilter, while filter offers the same
 * search as a direct call.
 */
public class ItemSubgroupParticipantsAdapter extends BaseAdapter implements Filterable {

    private LayoutInflater layoutInflater;
    private Activity context;
    private ArrayList<Subgroup> subgroupsList;
    private ArrayList<Subgroup> allSubgroupsList;
    /**
     * Keyed by subgroup id. Both search paths and addParticipants read the entry for every
     * subgroup, so each subgroup in the list needs a non-null entry here.
     */
    private HashMap<Long, ArrayList<String>> participansMap;
    private HashMap<Long, ArrayList<Lecturer>> lecturersMap;
    /**
     * When non-null, only the subgroup with this id gets the orange title bar. When null, the
     * worker's subgroup ids decide the colour instead.
     */
    private Long hightlightId;
    /**
     * Space-separated search words that every participant line must contain to be printed. It must
     * be non-null, because addParticipants splits it.
     */
    private String searchString;
    private MyApplication app;
    /**
     * Only ever incremented: each participant line added by addParticipants adds one, across all
     * rows and every redraw.
     */
    private int participantsCount=0;
    private List<Long> subgroupIds;

    public ItemSubgroupParticipantsAdapter(Activity context, ArrayList<Subgroup> objects, HashMap<Long, ArrayList<String>> participansMap, HashMap<Long, ArrayList<Lecturer>> lecturersMap,Long hightlightId,String searchString) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        subgroupsList = objects;
        allSubgroupsList = objects;
        // The ArrayList clone makes a shallow copy, so allSubgroupsList is a separate list object.
        // filter clears subgroupsList, which is still the caller's list, and without this copy the
        // full set would be lost along with it.
        allSubgroupsList = (ArrayList<Subgroup>) subgroupsList.clone();
        this.participansMap = participansMap;
        this.lecturersMap = lecturersMap;
        this.hightlightId = hightlightId;
        this.searchString = searchString;
         app = (MyApplication)context.getApplication();
         // May be null. initializeViews checks for that before calling contains.
         subgroupIds = app.getWorker().getSubgroupId();
    }

    @Override
    public int getCount() {
        return subgroupsList.size();
    }

    @Override
    public Subgroup getItem(int position) {
        return subgroupsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so after filtering the same id can name a different
        // subgroup.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are recycled. A new row is inflated and its ViewHolder stored as the tag, while a
        // reused row takes back its holder, so findViewById runs once per row view.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_subgroup_participants, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        initializeViews((Subgroup) getItem(position), (ViewHolder) convertView.getTag());

        return convertView;
    }

    /**
     * Fills one row. Every child layout is cleared first and every background set explicitly,
     * because a recycled row still holds the previous subgroup's lecturers, participants and
     * colour.
     */
    private void initializeViews(Subgroup object, ViewHolder holder) {
        holder.textView8.setText(object.getName());
        holder.prowadzacyLayout.removeAllViews();
        holder.uczestnicyLayout.removeAllViews();
        ArrayList<Lecturer> lecturerArrayList = lecturersMap.get(object.getSubgroupId());
        ArrayList<String> participantsList = participansMap.get(object.getSubgroupId());
        // The subgroup rides on the button's tag, so the shared listener below reads the row's
        // current subgroup at click time rather than the one bound when the listener was made.
        holder.zobaczAgendeButton.setTag(object);
        addLecturers(holder, lecturerArrayList);
        addParticipants(holder,participantsList);
        holder.zobaczAgendeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            Subgroup sub = (Subgroup)v.getTag();
            List<SubgroupGroupRelations> relationsList = SubgroupGroupRelations.find(SubgroupGroupRelations.class, "subgroup_id = ?", sub.getSubgroupId().toString());
            // A subgroup tied to several main groups gets a chooser dialog. With one or no
            // relation, the else branch decides by parent groups.
            if(relationsList.size()>1){
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                final List<Subgroup> subgroupList = new ArrayList<Subgroup>();
                final List<MainGroup> mainGroupList = new ArrayList<MainGroup>();
                for (SubgroupGroupRelations relation :
                        relationsList) {
                    List<Subgroup> subgroups = Subgroup.find(Subgroup.class, "subgroup_id = ?", relation.getSubgroupId().toString());
                    List<MainGroup> mainGroups = MainGroup.find(MainGroup.class, "main_group_id = ?", relation.getMainGroupId().toString());
                    // A relation counts only when both its subgroup and its main group are found.
                    // The two lists grow together, so the dialog position pos picks matching
                    // entries from both.
                    if(subgroups.size()>0&&mainGroups.size()>0){
                        subgroupList.add(subgroups.get(0));
                        mainGroupList.add(mainGroups.get(0));
                    }
                }

                List<String> mainGroupNames = new ArrayList<>();
                for (MainGroup mn: mainGroupList) {
                    mainGroupNames.add(mn.getName());
                }

                CharSequence [] s = mainGroupNames.toArray(new CharSequence[mainGroupNames.size()]);
                builder.setTitle("Wybierz grupę");
                //list of items
                builder.setItems(s,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int pos) {

                                Intent intent = new Intent(context, WrapperAgendaActivity.class);
                                // Both extras come from the chosen relation, so the agenda opens
                                // for that subgroup within the picked main group.
                                intent.putExtra("subgroupDbId", subgroupList.get(pos).getSubgroupId());
                                intent.putExtra("mainGroupId", mainGroupList.get(pos).getMainGroupId());
                                context.startActivity(intent);
                            }
                        });
                builder.setPositiveButton("Zamknij", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                //Show dialog
                builder.create().show();
            }else {
                // Stays null when the subgroup has no relation. That leads to the last branch,
                // which opens the agenda with only the subgroup id.
                List<MainGroupParentRelations> parentMainGroupRelations = null;
                if(relationsList!=null&&!relationsList.isEmpty()){
                    parentMainGroupRelations = MainGroupParentRelations.find(MainGroupParentRelations.class, "main_group_id = ?", ""+relationsList.get(0).getMainGroupId());
                }

              // The single main group has parents, so the user picks one of them, and the clicked
              // subgroup's own id is sent alongside it.
              if(parentMainGroupRelations!=null&&!parentMainGroupRelations.isEmpty()){
                  AlertDialog.Builder builder = new AlertDialog.Builder(context);
                  final List<MainGroup> parentmainGroupList = new ArrayList<MainGroup>();
                  for (MainGroupParentRelations relation :
                          parentMainGroupRelations) {
                      List<MainGroup> parentmainGroups = MainGroup.find(MainGroup.class, "main_group_id = ?", relation.getParentMainGroupId().toString());
                      if(parentmainGroups.size()>0){
                          parentmainGroupList.add(parentmainGroups.get(0));
                      }
                  }

                  List<String> mainGroupNames = new ArrayList<>();
                  for (MainGroup mn: parentmainGroupList) {
                      mainGroupNames.add(mn.getName());
                  }

                  CharSequence [] s = mainGroupNames.toArray(new CharSequence[mainGroupNames.size()]);
                  builder.setTitle("Wybierz grupę");
                  //list of items
                  builder.setItems(s,
                          new DialogInterface.OnClickListener() {
                              @Override
                              public void onClick(DialogInterface dialog, int pos) {

                                  Intent intent = new Intent(context, WrapperAgendaActivity.class);
                                  intent.putExtra("subgroupDbId", sub.getSubgroupId());
                                  intent.putExtra("mainGroupId", parentmainGroupList.get(pos).getMainGroupId());
                                  context.startActivity(intent);
                              }
                          });
                  builder.setPositiveButton("Zamknij", new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                          dialog.dismiss();
                      }
                  });

                  //Show dialog
                  builder.create().show();
                }else {
                    // No main group is chosen here, so the intent carries only subgroupDbId and no
                    // mainGroupId.
                    Intent intent = new Intent(context, WrapperAgendaActivity.class);
                    intent.putExtra("subgroupDbId", sub.getSubgroupId());
                    context.startActivity(intent);
                }


            }

            }
        });
        // With no highlight id, every subgroup the worker lists is marked orange, for example ids
        // {3, 7} colour both rows 3 and 7. The else branch resets other rows, since a recycled row
        // keeps its old background.
        if(hightlightId==null) {
            if (subgroupIds!=null&&subgroupIds.contains(object.getSubgroupId())){
                holder.tittleLayout.setBackgroundResource(R.color.orange);
            }else {
                holder.tittleLayout.setBackgroundResource(R.color.colorAccent);
            }
        }

        // A highlight id takes over completely: only the matching subgroup is orange, even if the
        // worker lists others.
        if(hightlightId!=null) {
            if (object.getSubgroupId().equals(hightlightId))
                holder.tittleLayout.setBackgroundResource(R.color.orange);
            else
                holder.tittleLayout.setBackgroundResource(R.color.colorAccent);
        }

    }

    /**
     * Prints each participant whose lowercased text contains every space-separated word of
     * searchString. For example, "anna kow" becomes ["anna", "kow"], and "Anna Kowalska" scores 2
     * hits out of 2, so it is shown.
     */
    private void addParticipants(ViewHolder holder, ArrayList<String> participants) {
        holder.uczestnicyLayout.removeAllViews();
        for(int i = 0; i<participants.size(); i++){
            String item = participants.get(i).toLowerCase();
            // An empty searchString splits to [""], and every string contains "", so hits equals 1
            // and all participants are shown.
            String splittedSearchConstraints []= searchString.split(" ");
            int hits = 0;
            for (String split:splittedSearchConstraints) {
                if(item.contains(split.toLowerCase())) hits++;
            }
            if(hits == splittedSearchConstraints.length){
                TextView textView = new TextView(context);
                Typeface lato = ResourcesCompat.getFont(context, R.font.lato_family);
                textView.setTypeface(lato);
                // Numbers come from the original index, so matches keep their place in the full
                // list. From the tenth entry (i = 9, label 10) on, the numbers have two digits and
                // take two fewer spaces, which keeps the names lined up.
                if((i)>=9) {
                    textView.setText((i + 1) + "   " + participants.get(i));
                }else {
                    textView.setText((i + 1) + "     " + participants.get(i));
                }
                participantsCount++;
                holder.uczestnicyLayout.addView(textView);

            }
        }
    }

    /**
     * Adds one clickable name line per lecturer. The list must be non-null, since it is iterated
     * directly.
     */
    private void addLecturers(ViewHolder holder, final ArrayList<Lecturer> lecturers){
        holder.prowadzacyLayout.removeAllViews();
        LayoutInflater layoutInflater =
                (LayoutInflater)context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for(final Lecturer lecturer : lecturers){
            View addView = layoutInflater.inflate(R.layout.item_lecturer, null);
            TextView textOut = (TextView)addView.findViewById(R.id.textView6);
            // The loop variable is final, so each line's listener opens details for its own
            // lecturer by id.
            textOut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,LecturerDetailsActivity.class);
                    intent.putExtra("LecturerId",lecturer.getId());
                    context.startActivity(intent);
                }
            });

            textOut.setText(lecturer.getName()+" "+lecturer.getSurname());
            holder.prowadzacyLayout.addView(addView);
        }
    }


    protected class ViewHolder {
        private RelativeLayout zobaczAgendeButton, tittleLayout;
        private LinearLayout roomItemRelativeLayout, prowadzacyLayout, uczestnicyLayout;
        private TextView textView8, button;
        /**
         * Looks up every child view once per inflated row. The fields stay null if the layout
         * lacks an id.
         */
        public ViewHolder(View itemView) {

            roomItemRelativeLayout = (LinearLayout) itemView.findViewById(R.id.roomItemRelativeLayout);
            zobaczAgendeButton = (RelativeLayout)itemView.findViewById(R.id.zobaczAgendeButton);
            tittleLayout = (RelativeLayout) itemView.findViewById(R.id.tittleLayout);
            textView8 = (TextView) itemView.findViewById(R.id.textView8);
            button = (TextView) itemView.findViewById(R.id.button);
            prowadzacyLayout = (LinearLayout)itemView.findViewById(R.id.prowadzacyLayout);
            uczestnicyLayout = (LinearLayout) itemView.findViewById(R.id.uczestnicyLayout);


        }
    }

    @Override
    public Filter getFilter() {
        Filter f = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Runs off the UI thread and only builds a new list. subgroupsList is swapped in
                // later by publishResults.
                List<Subgroup> filteredResults = getFilteredResults(constraint);
                FilterResults results = new FilterResults();
                results.values = filteredResults;
                results.count = filteredResults.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces the shown list with the new result object. After this, subgroupsList no
                // longer refers to the caller's list, and later filter calls change the new list
                // instead.
                subgroupsList = (ArrayList<Subgroup>) results.values;
               // Tells the hosting participants screen whether the search found nothing (true) or
               // something (false), so it can update its own views.
               if(subgroupsList!=null&&subgroupsList.size()>0) {
                   if (context != null && context instanceof WorkshopParticipandsListActivity) {
                       ((WorkshopParticipandsListActivity) context).invalidateData(false);
                   }

               }else {
                   if (context != null && context instanceof WorkshopParticipandsListActivity) {
                       ((WorkshopParticipandsListActivity) context).invalidateData(true);
                   }
               }
                // An empty result invalidates the data set instead of just marking it changed.
                if (results.count > 0) {
                    notifyDataSetChanged();

                } else {
                    notifyDataSetInvalidated();
                }

            }
        };
        return f;

    }

    private List<Subgroup> getFilteredResults(CharSequence constraint) {
        List<Subgroup> results = new ArrayList<>();
        // Storing the constraint here also changes which participant lines addParticipants prints
        // when the rows are redrawn.
        searchString = constraint.toString();

        // This searches allSubgroupsList, so deleting characters widens the result again. The
        // whole constraint is matched as one substring, not split into words.
        for (int i =0; i<allSubgroupsList.size();i++) {
            Subgroup existingGroup = allSubgroupsList.get(i);
            ArrayList<String> participantsList = participansMap.get(existingGroup.getSubgroupId());
            for (int j=0;j<participantsList.size();j++) {
                String participant = participantsList.get(j);
                if (participant.toLowerCase().contains(searchString.toLowerCase())) {
                    results.add(existingGroup);
                    // One matching participant is enough, and the break keeps each subgroup from
                    // being added more than once.
                    break;
                }
            }
        }

        return results;
    }


    /**
     * Runs on the calling thread and rewrites subgroupsList in place rather than replacing it. The
     * text is lowercased with the default locale before it is stored in searchString.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        searchString = charText;
        subgroupsList.clear();
        // Empty text restores every subgroup, in the original order.
        if (charText.length() == 0) {
            subgroupsList.addAll(allSubgroupsList);
        } else {
            for (Subgroup wp : allSubgroupsList) {
                ArrayList<String> participantsList = participansMap.get(wp.getSubgroupId());
                for (int j=0;j<participantsList.size();j++) {
                    String item = participantsList.get(j).toLowerCase();
                    String splittedSearchConstraints []= charText.split(" ");
                    int hits = 0;
                    for (String split:splittedSearchConstraints) {
                        if(item.contains(split.toLowerCase())) hits++;
                    }
                    // Same every-word rule as addParticipants: a subgroup stays when at least one
                    // participant contains all the words. The break then moves on to the next
                    // subgroup, so none is added twice.
                    if(hits == splittedSearchConstraints.length){

                        subgroupsList.add(wp);
                        break;
                    }
                }
            }
        }
        // Called on every path, including when nothing matched, which leaves an empty list.
        notifyDataSetChanged();
    }
}
