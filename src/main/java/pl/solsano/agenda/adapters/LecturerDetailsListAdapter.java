/*
 * Renders lecture sessions as ListView rows. Each row shows start and end times, the topic, rooms
 * grouped under their hotels, the linked groups and subgroups, and an optional PDF icon. getView
 * recycles rows through a ViewHolder and passes each one to initializeViews, which calls the set*
 * helpers in turn and decides whether the row shows a date header. On every bind the helpers query
 * the relation tables by the lecture's id, inflate child views and attach click handlers that open
 * the map activity, the participants list or a PDF viewer. A lecture with many group links gets a
 * button that opens a dialog instead of an inline list.
 */
package pl.solsano.agenda.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import pl.solsano.agenda.R;
import pl.solsano.agenda.appactivities.WorkshopParticipandsListActivity;
import pl.solsano.agenda.fragmentswrappers.MapaObiektuActivity;
import pl.solsano.agenda.objects.Header;
import pl.solsano.agenda.objects.Hotel;
import pl.solsano.agenda.objects.LectureData;
import pl.solsano.agenda.objects.MainGroup;
import pl.solsano.agenda.objects.MainGrupAndNameItem;
import pl.solsano.agenda.objects.Room;
import pl.solsano.agenda.objects.Subgroup;
import pl.solsano.agenda.objectsrelations.LectureDataGroupRelations;
import pl.solsano.agenda.objectsrelations.LectureDataRoomsRelations;
import pl.solsano.agenda.objectsrelations.LectureDataSubgroupRelations;
import pl.solsano.agenda.objectsrelations.SubgroupGroupRelations;
import pl.solsano.agenda.utils.MyApplication;

/**
 * Binds a list of LectureData to rows, using the given context to inflate views, build dialogs and
 * start activities from click handlers.
 */
public class LecturerDetailsListAdapter extends BaseAdapter {

    /**
     * Caches one row's view lookups so recycled rows skip findViewById; getView stores it as the
     * row's tag. Rows are reused, so every helper must reset whatever it changes (visibility,
     * child views, listeners), or a row keeps the previous lecture's state.
     */
    protected class ViewHolder {
        private TextView textViewTimeStart;
        private TextView textViewTimeEnd;
        private TextView textViewTittle;
        private LinearLayout layoutSale;
        private LinearLayout dateLayout;
        private TextView textViewDate;
        private LinearLayout tittleLayout;
        private LinearLayout layoutGrupy;
        private LinearLayout layoutPliki;
        private LinearLayout buttonShowGroups;
        private ImageView imageViewFile;

        public ViewHolder(View rowView) {
            this.textViewTimeStart = (TextView) rowView.findViewById(R.id.textViewTimeStart);
            this.textViewTimeEnd = (TextView) rowView.findViewById(R.id.textViewTimeEnd);
            this.textViewTittle = (TextView) rowView.findViewById(R.id.textViewTittle);
            this.layoutSale = (LinearLayout) rowView.findViewById(R.id.layoutSale);
            this.dateLayout = (LinearLayout) rowView.findViewById(R.id.dateLayout);
            this.textViewDate = (TextView) rowView.findViewById(R.id.textViewDate);
            this.tittleLayout = (LinearLayout) rowView.findViewById(R.id.tittleLayout);
            this.layoutGrupy = (LinearLayout) rowView.findViewById(R.id.layoutGrupy);
            this.layoutPliki = (LinearLayout) rowView.findViewById(R.id.layoutPliki);
            this.buttonShowGroups = (LinearLayout) rowView.findViewById(R.id.buttonShowGroups);
            this.imageViewFile = (ImageView) rowView.findViewById(R.id.imageViewFile);
        }
    }

    private MyApplication app;
    /**
     * The constructor replaces this empty list with the caller's list, and rows read from it
     * directly, so adapter positions map one to one onto its entries.
     */
    private List<LectureData> objects = new ArrayList<>();
    private LayoutInflater layoutInflater;
    /**
     * Kept beyond inflation because click handlers need it to build intents and dialogs and to
     * call startActivity.
     */
    private Context context;

