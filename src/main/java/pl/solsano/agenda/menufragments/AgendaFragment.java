/*
 * Builds an agenda screen with a row of day tabs above a list of the lectures held on the selected
 * day. The constructor loads every lecture and day and gives each lecture its group and subgroup
 * ids from the relation tables. setArguments then picks one of three modes: the user's own
 * schedule, another group's schedule, or a lecturer's own lectures. It has to run before onCreate,
 * which resolves the current lecturer or worker, drops days with no matching lectures and
 * preselects today. setDataView rebuilds the tabs and, through setListView and
 * setListElementByDate, the list, which getLectureDataForDay filters; a tapped tab stores its
 * position and triggers the same rebuild.
 */
package pl.solsano.agenda.menufragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Html;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import pl.solsano.agenda.R;
import pl.solsano.agenda.adapters.AgendaListAdapter;
import pl.solsano.agenda.objects.Day;
import pl.solsano.agenda.objects.LectureData;
import pl.solsano.agenda.objects.Lecturer;
import pl.solsano.agenda.objects.MainGroup;
import pl.solsano.agenda.objects.Subgroup;
import pl.solsano.agenda.objects.Worker;
import pl.solsano.agenda.objectsrelations.LectureDataGroupRelations;
import pl.solsano.agenda.objectsrelations.LectureDataSubgroupRelations;
import pl.solsano.agenda.objectsrelations.LecturerLectureDataRelations;
import pl.solsano.agenda.objectsrelations.SubgroupGroupRelations;
import pl.solsano.agenda.utils.MyApplication;
import pl.solsano.agenda.utils.StaticValues;
import pl.solsano.agenda.utils.Utils;

public class AgendaFragment extends Fragment {

    /**
     * 1-based position in daysList of the day being shown. It is read through
     * getSelectedDayPosition, which clamps it to the current list size.
     */
    private int selectedDayPosition = 1;
    private ListView listView;
    private AgendaListAdapter adapter;
    private TextView topBarText;
    private LinearLayout dataLayout;
    private LinearLayout topBarLayout;
    private LinearLayout favoritesPlaceholderLinearLayout;
    private TextView prowadzacyHeaderTextView;
    private Lecturer lecturer;
    private Worker worker;
    private ArrayList<Day> daysList;


    /**
     * Set by setArguments. It decides which lectures getLectureDataForDay keeps and whether
     * setNotifications shows the top bar.
     */
    public StaticValues.AgendaOpenType openType = StaticValues.AgendaOpenType.NORMAL;

    /**
     * Group and subgroup ids copied from the worker by setWorker or setLecturer.
     * checkThisLectureDataForWorker matches lectures against these.
     */
    private Long workerGroupId;
    private List<Long> workerSubogroupIds;

    private MainGroup workerMainGroup;

    /**
     * 0-based index in the current day's list of a lecture running right now. checkIfLectureIsNow
     * records it and onViewCreated scrolls to it; when no lecture is running it keeps its earlier
     * value.
     */
    private int lectureInThisTimePosition = 0;

    /**
     * The group, and optionally subgroup, being browsed in FROM_WORKSHOP mode, looked up from the
     * arguments in setArguments.
     */
    private MainGroup mainGroup;
    private Subgroup subgroup;

    /**
     * Fallback subgroup: the first subgroup related to the worker's group. It is looked up only
     * when the worker has a group id but no subgroup ids.
     */
    private Subgroup workerfirstSubgroupFromGroup = null;

    private LinearLayout layoutUlubioneHeader;
    private LinearLayout tittleLayoutHeader;

    private HashMap<String, ArrayList<LectureData>> lecturesByDateHashMap = new HashMap<>();
    /**
     * Every lecture, loaded once in the constructor and given its group and subgroup ids there.
     * All day and lecture filtering reads from this list.
     */
    private ArrayList<LectureData> allLectures;
    private MyApplication app;

    private ScrollView scrollLayout;

