/*
 * Binds each lecture in an agenda list to a reusable row view and highlights the lecture running
 * right now, asking the owning fragment to scroll to it. For each row it queries relation tables
 * to build nested child views: rooms grouped under hotel headers, plus either lecturers or groups
 * depending on the fragment's open type. Those lists are ordered by the comma-separated id strings
 * stored on the lecture. Rows also offer a PDF viewer launch through a FileProvider, a favourite
 * toggle that non-worker users can save on the record, and taps that open a room map, lecturer
 * details or a participant list. Because getView reuses inflated rows through a ViewHolder, every
 * bind resets child containers, colours and visibilities.
 */
package pl.solsano.agenda.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import pl.solsano.agenda.R;
import pl.solsano.agenda.appactivities.LecturerDetailsActivity;
import pl.solsano.agenda.appactivities.WorkshopParticipandsListActivity;
import pl.solsano.agenda.fragmentswrappers.MapaObiektuActivity;
import pl.solsano.agenda.menufragments.AgendaFragment;
import pl.solsano.agenda.objects.Header;
import pl.solsano.agenda.objects.Hotel;
import pl.solsano.agenda.objects.LectureData;
import pl.solsano.agenda.objects.Lecturer;
import pl.solsano.agenda.objects.MainGroup;
import pl.solsano.agenda.objects.MainGrupAndNameItem;
import pl.solsano.agenda.objects.Room;
import pl.solsano.agenda.objects.Subgroup;
import pl.solsano.agenda.objectsrelations.LectureDataGroupRelations;
import pl.solsano.agenda.objectsrelations.LectureDataRoomsRelations;
import pl.solsano.agenda.objectsrelations.LectureDataSubgroupRelations;
import pl.solsano.agenda.objectsrelations.LecturerLectureDataRelations;
import pl.solsano.agenda.objectsrelations.SubgroupGroupRelations;
import pl.solsano.agenda.utils.MyApplication;
import pl.solsano.agenda.utils.StaticValues;

public class AgendaListAdapter extends BaseAdapter{

    private LayoutInflater layoutInflater;
    private Context context;
    /**
     * Replaced in the constructor by the caller's list, held by reference rather than copied, so
     * positions index straight into that list.
     */
    private List<LectureData> objects = new ArrayList<>();
    /**
     * Position of the row last found to be running now, used in initializeViews to avoid repeated
     * scroll requests. It starts at 0, so if the lecture at row 0 is the running one, no scroll is
     * requested for it.
     */
    public int currentItem = 0;
    /**
     * Read in initializeViews for the user type, which decides whether the favourite star is
     * shown.
     */
    private MyApplication app;
    private AgendaFragment fragment;

    public AgendaListAdapter(Context context, List<LectureData> objects, AgendaFragment fragmentMyLectures){
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.objects = objects;
        this.fragment = fragmentMyLectures;
        // The fragment must already be attached to an activity here, because its application is
        // read at once.
        app = (MyApplication) fragmentMyLectures.getActivity().getApplication();
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public LectureData getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not stay stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Inflate and look up children only for a new row; recycled rows carry their ViewHolder in
        // the tag and are rebound in full below.
        if (view == null) {
            view =  layoutInflater.inflate(R.layout.item_agenda_listview, null);
            ViewHolder viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }
        initializeViews((LectureData) getItem(position), (AgendaListAdapter.ViewHolder) view.getTag(), position);
        return view;
    }