    public LecturerDetailsListAdapter(Context context, List<LectureData> objects) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.objects = objects;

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
        // The row id is simply the position, with no link to the lecture's database id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and gets a fresh holder in its tag; a recycled row reuses the
        // holder already saved there.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_lecturer_details_listview, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LectureData lectureData = getItem(position);
        initializeViews(lectureData, holder, position);
        return convertView;
    }

    /**
     * Fills the content first, then decides the header. The header check needs the position
     * because it compares against the previous entry.
     */
    private void initializeViews(final LectureData object, ViewHolder holder, int position) {
        setTime(holder, object);
        setTittle(holder, object);
        setClassrooms(object, holder);
        setGroups(object, holder);
        setPdfFile(object, holder);
        // The first row always gets a header, and later rows get one only when their date differs
        // from the entry just above. For example, the dates A, A, B give a header at 0, none at 1,
        // and one at 2. Only neighbours are compared, so the list must be ordered by date for each
        // day to get a single header.
        if (position == 0) {
            setDateOnHeader(holder, object);
        } else if (!object.getDate().equals(objects.get(position - 1).getDate())) {
            setDateOnHeader(holder, object);
        } else {
            // Both the date layout and the title layout are hidden so that a recycled header row
            // loses its header.
            holder.dateLayout.setVisibility(View.GONE);
            holder.tittleLayout.setVisibility(View.GONE);
        }
    }

    private void setDateOnHeader(ViewHolder holder, LectureData object) {
        holder.dateLayout.setVisibility(View.VISIBLE);
        holder.tittleLayout.setVisibility(View.VISIBLE);
        // Shows the date followed by the day name in parentheses.
        holder.textViewDate.setText(object.getDate() + " (" + object.getDayName() + ")");
    }

    private void setTime(ViewHolder holder, LectureData object) {
        holder.textViewTimeStart.setText(object.getStart());
        holder.textViewTimeEnd.setText(object.getEnd());
    }

    private void setTittle(ViewHolder holder, LectureData object) {
        holder.textViewTittle.setText(object.getTopic());
    }

    private void setClassrooms(final LectureData object, ViewHolder holder) {
        // Clears the room views left from the previous lecture bound to this recycled row.
        holder.layoutSale.removeAllViews();
        // Relation rows link the lecture to room ids. Each room is then fetched with its own
        // query, and the first match is taken.
        List<LectureDataRoomsRelations> lecRoomsRelation = LectureDataRoomsRelations.find(LectureDataRoomsRelations.class,
                "lecture_data_id = ?", object.getLectureDataId().toString());
        List<Room> roomList = new ArrayList<>();
        for (LectureDataRoomsRelations lecRoom : lecRoomsRelation) {
            Room room = Room.find(Room.class, "room_id = ?", lecRoom.getRoomId().toString()).get(0);
            roomList.add(room);
        }
        final LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        List<Hotel> listHotels = new ArrayList<>();
        // Sorts rooms by hotel id ascending so each hotel's rooms sit together. With the
        // listHotels check below, each hotel header is added once, just before its rooms. For
        // example, hotel ids 2, 1, 2 become 1, 2, 2, giving H1, room, H2, room, room.
        Collections.sort(roomList, new Comparator<Room>() {
            public int compare(Room o1, Room o2) {
                Long hotelId1 = o1.getHotelId();
                Long hotelId2 = o2.getHotelId();
                if (hotelId1 > hotelId2) {
                    return 1;
                }
                if (hotelId1 < hotelId2) {
                    return -1;
                }
                return 0;
            }
        });
        for (Room room : roomList) {
            Hotel hotel = Hotel.find(Hotel.class, "hotel_id = ?", room.getHotelId() + "").get(0);
            // A linear scan over the hotels already placed in this row decides whether a header is
            // still needed.
            Boolean isHotelInList = false;
            for (Hotel item : listHotels) {
                if (item.getHotelId().equals(hotel.getHotelId())) {
                    isHotelInList = true;
                }
            }
            if (!isHotelInList) {
                listHotels.add(hotel);
                View hotelView = layoutInflater.inflate(R.layout.item_hotel, null);
                TextView textView6 = (TextView) hotelView.findViewById(R.id.textView);
                textView6.setText(hotel.getName());
                holder.layoutSale.addView(hotelView);
            }
            View saleView = layoutInflater.inflate(R.layout.item_room, null);
            TextView textView6 = (TextView) saleView.findViewById(R.id.textView6);
            final RelativeLayout roomItemRelativeLayout = (RelativeLayout) saleView.findViewById(R.id.roomItemRelativeLayout);
            // The tag carries the room's database id so the click listener reads it back from the
            // clicked view.
            roomItemRelativeLayout.setTag(room.getId());
            roomItemRelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Re-queries the room by that id at click time to get its hotel.
                    List<Room> list = Room.find(Room.class,
                            "id = ?", String.valueOf(v.getTag()));
                    // Without a header the map is treated as available
                    Boolean mapVisible = true;
                    List<Header> listHeader = Header.listAll(Header.class);
                    // Only the first Header record is consulted. Its isMapAviable result for the
                    // room's hotel decides the click, and when it returns false the click does
                    // nothing.
                    if (listHeader.size() != 0) {
                        mapVisible = listHeader.get(0).isMapAviable(list.get(0).getHotelId());
                    }
                    if (mapVisible) {
                        Intent intent = new Intent(context, MapaObiektuActivity.class);
                        // The cast to Long makes the extra a long, which is how the map activity
                        // receives the room's database id.
                        intent.putExtra("room_db_id", (Long) v.getTag());
                        context.startActivity(intent);

                    }
                }
            });
            textView6.setText(room.getName());
            holder.layoutSale.addView(saleView);
        }
    }

    private void setGroups(final LectureData object, ViewHolder holder) {
        final LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final List<LectureDataGroupRelations> lecGroupRelation = LectureDataGroupRelations.find(LectureDataGroupRelations.class,
                "lecture_data_id = ?", object.getLectureDataId() + "");
        final List<LectureDataSubgroupRelations> lecSubgroupRelation = LectureDataSubgroupRelations.find(LectureDataSubgroupRelations.class,
                "lecture_data_id = ?", object.getLectureDataId() + "");

        // Group and subgroup links are counted together. Above three, for example 2 groups plus 2
        // subgroups, the row shows only a button that opens a dialog. At three or fewer, the links
        // are listed inline. Either way the links of the row's previous lecture go first.
        holder.layoutGrupy.removeAllViews();
        if (lecGroupRelation.size() + lecSubgroupRelation.size() > 3) {
            holder.buttonShowGroups.setVisibility(View.VISIBLE);
            holder.buttonShowGroups.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setGroupsDialog(lecGroupRelation, lecSubgroupRelation);
                }
            });
        } else {
            holder.buttonShowGroups.setVisibility(View.GONE);

            // Inline mode lists groups first, then subgroups, one item_groups view each. A
            // relation whose group or subgroup is not found adds no view.
            for (final LectureDataGroupRelations item : lecGroupRelation

                    ) {
                final List<MainGroup> mainGroup = MainGroup.find(MainGroup.class, "main_group_id = ?",
                        item.getMainGroupId() + "");
                if (mainGroup.size() > 0) {
                    String name = mainGroup.get(0).getName();
                    final View saleView = layoutInflater.inflate(R.layout.item_groups, null);
                    TextView textView6 = (TextView) saleView.findViewById(R.id.textView6);
                    // A tap opens the participants list for that main group, using the lookup
                    // result captured when the row was bound.
                    textView6.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MainGroup group = mainGroup.get(0);
                            Intent intent = new Intent(context, WorkshopParticipandsListActivity.class);
                            intent.putExtra("mainGroupId", group.getMainGroupId());
                            context.startActivity(intent);
                        }
                    });
                    textView6.setText(name);
                    holder.layoutGrupy.addView(saleView);
                }
            }
            for (final LectureDataSubgroupRelations item : lecSubgroupRelation

                    ) {
                final List<Subgroup> subgroup = Subgroup.find(Subgroup.class, "subgroup_id = ?",
                        item.getSubgroupId() + "");
                if (subgroup.size() > 0) {
                    String name = subgroup.get(0).getName();
                    final View saleView = layoutInflater.inflate(R.layout.item_groups, null);
                    TextView textView6 = (TextView) saleView.findViewById(R.id.textView6);
                    textView6.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A subgroup tap resolves its parent group through
                            // SubgroupGroupRelations at click time. Both lookups must return a
                            // row, or nothing starts. The intent then carries both the parent
                            // group id and the subgroup id.
                            List<SubgroupGroupRelations> subgroupRelations = SubgroupGroupRelations.find(SubgroupGroupRelations.class,
                                    "subgroup_id = ?", subgroup.get(0).getSubgroupId() + "");
                            if (subgroupRelations.size() > 0) {
                                List<MainGroup> mainGroup = MainGroup.find(MainGroup.class, "main_group_id = ?",
                                        subgroupRelations.get(0).getMainGroupId() + "");
                                if (mainGroup.size() > 0) {

                                    MainGroup group = mainGroup.get(0);
                                    Intent intent = new Intent(context, WorkshopParticipandsListActivity.class);
                                    intent.putExtra("mainGroupId", group.getMainGroupId());
                                    intent.putExtra("subGroupId", subgroup.get(0).getSubgroupId());
                                    context.startActivity(intent);
                                }
                            }
                        }
                    });
                    textView6.setText(name);
                    holder.layoutGrupy.addView(saleView);
                }
            }
        }
    }

    /**
     * Builds and shows a dialog listing every resolvable group, then every resolvable subgroup.
     * Each entry is a MainGrupAndNameItem holding a display name, the parent group and the
     * subgroup.
     */
    private void setGroupsDialog(List<LectureDataGroupRelations> lecGroupRelation,
                                 List<LectureDataSubgroupRelations> lecSubgroupRelation) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.drawable.linie_produktowe__black_ico);
        builder.setTitle("Linie produktowe");
        final ArrayAdapter<MainGrupAndNameItem> arrayAdapter = new ArrayAdapter<>(context,
                android.R.layout.simple_list_item_1);

        for (LectureDataGroupRelations relation : lecGroupRelation
                ) {
            List<MainGroup> mainGroup = MainGroup.find(MainGroup.class,
                    "main_group_id = ?", relation.getMainGroupId() + "");
            if (mainGroup.size() > 0) {
                // Plain group entries carry the group and a null subgroup, so a tap sends only
                // mainGroupId.
                arrayAdapter.add(new MainGrupAndNameItem(mainGroup.get(0).getName(), mainGroup.get(0), null));
            }
        }
        for (LectureDataSubgroupRelations relation : lecSubgroupRelation) {
            List<Subgroup> subgroup = Subgroup.find(Subgroup.class,
                    "subgroup_id = ?", relation.getSubgroupId() + "");
            if (subgroup.size() > 0) {
                List<SubgroupGroupRelations> subgroupRelations = SubgroupGroupRelations.find(SubgroupGroupRelations.class,
                        "subgroup_id = ?", subgroup.get(0).getSubgroupId() + "");
                if (subgroupRelations.size() > 0) {
                    List<MainGroup> mainGroup = MainGroup.find(MainGroup.class, "main_group_id = ?",
                            subgroupRelations.get(0).getMainGroupId() + "");
                    if (mainGroup.size() > 0) {

                        // A subgroup with a resolved parent carries both, so a tap sends both ids.
                        arrayAdapter.add(new MainGrupAndNameItem(subgroup.get(0).getName(), mainGroup.get(0), subgroup.get(0)));
                    } else {
                        // A subgroup is still listed when its parent group cannot be found or has
                        // no relation. With a null group, its tap is ignored by the listener
                        // below.
                        arrayAdapter.add(new MainGrupAndNameItem(subgroup.get(0).getName(), null, subgroup.get(0)));
                    }
                } else {
                    arrayAdapter.add(new MainGrupAndNameItem(subgroup.get(0).getName(), null, null));
                }

            }
        }

        // The close button only dismisses the dialog.
        builder.setNegativeButton("Zamknij",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MainGrupAndNameItem item = arrayAdapter.getItem(which);
                // Only entries with a group start the participants list. subGroupId is added just
                // for subgroup entries.
                if (item.getGroup() != null) {
                    MainGroup group = item.getGroup();
                    Intent intent = new Intent(context, WorkshopParticipandsListActivity.class);
                    intent.putExtra("mainGroupId", group.getMainGroupId());
                    if (item.getSubgroup() != null) {
                        intent.putExtra("subGroupId", item.getSubgroup().getSubgroupId());
                    }
                    context.startActivity(intent);
                }
            }
        });
        // Create the AlertDialog
        builder.show();
    }

    /**
     * The PDF icon is shown only when the lecture has a non-null, non-empty PDF path. Otherwise it
     * is hidden, which also clears it on a recycled row.
     */
    private void setPdfFile(final LectureData object, ViewHolder holder) {
        if (object.getPdfFile() != null && !object.getPdfFile().isEmpty()) {
            holder.imageViewFile.setVisibility(View.VISIBLE);
            // The tag holds the lecture so the handler reads the lecture bound to this row at the
            // time of the click.
            holder.imageViewFile.setTag(object);
            holder.imageViewFile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LectureData object = (LectureData) v.getTag();
                    // Takes the last segment after "/" as the file name and looks for it under
                    // "/files/" in external storage. For example, "docs/plan.pdf" maps to
                    // "<external storage>/files/plan.pdf".
                    String[] splited = object.getPdfFile().split("/");
                    final String fileName = splited[splited.length - 1];

                    final String path = Environment.getExternalStorageDirectory() +
                            "/files/" + fileName;
                    final File file = new File(path);
                    // Stores the computed local path on the lecture, and the viewer intent below
                    // is built from it.
                    object.setPdfOnDevice(file.getPath());

                    if (object.getPdfOnDevice() != null &&
                            !object.getPdfOnDevice().isEmpty()) {
                        final File pdf = new File(object.getPdfOnDevice());

                        Intent target = new Intent(Intent.ACTION_VIEW);
                        // Wraps the file in a content URI through FileProvider. The authority
                        // string must match a provider registered for the app, or getUriForFile
                        // throws.
                        Uri apkURI = FileProvider.getUriForFile(
                                context,
                                "pl.solsano.agenda.provider", pdf);
                        target.setDataAndType(apkURI, "application/pdf");
                        // The read grant lets the receiving PDF viewer open the content URI, and
                        // NO_HISTORY keeps the viewer out of the back stack once the user leaves
                        // it.
                        target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        target.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        context.startActivity(target);
                    } else {
                        app = MyApplication.getInstance();

                    }
                }
            });
        } else {
            // Hides the icon so a recycled row does not keep the previous lecture's PDF link.
            holder.imageViewFile.setVisibility(View.GONE);
        }
    }
}