    /**
     * The tag is the 1-based position stored on each tab by setDataView. The whole tab row and the
     * list are rebuilt, so the highlight and the lectures both follow the new selection.
     */
    private View.OnClickListener textViewDayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectedDayPosition = (int) v.getTag();
            setDataView();
        }
    };


    /**
     * Lectures get their group and subgroup ids here, before any filter reads them. Enabling the
     * options menu makes the fragment receive onCreateOptionsMenu.
     */
    public AgendaFragment() {
        allLectures = new ArrayList<>(LectureData.listAll(LectureData.class));
        daysList = new ArrayList<>(Day.listAll(Day.class));
        setLecturesGroupAndSubgroup();
        setHasOptionsMenu(true);
    }


    /**
     * Clamps the stored position to 1..daysList.size(). For example, 5 with three days gives 3,
     * and 0 or less gives 1. A positive value with an empty list gives 0, which
     * setListElementByDate treats as "no day".
     */
    public int getSelectedDayPosition() {
        if(daysList != null) {
            if (selectedDayPosition > 0) {
                if (selectedDayPosition <= daysList.size()) {
                    return (selectedDayPosition);
                }
                return daysList.size();
            } else {
                return 1;
            }
        } else {
            return 0;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.fragment_agenda_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the switch item is reported as handled, and nothing else is done for it here. Every
        // other item returns false, so normal menu handling continues for it.
        boolean value = false;
        switch (item.getItemId()) {
            case R.id.switch_agenda_menu:
                value = true;
                break;
        }

        return value;
    }

    /**
     * For each lecture, queries both relation tables by its lecture id and stores the resulting
     * group and subgroup id lists on the lecture. That means two queries per lecture, and a
     * lecture with no relations gets empty lists.
     */
    private void setLecturesGroupAndSubgroup() {
        for (LectureData lecture : allLectures) {
            List<LectureDataGroupRelations> lectureRelationsWithGroups = LectureDataGroupRelations.find(LectureDataGroupRelations.class,
                    "lecture_data_id = ?", "" + lecture.getLectureDataId());
            List<Long> groupIds = new ArrayList<>();
            for (LectureDataGroupRelations lectureRelation : lectureRelationsWithGroups) {
                groupIds.add(lectureRelation.getMainGroupId());
            }

            List<LectureDataSubgroupRelations> lectureRelationsWithSubgroups = LectureDataSubgroupRelations.find(LectureDataSubgroupRelations.class,
                    "lecture_data_id = ?", "" + lecture.getLectureDataId());
            List<Long> subgroupIds = new ArrayList<>();
            for (LectureDataSubgroupRelations lectureRelation : lectureRelationsWithSubgroups) {
                subgroupIds.add(lectureRelation.getSubgroupId());
            }

            lecture.setGroupIds(groupIds);
            lecture.setSubgroupIds(subgroupIds);
        }
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);

        // Each id is optional and defaults to -1 when it is absent from the bundle. The bundle
        // itself is read directly, so it must not be null.
        long subgroupDbId = args.getLong("subgroupDbId", -1);
        long mainGroupId = args.getLong("mainGroupId", -1);
        long lecturerDbId = args.getLong("lecturerDbId", -1);

        // A main group id selects FROM_WORKSHOP with no subgroup. If the lookup finds nothing,
        // get(0) throws; the exception is caught and printed, and mainGroup keeps its previous
        // value.
        if (mainGroupId != -1) {
            openType = StaticValues.AgendaOpenType.FROM_WORKSHOP;
            try {
                mainGroup = MainGroup.find(MainGroup.class, "main_group_id = ?", "" + mainGroupId).get(0);

                subgroup = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A subgroup id also selects FROM_WORKSHOP. The main group comes from the subgroup's first
        // group relation only when mainGroupId did not already set one, so an explicit group takes
        // precedence.
        if (subgroupDbId != -1) {
            openType = StaticValues.AgendaOpenType.FROM_WORKSHOP;
            Subgroup foundSubgroup = Subgroup.find(Subgroup.class, "subgroup_id = ?", String.valueOf(subgroupDbId)).get(0);
            List<SubgroupGroupRelations> relations = SubgroupGroupRelations.find(SubgroupGroupRelations.class, "subgroup_id = ?", "" + foundSubgroup.getSubgroupId());
            try {
                if (mainGroup == null)
                    mainGroup = MainGroup.find(MainGroup.class, "main_group_id = ?", "" + relations.get(0).getMainGroupId()).get(0);

                subgroup = foundSubgroup;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Checked last, so a lecturer id overrides FROM_WORKSHOP even when group ids came in the
        // same bundle.
        if (lecturerDbId != -1) {
            openType = StaticValues.AgendaOpenType.MY_LECTURES;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app = ((MyApplication) getActivity().getApplication());

        // Retaining the instance keeps the loaded lists, mode and selection across configuration
        // changes instead of rebuilding the fragment.
        this.setRetainInstance(true);

        worker = app.getWorker();
        daysList = new ArrayList<>(Day.listAll(Day.class));
        // pomList keeps the full, unfiltered day list, because setLecturer may replace daysList
        // before the filtering below.
        ArrayList<Day> pomList = daysList;

        if (app.getUserType() == StaticValues.UserType.USER_TYPE_LECTURER) {
            setLecturer();
        } else if (app.getUserType() == StaticValues.UserType.USER_TYPE_WORKER) {
            setWorker();
        }

        // Rebuilt to hold only days with at least one lecture under the current mode and user, so
        // no tab is created for a day with nothing to show.
        daysList = new ArrayList<>();

        for (Day day : pomList) {
            ArrayList<LectureData> ld = getLectureDataForDay(day);
            if (ld.size() > 0) {
                daysList.add(day);
            }
        }

        // This must follow the filtering, because the preselected position indexes the filtered
        // list.
        setToCurrentDate();
    }

        /**
         * When the worker has no email, the email falls back to the stored "User" preference. The
         * first lecturer with that email is used. With none, lecturer stays null and no lecture
         * counts as the lecturer's own.
         */
        private void setLecturer() {

            String workerLecturerEmail = worker.getEmail();
            if (workerLecturerEmail == null || workerLecturerEmail.equals("")) {
                workerLecturerEmail = app.getPref().getString("User", "");
            }

            List<Lecturer> lecturers = Lecturer.find(Lecturer.class, "email = ?",
                    "" + workerLecturerEmail);
            // The lecturer's lecture ids come from the lecturer relation table and are stored on
            // the lecturer object. checkThisLectureDataForLecturer matches against them.
            if (lecturers.size() > 0) {
                lecturer = lecturers.get(0);
                List<LecturerLectureDataRelations> lectureRelations = LecturerLectureDataRelations.find(LecturerLectureDataRelations.class, "lecturer_id = ?",
                        lecturer.getLecturerId() + "");
                lecturer.setLectureIds(getIdsListFromRelations(lectureRelations));
            }

            // The lecturer's own group and subgroups are read the same way as in setWorker.
            // Outside MY_LECTURES, the lecturer check falls back to the worker rule, which needs
            // these fields.
            workerGroupId = worker.getMainGroupId();
            workerSubogroupIds = worker.getSubgroupId();
            if ((workerSubogroupIds == null || workerSubogroupIds.size() == 0) && workerGroupId != null) {
                // Any empty query makes its get(0) throw. The exception is caught and printed, and
                // the fields assigned after the failing lookup stay unset.
                try {
                    workerMainGroup = MainGroup.find(MainGroup.class, "main_group_id = ?", "" + workerGroupId).get(0);
                    SubgroupGroupRelations relations = SubgroupGroupRelations.find(SubgroupGroupRelations.class,
                            "main_group_id = ?", "" + workerGroupId).get(0);
                    workerfirstSubgroupFromGroup = Subgroup.find(Subgroup.class, "subgroup_id = ?", relations.getSubgroupId() + "").get(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            // removing days with out lecturer lectures
            if(openType == StaticValues.AgendaOpenType.MY_LECTURES) {
                daysList = new ArrayList<>();
            }
            for(Day day : daysList) {
                for(LectureData ld : allLectures) {
                    if(ld.getDate().equals(day.getDate())) {
                        if(openType == StaticValues.AgendaOpenType.MY_LECTURES) {
                            if(checkThisLectureDataForLecturer(ld)) {
                                daysList.add(day);
                                break;
                            }
                        }
                    }
                }
            }
    }

    /**
     * Copies the worker's group ids and resolves the worker's main group. When the worker has a
     * group but no subgroups, it also resolves the fallback first subgroup of that group.
     */
    private void setWorker() {
        workerGroupId = worker.getMainGroupId();
        workerSubogroupIds = worker.getSubgroupId();
        List<MainGroup> workerMainGroups = MainGroup.find(MainGroup.class, "main_group_id = ?", "" + workerGroupId);
        // The main group is null when no stored group matches. onResume calls setWorker again
        // while it stays null, and setNotifications then always shows the bar in FROM_WORKSHOP.
        workerMainGroup = workerMainGroups.isEmpty() ? null : workerMainGroups.get(0);
        if ((workerSubogroupIds == null || workerSubogroupIds.size() == 0) && workerGroupId != null) {
            try {
                SubgroupGroupRelations relations = SubgroupGroupRelations.find(SubgroupGroupRelations.class,
                        "main_group_id = ?", "" + workerGroupId).get(0);
                workerfirstSubgroupFromGroup = Subgroup.find(Subgroup.class, "subgroup_id = ?", relations.getSubgroupId() + "").get(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Restores fields that may be missing on resume and repeats the user setup while lecturer
        // or workerMainGroup is still unresolved. The tabs and list are not rebuilt here.
        if(app == null) {
            app = ((MyApplication) getActivity().getApplication());
        }
        if(worker == null) {
            worker = app.getWorker();
        }
        if(daysList == null) {
            daysList = new ArrayList<>(Day.listAll(Day.class));
        }

        if(lecturer == null && app.getUserType() == StaticValues.UserType.USER_TYPE_LECTURER) {
            setLecturer();
        } else if(workerMainGroup == null && app.getUserType() == StaticValues.UserType.USER_TYPE_WORKER) {
            setWorker();
        }

    }

    /**
     * Returns an empty list when there are no relations.
     */
    private List<Long> getIdsListFromRelations(List<LecturerLectureDataRelations> relations) {
        // Maps each relation to its lecture data id, keeping the relations' order and any
        // duplicates.
        if (relations != null && relations.size() != 0) {
            List<Long> ids = new ArrayList<>();
            for (LecturerLectureDataRelations obj : relations) {
                ids.add(obj.getLectureDataId());
            }
            return ids;
        } else {
            return new ArrayList<>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_agenda, container, false);

        dataLayout = (LinearLayout) view.findViewById(R.id.dataLayout);
        listView = (ListView) view.findViewById(R.id.lecturesListView);
        favoritesPlaceholderLinearLayout = (LinearLayout) view.findViewById(R.id.favoritesPlaceholderLinearLayout);

        topBarLayout = (LinearLayout) view.findViewById(R.id.topBarLayout);
        layoutUlubioneHeader = (LinearLayout) view.findViewById(R.id.layoutUlubioneHeader);
        tittleLayoutHeader = (LinearLayout) view.findViewById(R.id.tittleLayoutHeader);
        topBarText = (TextView) view.findViewById(R.id.topBarText);
        prowadzacyHeaderTextView = (TextView) view.findViewById(R.id.prowadzacyHeaderTextView);

        // Workers get no favorites column; the title column takes weight 4 in its row to fill the
        // space.
        if(app.getUserType() == StaticValues.UserType.USER_TYPE_WORKER) {
            layoutUlubioneHeader.setVisibility(View.GONE);
            TableRow.LayoutParams lrParam = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 4.0f);
            tittleLayoutHeader.setLayoutParams(lrParam);
        }

        // Builds the tabs and the list. This also sets lectureInThisTimePosition before
        // onViewCreated reads it.
        setDataView();

        // Records when the view finished loading in app.timesMap under a fixed label, then resets
        // app.lastTime to now.
        Calendar currentTime = Calendar.getInstance();
        SimpleDateFormat timeFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String formatedTime = timeFormat.format(currentTime.getTime());
        app.timesMap.put("8. Po wczytaniu widoku", formatedTime);
        app.lastTime = Calendar.getInstance();
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("FragmentMenuId", R.id.item_agenda);
        super.onSaveInstanceState(outState);
    }

    /**
     * Sorts the days and selects the tab whose date is today, as a 1-based position. For example,
     * if the third sorted day is today, selectedDayPosition becomes 3. With no day matching today,
     * the previous selection (1 by default) stays.
     */
    private void setToCurrentDate() {
        Utils.lecturersTetailDateComparator comparator = new Utils.lecturersTetailDateComparator();
        Collections.sort(daysList, comparator);
        for (int i = 0; i < daysList.size(); i++) {

            boolean isInCurrentWeek = DateUtils.isToday(daysList.get(i).stringDateToDateObject().getTime());
            if (isInCurrentWeek) {
                selectedDayPosition = i + 1;
            }
        }
    }

    private void setDataView() {
        // The days are sorted again before the tabs are drawn, so tag positions line up with the
        // same order that setListElementByDate indexes.
        Utils.lecturersTetailDateComparator comparator = new Utils.lecturersTetailDateComparator();
        Collections.sort(daysList, comparator);
        dataLayout.removeAllViews();
        int daysSize = daysList.size();
        setNotifications();
        for (int i = 0; i < daysSize; i++) {
            TextView textViewDay = new TextView(getActivity());
            textViewDay.setTypeface(ResourcesCompat.getFont(getContext(), R.font.lato_family));
            textViewDay.setText(daysList.get(i).getDateAsName());
            textViewDay.setTextColor(getResources().getColor(R.color.colorPrimary));
            textViewDay.setGravity(Gravity.CENTER_HORIZONTAL);
            // Every tab gets the same weight 1/daysSize, so the row is split evenly; for example,
            // four days give each tab a quarter of the width.
            LinearLayout.LayoutParams lrParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, (1.0f / daysSize));
            textViewDay.setPadding(3, 7, 3, 7);
            // The background depends on the day count and the tab's place. One day gives a single
            // rounded white tab. Otherwise the first tab is rounded on the left, the last on the
            // right, and middle tabs are bordered. The selected tab is white with primary-colour
            // text; the others are blue with white text.
            if (daysSize == 1) {
                textViewDay.setBackgroundResource(R.drawable.rounded_button_white);
                textViewDay.setTextColor(getResources().getColor(R.color.colorPrimary));
            } else if (daysSize == 2) {
                if (i == 0) {
                    if (getSelectedDayPosition() == 1) {
                        textViewDay.setBackgroundResource(R.drawable.rounded_left_button_white);
                        textViewDay.setTextColor(getResources().getColor(R.color.colorPrimary));
                    } else {
                        textViewDay.setBackgroundResource(R.drawable.rounded_left_button_blue);
                        textViewDay.setTextColor(Color.parseColor("#ffffff"));
                    }
                } else {
                    if (getSelectedDayPosition() == 2) {
                        textViewDay.setBackgroundResource(R.drawable.rounded_right_button_white);
                        textViewDay.setTextColor(getResources().getColor(R.color.colorPrimary));
                    } else {
                        textViewDay.setBackgroundResource(R.drawable.rounded_right_button_blue);
                        textViewDay.setTextColor(Color.parseColor("#ffffff"));
                    }
                }
            } else {
                if (i == 0) {
                    if (getSelectedDayPosition() == 1) {
                        textViewDay.setBackgroundResource(R.drawable.rounded_left_button_white);
                        textViewDay.setTextColor(getResources().getColor(R.color.colorPrimary));
                    } else {
                        textViewDay.setBackgroundResource(R.drawable.rounded_left_button_blue);
                        textViewDay.setTextColor(Color.parseColor("#ffffff"));
                    }
                } else if (i == (daysSize - 1)) {
                    // The comparison uses the clamped position, so a stored position past the end
                    // highlights the last tab. For example, with three days and selection 2, the
                    // tabs are left-blue, middle-white and right-blue.
                    if (getSelectedDayPosition() == daysSize) {
                        textViewDay.setBackgroundResource(R.drawable.rounded_right_button_white);
                        textViewDay.setTextColor(getResources().getColor(R.color.colorPrimary));
                    } else {
                        textViewDay.setBackgroundResource(R.drawable.rounded_right_button_blue);
                        textViewDay.setTextColor(Color.parseColor("#ffffff"));
                    }
                } else {
                    if (getSelectedDayPosition() == (i + 1)) {
                        textViewDay.setBackgroundResource(R.drawable.border_button_white);
                        textViewDay.setTextColor(getResources().getColor(R.color.colorPrimary));
                    } else {
                        textViewDay.setBackgroundResource(R.drawable.border_button_blue);
                        textViewDay.setTextColor(Color.parseColor("#ffffff"));
                    }
                }
            }
            // Tags are 1-based to match selectedDayPosition, which the click listener sets from
            // them.
            textViewDay.setTag(i + 1);
            textViewDay.setOnClickListener(textViewDayClickListener);
            textViewDay.setLayoutParams(lrParam);
            dataLayout.addView(textViewDay);
        }
        setListView();
    }


    /**
     * set top bar notification
     */
    private void setNotifications() {
        // The bar is shown only when a worker opens the agenda of a group other than their own,
        // or their own group is not stored. When the groups match, its visibility is left as it
        // was.
        if (openType == StaticValues.AgendaOpenType.FROM_WORKSHOP
                && app.getUserType() == StaticValues.UserType.USER_TYPE_WORKER) {
            if (workerMainGroup == null || !workerMainGroup.getMainGroupId().equals(mainGroup.getMainGroupId())) {
                topBarLayout.setVisibility(View.VISIBLE);
                // When a subgroup was given, its name follows the group name in the bar text.
                if (subgroup != null) {
                    topBarText.setText(Html.fromHtml("Przeglądasz agendę dla grupy " + mainGroup.getName() + " - " + subgroup.getName()));
                } else {
                    topBarText.setText(Html.fromHtml("Przeglądasz agendę dla grupy " + mainGroup.getName()));
                }
            }
        } else {
            // Every other mode and user type hides the bar.
            topBarLayout.setVisibility(View.GONE);
        }
    }

    private void setListView() {
        // The old adapter is detached before setListElementByDate builds a new one for the
        // selected day.
        listView.setAdapter(null);
        setListElementByDate();
    }

    /**
     * Keeps lectures whose date string equals the day's date and that pass the mode's rule. In
     * NORMAL mode, the worker or lecturer rule applies depending on user type, and other user
     * types get nothing. The result is never null and may be empty.
     */
    private ArrayList<LectureData> getLectureDataForDay(Day day) {
        ArrayList<LectureData> dayLectures = new ArrayList<>();
        for(LectureData ldi : allLectures) {
            if(ldi.getDate().equals(day.getDate())) {
                if (openType == StaticValues.AgendaOpenType.NORMAL) {
                    if (app.getUserType() == StaticValues.UserType.USER_TYPE_WORKER) {
                        if(checkThisLectureDataForWorker(ldi)) {
                            dayLectures.add(ldi);
                        }
                    }
                    if (app.getUserType() == StaticValues.UserType.USER_TYPE_LECTURER) {
                        if(checkThisLectureDataForLecturer(ldi)) {
                            dayLectures.add(ldi);
                        }
                    }
                } else if (openType == StaticValues.AgendaOpenType.FROM_WORKSHOP) {
                    // A lecture matches the browsed subgroup or the browsed main group. For
                    // example, with main group 4 and subgroup 9, a lecture with groupIds [4] and
                    // no subgroups is kept. This reads mainGroup, so that field must be set in
                    // this mode.
                    if ((subgroup != null && ldi.getSubgroupIds().contains(subgroup.getSubgroupId())) || ldi.getGroupIds().contains(mainGroup.getMainGroupId())) {
                        dayLectures.add(ldi);
                    }
                } else if (openType == StaticValues.AgendaOpenType.MY_LECTURES) {
                    if (checkThisLectureDataForLecturer(ldi)) {
                        dayLectures.add(ldi);
                    }
                }
            }
        }

        // Sorted with the lecture comparator from Utils, so list positions, and
        // lectureInThisTimePosition, follow that order.
        Collections.sort(dayLectures, new Utils.lectureDetailDateComparator());
        return dayLectures;
    }

    private void setListElementByDate() {
        ArrayList<LectureData> dayElements = new ArrayList<>();
        // The 1-based position minus one gives the list index. With no days, or a position of 0,
        // the list stays empty.
        if(getSelectedDayPosition() >= 1 && daysList.size() > 0) {
            dayElements = getLectureDataForDay(daysList.get(getSelectedDayPosition() - 1));
        }
        // The placeholder is shown exactly when the selected day has no lectures.
        if (dayElements.size() > 0) {
            favoritesPlaceholderLinearLayout.setVisibility(View.GONE);
        } else {
            favoritesPlaceholderLinearLayout.setVisibility(View.VISIBLE);
        }

        adapter = new AgendaListAdapter(getActivity(), dayElements, this);

        // In MY_LECTURES the second header names the groups column; otherwise it names the
        // lecturer column.
        if(openType == StaticValues.AgendaOpenType.MY_LECTURES) {
            prowadzacyHeaderTextView.setText("Grupy");
        } else {
            prowadzacyHeaderTextView.setText("Prowadzący");
        }

        listView.setAdapter(adapter);
        // This runs after the new adapter is set, so any scroll targets the rows of the new list.
        checkIfLectureIsNow(dayElements);
    }

    private void checkIfLectureIsNow(ArrayList<LectureData> lectures) {
        for (int i = 0; i < lectures.size(); i++) {
            LectureData lecture = lectures.get(i);
            // Date and start or end time are joined into one string. Both must parse with the
            // "yyyy-MM-dd HH:mm" pattern below.
            String startDateString = lecture.getDate() + " " + lecture.getStart();
            String endDateString = lecture.getDate() + " " + lecture.getEnd();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            try {
                Date startDate = sdf.parse(startDateString);
                Date endDate = sdf.parse(endDateString);
                // An end earlier than the start is treated as the next day. For example, 22:00 to
                // 01:00 becomes an end 24 hours later, at 01:00 the following day, giving a
                // three-hour span.
                if (startDate.getTime() > endDate.getTime()) {
                    Calendar c = Calendar.getInstance();
                    c.setTime(endDate);
                    c.add(Calendar.HOUR_OF_DAY, 24);
                    endDate = c.getTime();
                }
                // Both bounds are exclusive. When several lectures are running, the last one in
                // list order is the one scrolled to and stored.
                boolean currentTimeInDate = (System.currentTimeMillis() > startDate.getTime() && System.currentTimeMillis() < endDate.getTime());
                if (currentTimeInDate) {
                    scrollToPosition(i);
                    lectureInThisTimePosition = i;
                }
            } catch (ParseException e) {
                // A lecture whose time does not parse is skipped; the rest are still checked.
                e.printStackTrace();
            }

        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after onCreateView, so it scrolls to the index found during the last
        // setDataView, or to 0 or the earlier index if none was running.
        scrollToPosition(lectureInThisTimePosition);
    }

    public void scrollToPosition(int position) {
        // Brings the row at this 0-based index into view in the lecture list.
        listView.setSelection(position);
    }

    /**
     * The whole-group match comes first, so a lecture for the worker's group counts even when the
     * worker has subgroups. Without subgroup ids, only the fallback first subgroup is tried.
     * Otherwise, any shared subgroup matches. For example, with group 3 and subgroups [7, 8], a
     * lecture with no groups and subgroupIds [8] returns true.
     */
    private boolean checkThisLectureDataForWorker(LectureData ldi) {
        if ((workerGroupId != null) && ldi.getGroupIds().contains(worker.getMainGroupId())) {
            return true;
        } else if (workerSubogroupIds == null || workerSubogroupIds.size() == 0 || workerSubogroupIds == null) {
            if ((workerfirstSubgroupFromGroup != null) && ldi.getSubgroupIds().contains(workerfirstSubgroupFromGroup.getSubgroupId())) {
                return true;
            }
        } else if (workerSubogroupIds != null) {
            for (Long id : worker.getSubgroupId()) {
                if ((ldi.getSubgroupIds().contains(id))) {
                    return true;
                }
            }
        } else {
            Log.d("", "");
        }

        return false;
    }

    private boolean checkThisLectureDataForLecturer(LectureData ldi) {
        // The lecturer is resolved lazily. While no lecturer matches, every call runs setLecturer
        // and its queries again.
        if(lecturer == null) {
            setLecturer();
        }
        if (openType == StaticValues.AgendaOpenType.MY_LECTURES) {
            if(ldi.getLectureDataId() == 6305) {
                Log.d("", "");
            }
            // In MY_LECTURES, only the lecturer's own lecture ids count.
            if(lecturer != null && lecturer.getLectureIds().contains(ldi.getLectureDataId())) {
                return true;
            }
        } else {
            // Otherwise, a lecture counts if the lecturer teaches it or if it belongs to the
            // lecturer's group or subgroups under the worker rule.
            if (lecturer != null && lecturer.getLectureIds().contains(ldi.getLectureDataId())) {
                return true;
            } else {
                return checkThisLectureDataForWorker(ldi);
            }
        }
        return false;
    }
}