    /**
     * Sets everything on a possibly recycled row: highlight, times, people or groups, rooms, PDF
     * icon and favourite star. Each branch sets both of its states so that no values are left over
     * from a previous lecture.
     */
    private void initializeViews(final LectureData temporaryObject, ViewHolder holder, int position) {

        // Date and time strings are joined to match the "yyyy-MM-dd HH:mm" pattern used below,
        // giving full start and end instants.
        String stringDate = temporaryObject.getDate() + " " + temporaryObject.getStart();
        String stringDate1 = temporaryObject.getDate() + " " + temporaryObject.getEnd();
        SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        try {
            Date dateObj = curFormater.parse(stringDate);
            Date dateObj1 = curFormater.parse(stringDate1);
            // An end earlier than the start means the lecture crosses midnight. For example, start
            // 23:00 and end 01:00 on the same date: the end moves 24 hours forward to 01:00 the
            // next day, so the range check below still works.
            if(dateObj.getTime() > dateObj1.getTime()){
                Calendar cal = Calendar.getInstance();
                cal.setTime(dateObj1);
                cal.add(Calendar.HOUR_OF_DAY,24);
                dateObj1 = cal.getTime();
            }
            // Both bounds are strict, so a lecture is not highlighted at exactly its start or end
            // millisecond.
            if(System.currentTimeMillis() > dateObj.getTime() && System.currentTimeMillis() < dateObj1.getTime()){
                holder.itemAgendaLinearLayout.setBackgroundColor(context.getResources().getColor(R.color.listAccent));
                // This runs during binding, so the fragment scrolls only when the ongoing row
                // differs from the last one; rebinding it as the user scrolls keeps the list still.
                if (this.currentItem != position) fragment.scrollToPosition(position);
                this.currentItem = position;
            } else {
                holder.itemAgendaLinearLayout.setBackgroundColor(Color.WHITE);
            }
        } catch (ParseException e) {
            e.printStackTrace();
            holder.itemAgendaLinearLayout.setBackgroundColor(Color.WHITE);
        }

        holder.textViewTittle.setText(temporaryObject.getTopic());
        holder.textViewTimeStart.setText(temporaryObject.getStart());
        holder.textViewTimeEnd.setText(temporaryObject.getEnd());

        // The open type chooses what fills layoutPrelegenci: groups for the user's own lectures,
        // lecturers otherwise. Each of these helpers clears that container first.
        if(fragment.openType == StaticValues.AgendaOpenType.MY_LECTURES) {
            setGroups(temporaryObject, holder);
        } else {
            setLecturers(temporaryObject, holder);
        }
        setClassrooms(temporaryObject, holder);

        // The PDF icon is shown only for a non-null, non-empty file path, and hidden otherwise so
        // that recycled rows do not keep it.
        if(temporaryObject.getPdfFile() != null && !temporaryObject.getPdfFile().isEmpty()){
            holder.imageViewFile.setVisibility(View.VISIBLE);
            // The lecture is stored on the icon so that the click reads the lecture bound to this
            // view most recently.
            holder.imageViewFile.setTag(temporaryObject);
            holder.imageViewFile.setOnClickListener( new View.OnClickListener() {
                public void onClick(View view) {
                    LectureData lectureData = (LectureData) view.getTag();
                    // Only the last path segment is kept as the file name. For example,
                    // "a/b/notes.pdf" gives "notes.pdf", which is then looked up under a "files"
                    // folder on external storage.
                    String[] pathAsString = lectureData.getPdfFile().split("/");
                    String pathCurrentFile = pathAsString[pathAsString.length - 1];
                    File fileOut = new File(Environment.getExternalStorageDirectory() + "/files/" + pathCurrentFile);
                    // The device path is set on the in-memory record only; it is not saved here.
                    lectureData.setPdfOnDevice(fileOut.getPath());

                    if (lectureData.getPdfOnDevice() != null && !lectureData.getPdfOnDevice().isEmpty()) {
                        File pdfFile = new File(lectureData.getPdfOnDevice());
                        // The authority string must match a FileProvider declared in the app
                        // manifest, or getUriForFile throws.
                        Uri path = FileProvider.getUriForFile(context, "pl.solsano.agenda.provider", pdfFile);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(path, "application/pdf");

                        // Grant temporary read permission to the content URI
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // With NO_HISTORY, the viewer activity is not kept on the back stack once
                        // the user leaves it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        context.startActivity(intent);
                    } else {
                        app = MyApplication.getInstance();
                    }
                }
            });
        } else {
            holder.imageViewFile.setVisibility(View.GONE);
        }

        // Workers get no favourite star. The title's weight rises from 3 to 4 so that it fills the
        // space the hidden star leaves.
        if(app.getUserType() == StaticValues.UserType.USER_TYPE_WORKER){
            holder.favoriteLayout.setVisibility(View.GONE);
            TableRow.LayoutParams param = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 4f);
            holder.textViewTittle.setLayoutParams(param);
        } else {
            holder.favoriteLayout.setVisibility(View.VISIBLE);
            TableRow.LayoutParams param = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 3f);
            holder.textViewTittle.setLayoutParams(param);
            // The star image is set on every bind because the ImageView may come from a row that
            // showed another lecture.
            if(temporaryObject.isFavorite() == true) {
                holder.imageViewFavorite.setImageResource(R.drawable.star_yellow);
            } else {
                holder.imageViewFavorite.setImageResource(R.drawable.ulubione_szary);
            }
            // The click handler reads the lecture from the tag and toggles the flag on that
            // object. The star image is swapped directly on the clicked view, so the row updates
            // without a rebind.
            holder.imageViewFavorite.setTag(temporaryObject);
            holder.imageViewFavorite.setOnClickListener( new View.OnClickListener() {
                public void onClick(View view) {
                    LectureData lectureData = (LectureData) view.getTag();
                    if(lectureData.isFavorite() == true) {
                        lectureData.setFavorite(false);
                        ((ImageView) view).setImageResource(R.drawable.ulubione_szary);
                        Toast.makeText(context, "Usunięto z ulubionych.", Toast.LENGTH_SHORT).show();
                    } else {
                        lectureData.setFavorite(true);
                        ((ImageView) view).setImageResource(R.drawable.star_yellow);
                        Toast.makeText(context, "Dodano do ulubionych.", Toast.LENGTH_SHORT).show();
                    }
                    // Persists the toggled flag; the toast before it only confirms the change to
                    // the user.
                    lectureData.save();
                }
            });
        }
    }

    /**
     * Clears the room container, loads rooms through the lecture-room relation table, and orders
     * them by the lecture's room id string. It then groups them by hotel, adding a hotel header
     * before the first room of each hotel.
     */
    private void setClassrooms(final LectureData object, ViewHolder holder){
        holder.layoutSale.removeAllViews();

        List<LectureDataRoomsRelations> listRoomRelations = LectureDataRoomsRelations.find(LectureDataRoomsRelations.class, "lecture_data_id = ?", object.getLectureDataId().toString());
        List<Room> listRoom = new ArrayList<>();

        for (LectureDataRoomsRelations roomRelations : listRoomRelations) {
            try {
                // If a relation points to a room with no row, get(0) throws; the exception is
                // caught and that room is skipped.
                listRoom.add(Room.find(Room.class, "room_id = ?", "" + roomRelations.getRoomId().toString()).get(0));
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        // Ids are expected as "7, 3, 9", separated by a comma and a space. Empty pieces, such as
        // the single piece from an empty string, leave a null entry in the array.
        String[] strings = object.getRoomsIdString().split(", ");
        if(strings.length > 0) {
            Integer[] intArray = new Integer[strings.length];
            for (int i = 0 ; i < strings.length ; i++) {
                if(!strings[i].isEmpty()){
                    intArray[i] = Integer.valueOf(strings[i]);
                }
            }

            if(intArray.length > 0) {
                final List<Integer> externalKeys = new ArrayList<Integer>(Arrays.asList(intArray));
                // Rooms are ordered by the position of their id in that string, so ids "7, 3, 9"
                // give rooms 7, 3, 9. A room whose id is absent has index -1 and sorts ahead of
                // the rest.
                Collections.sort(listRoom, new Comparator<Room>() {
                    @Override
                    public int compare(Room o1, Room o2) {
                        return externalKeys.indexOf(o1.getRoomId()) - externalKeys.indexOf(o2.getRoomId());
                    }
                });
            }
        }

        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        List<Hotel> listHotel = new ArrayList<>();
        // Collections.sort is stable, so sorting by hotel id keeps the id-string order among rooms
        // of the same hotel.
        Collections.sort(listRoom, new Comparator<Room>() {
            @Override
            public int compare(final Room  o1, final Room  o2) {
                Long hotelId1 = o1.getHotelId();
                Long hotelId2 = o2.getHotelId();
                return hotelId1.longValue() > hotelId2.longValue() ?
                        1 : (hotelId1.longValue() < hotelId2.longValue()) ? -1 : 0 ;
            }
        });
        for (final Room curObject : listRoom) {
            // Expects a Hotel row for every room's hotel id; nothing here catches a missing one.
            final Hotel hotel = Hotel.find(Hotel.class, "hotel_id = ?", curObject.getHotelId()+"").get(0);
            Boolean existHotelInList = false;
            // Scans the hotels already headed. Since rooms are sorted by hotel, each header is
            // added once, just before that hotel's first room.
            for(Hotel listItem : listHotel){
                if(listItem.getHotelId().equals(hotel.getHotelId())) {
                    existHotelInList = true;
                }
            }
            if(existHotelInList == false) {
                listHotel.add(hotel);
                View itemHotel = vi.inflate(R.layout.item_hotel, null);
                TextView textView = (TextView) itemHotel.findViewById(R.id.textView);
                textView.setText(hotel.getName());
                holder.layoutSale.addView(itemHotel);
            }
            View itemRoom = vi.inflate(R.layout.item_room, null);
            TextView textView6 = (TextView) itemRoom.findViewById(R.id.textView6);
            final RelativeLayout roomItemRelativeLayout = (RelativeLayout) itemRoom.findViewById(R.id.roomItemRelativeLayout);
            // The tag holds the room's local record id, not room_id; the click handler queries by
            // the "id" column with it.
            roomItemRelativeLayout.setTag(curObject.getId());
            roomItemRelativeLayout.setOnClickListener( new View.OnClickListener() {
                public void onClick(View view) {
                    List<Room> rooms = Room.find(Room.class, "id = ?", "" + view.getTag());
                    List<Header> val = Header.listAll(Header.class);
                    // The map opens when there are no Header rows at all, or when the first Header
                    // reports a map for this room's hotel; otherwise the tap does nothing.
                    if(val.size() == 0 || val.get(0).isMapAviable(rooms.get(0).getHotelId())){
                        Intent intent = new Intent(context, MapaObiektuActivity.class);
                        intent.putExtra("room_db_id", (Long) roomItemRelativeLayout.getTag());
                        context.startActivity(intent);
                    }
                }
            });
            SpannableString spannableString = new SpannableString(curObject.getName());
            textView6.setText(spannableString);
            holder.layoutSale.addView(itemRoom);
        }

    }

    /**
     * Fills layoutPrelegenci with one tappable entry per lecturer linked to the lecture, in the
     * order of the lecture's lecturer id string.
     */
    private void setLecturers(final LectureData object, ViewHolder holder){
        final List<Lecturer> lecturers = new ArrayList<>();

        holder.layoutPrelegenci.removeAllViews();

        List<LecturerLectureDataRelations> lecturerLectureDataRelations = LecturerLectureDataRelations.find(LecturerLectureDataRelations.class, "lecture_data_id = ?", object.getLectureDataId().toString());
        List<Lecturer> listLecturers = new ArrayList<>();
        for (LecturerLectureDataRelations curentLecturerRelation : lecturerLectureDataRelations) {
            List<Lecturer> lecturerById = Lecturer.find(Lecturer.class, "lecturer_id = ?", curentLecturerRelation.getLecturerId().toString());
            if(lecturerById.size() > 0) {
                listLecturers.add(lecturerById.get(0));
            } else {
                // A relation to a missing lecturer is logged and skipped instead of failing the
                // whole row.
                Log.d(AgendaListAdapter.class.getName(), "Missing lecturer id: " + curentLecturerRelation.getLecturerId() + " lecture id: " + curentLecturerRelation.getLectureDataId());
            }
        }

        // Uses the same ordering as the rooms, with Long ids: lecturers appear in their order in
        // the id string, and unknown ids sort first.
        String[] strings = object.getLecturersIdString().split(", ");
        if(strings.length > 0) {
            Long[] intArray = new Long[strings.length];
            for (int i = 0 ; i < strings.length ; i++) {
                if(!strings[i].isEmpty()){
                    intArray[i] = Long.valueOf(strings[i]);
                }
            }

            if(intArray.length > 0) {
                final List<Long> externalKeys = new ArrayList<Long>(Arrays.asList(intArray));
                Collections.sort(listLecturers, new Comparator<Lecturer>() {
                    @Override
                    public int compare(Lecturer o1, Lecturer o2) {
                        return externalKeys.indexOf(o1.getLecturerId()) - externalKeys.indexOf(o2.getLecturerId());
                    }
                });
            }
        }

        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (final Lecturer curObject : listLecturers) {
            View itemPerson = vi.inflate(R.layout.item_person, null);
            TextView textView6 = (TextView) itemPerson.findViewById(R.id.textView6);
            final RelativeLayout itemPersonRelativeLayout = (RelativeLayout) itemPerson.findViewById(R.id.itemPersonRelativeLayout);
            // The local record id, not lecturer_id, is what gets passed as the "LecturerId" extra.
            itemPersonRelativeLayout.setTag(curObject.getId());
            itemPersonRelativeLayout.setOnClickListener( new View.OnClickListener() {

                public void onClick(View view) {
                    Intent intent = new Intent(context, LecturerDetailsActivity.class);
                    intent.putExtra("LecturerId", (Long) itemPersonRelativeLayout.getTag());
                    context.startActivity(intent);
                }
            });
            String personString = "";
            // The title is prefixed only when it is present and non-empty; otherwise the text is
            // just name and surname.
            if(curObject != null && curObject.getTitle() != null && !curObject.getTitle().equals("")){
                personString = curObject.getTitle() + " " + curObject.getName() + " " + curObject.getSurname();
            }else{
                personString = curObject.getName() + " " + curObject.getSurname();
            }
            SpannableString spannableString = new SpannableString(personString);
            textView6.setText(spannableString);
            holder.layoutPrelegenci.addView(itemPerson);
        }
    }

    /**
     * Shows a dialog that lists the lecture's main groups first, then its subgroups. Each subgroup
     * is paired with a parent main group when a relation and group row exist. Tapping an entry
     * with a main group opens its participant list.
     */
    private void setGroupsDialog(final List<LectureDataGroupRelations> listGroupsRelation, final List<LectureDataSubgroupRelations> listSubGroupsRelation) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.drawable.linie_produktowe__black_ico);
        builder.setTitle("Linie produktowe");

        final ArrayAdapter<MainGrupAndNameItem> arrayAdapter = new ArrayAdapter<MainGrupAndNameItem>(context, android.R.layout.simple_list_item_1);

        for(LectureDataGroupRelations lectureDataGroupRelation : listGroupsRelation ){
            // A relation whose main group has no row is skipped rather than added with a null
            // group.
            List<MainGroup> mainGroupList = MainGroup.find(MainGroup.class,"main_group_id = ?", ""+ lectureDataGroupRelation.getMainGroupId());
            if(mainGroupList.size() > 0){
                arrayAdapter.add(new MainGrupAndNameItem(mainGroupList.get(0).getName(), mainGroupList.get(0), null));
            }
        }

        for(LectureDataSubgroupRelations lectureDataSubgroupRelations : listSubGroupsRelation ){
            List<Subgroup> subgroupList = Subgroup.find(Subgroup.class,"subgroup_id = ?", ""+ lectureDataSubgroupRelations.getSubgroupId());
            if(subgroupList.size() > 0){
                // If a subgroup has several parent relations, only the first one found is used.
                List<SubgroupGroupRelations> subgroupGroupRelationsList = SubgroupGroupRelations.find(SubgroupGroupRelations.class, "subgroup_id = ?", subgroupList.get(0).getSubgroupId()+"");
                if(subgroupGroupRelationsList.size() > 0) {
                    List<MainGroup> mainGroupList = MainGroup.find(MainGroup.class, "main_group_id = ?", subgroupGroupRelationsList.get(0).getMainGroupId() + "");
                    if (mainGroupList.size() > 0) {
                        arrayAdapter.add(new MainGrupAndNameItem(subgroupList.get(0).getName(), mainGroupList.get(0), subgroupList.get(0)));
                    } else {
                        arrayAdapter.add(new MainGrupAndNameItem(subgroupList.get(0).getName(), null, subgroupList.get(0)));
                    }
                } else {
                    // A subgroup without any parent relation gets no group, so tapping it in the
                    // dialog does nothing.
                    arrayAdapter.add(new MainGrupAndNameItem(subgroupList.get(0).getName(),null, null));
                }
            }
        }

        builder.setNegativeButton("Zamknij", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MainGrupAndNameItem mainNameItem = arrayAdapter.getItem(which);
                // The participant list needs a main group id; the subgroup id is added only when
                // the entry carries one.
                if(mainNameItem.getGroup() != null) {
                    MainGroup mainGroup = mainNameItem.getGroup();
                    Intent intent = new Intent(context, WorkshopParticipandsListActivity.class);
                    intent.putExtra("mainGroupId", mainGroup.getMainGroupId());
                    if(mainNameItem.getSubgroup() != null) {
                        intent.putExtra("subGroupId", mainNameItem.getSubgroup().getSubgroupId());
                    }
                    context.startActivity(intent);
                }
            }
        });
        builder.show();
    }

    /**
     * Fills layoutPrelegenci with group labels instead of lecturers. Main-group relations take
     * precedence, and subgroups are loaded only when the lecture has none.
     */
    private void setGroups(final LectureData object, ViewHolder holder){
        List<MainGroup> listGroups = new ArrayList<>();
        List<Subgroup> listSubgroups = new ArrayList<>();

        holder.layoutPrelegenci.removeAllViews();

        final List<LectureDataGroupRelations> lectureDataGroupRelations = LectureDataGroupRelations.find(LectureDataGroupRelations.class, "lecture_data_id = ?", object.getLectureDataId().toString());
        final List<LectureDataSubgroupRelations> lectureDataSubgroupRelations = LectureDataSubgroupRelations.find(LectureDataSubgroupRelations.class, "lecture_data_id = ?", object.getLectureDataId().toString());
        if(lectureDataGroupRelations.size() > 0) {
            for (LectureDataGroupRelations curentLecturerRelation : lectureDataGroupRelations) {
                // Expects a MainGroup row for each relation, since get(0) is not guarded here.
                listGroups.add(MainGroup.find(MainGroup.class, "main_group_id = ?", curentLecturerRelation.getMainGroupId().toString()).get(0));
            }
        } else {
            if(lectureDataSubgroupRelations.size() > 0) {
                for (LectureDataSubgroupRelations curentLecturerRelation : lectureDataSubgroupRelations) {
                    listSubgroups.add(Subgroup.find(Subgroup.class, "subgroup_id = ?", curentLecturerRelation.getSubgroupId().toString()).get(0));
                }
            }
        }

        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if(listGroups.size() > 0){
            // More than four groups collapse into one button that opens the dialog. For example, 5
            // groups give one button and 4 give four labels. The dialog gets both relation lists,
            // so it also lists any subgroups.
            if(listGroups.size() > 4) {
                View itemPerson = vi.inflate(R.layout.button_pokaz_grupy, null);
                LinearLayout button = (LinearLayout) itemPerson.findViewById(R.id.buttonShowGroups);
                List<String> namesGroupList = new ArrayList<>();
                for (MainGroup group : listGroups) {
                    namesGroupList.add(group.getName());
                }
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setGroupsDialog(lectureDataGroupRelations, lectureDataSubgroupRelations);
                    }
                });
                holder.layoutPrelegenci.addView(itemPerson);
            } else {
                for (MainGroup curObject : listGroups) {
                    // The group is looked up again by its id for the click handler, which opens
                    // the participant list for that main group.
                    final List<MainGroup> currentGroup = MainGroup.find(MainGroup.class,"main_group_id = ?", ""+ curObject.getMainGroupId());
                    View itemPerson = vi.inflate(R.layout.item_groups, null);
                    TextView textView6 = (TextView) itemPerson.findViewById(R.id.textView6);

                    textView6.setText(curObject.getName());
                    textView6.setOnClickListener( new View.OnClickListener() {
                        public void onClick(View view) {
                            MainGroup mainGroup = currentGroup.get(0);
                            Intent intent = new Intent(context, WorkshopParticipandsListActivity.class);
                            intent.putExtra("mainGroupId", mainGroup.getMainGroupId());
                            context.startActivity(intent);
                        }
                    });
                    holder.layoutPrelegenci.addView(itemPerson);
                }
            }
            // Returning here skips the subgroup section; it would be empty anyway, because
            // subgroups are loaded only when there are no main-group relations.
            return;
        }

        // With four or fewer subgroups, the labels are plain black text with no click handler.
        // Only the dialog path for more than four lets a subgroup open a participant list, and
        // only when a parent group is found.
        if(listSubgroups.size() > 0){
            if(listSubgroups.size() > 4) {
                View itemPerson = vi.inflate(R.layout.button_pokaz_grupy, null);
                LinearLayout button = (LinearLayout) itemPerson.findViewById(R.id.buttonShowGroups);
                List<String> namesGroupList = new ArrayList<>();
                for (Subgroup group : listSubgroups) {
                    namesGroupList.add(group.getName());
                }
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setGroupsDialog(lectureDataGroupRelations, lectureDataSubgroupRelations);
                    }
                });
                holder.layoutPrelegenci.addView(itemPerson);
            } else {
                for (Subgroup curObject : listSubgroups) {
                    View itemPerson = vi.inflate(R.layout.item_groups, null);
                    TextView textView6 = (TextView) itemPerson.findViewById(R.id.textView6);
                    textView6.setTextColor(Color.BLACK);
                    textView6.setText(curObject.getName());
                    holder.layoutPrelegenci.addView(itemPerson);
                }
            }
        }
    }

    /**
     * Holds the child views found once per inflated row and stored in the row's tag, so rebinding
     * a recycled row does no lookups.
     */
    protected class ViewHolder {
        private TextView textViewTimeStart;
        private TextView textViewTimeEnd;
        private ImageView imageViewFavorite;
        private TextView textViewTittle;
        private TextView textViewDescription;
        private LinearLayout layoutPrelegenci;
        private LinearLayout layoutSale;
        private LinearLayout favoriteLayout;
        private ImageView imageViewFile;
        private LinearLayout itemAgendaLinearLayout;

        public ViewHolder(View view) {
            textViewTimeStart = (TextView) view.findViewById(R.id.textViewTimeStart);
            textViewTimeEnd = (TextView) view.findViewById(R.id.textViewTimeEnd);
            imageViewFavorite = (ImageView) view.findViewById(R.id.imageViewFavorite);
            textViewTittle = (TextView) view.findViewById(R.id.textViewTittle);
            textViewDescription = (TextView) view.findViewById(R.id.textViewDescription);
            layoutPrelegenci = (LinearLayout) view.findViewById(R.id.layoutPrelegenci);
            layoutSale = (LinearLayout) view.findViewById(R.id.layoutSale);
            favoriteLayout = (LinearLayout) view.findViewById(R.id.favoriteLayout);
            imageViewFile = (ImageView) view.findViewById(R.id.imageViewFile);
            itemAgendaLinearLayout = (LinearLayout) view.findViewById(R.id.itemAgendaLinearLayout);
        }
    }
}
