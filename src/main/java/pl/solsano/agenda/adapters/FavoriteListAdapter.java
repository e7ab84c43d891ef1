/*
 * Binds a list of favorite lectures to `item_favorite` rows, each showing the topic, start and end
 * times, lecturers, rooms grouped under their hotels, a PDF button and a favorite star. `getView`
 * inflates a row or reuses one, caching its child views in a `ViewHolder` tag. `initializeViews`
 * then fills the row, looking up lecturers and rooms through relation tables with a `find` query
 * on every bind. A date header appears only on the first row of each date, so the list must
 * already be ordered by date for headers to group. Tapping the star toggles and saves the flag,
 * removes the lecture from the list and redraws.
 */
package pl.solsano.agenda.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import pl.solsano.agenda.R;
import pl.solsano.agenda.appactivities.LecturerDetailsActivity;
import pl.solsano.agenda.fragmentswrappers.MapaObiektuActivity;
import pl.solsano.agenda.menufragments.FavoriteFragment;
import pl.solsano.agenda.objects.Header;
import pl.solsano.agenda.objects.Hotel;
import pl.solsano.agenda.objects.LectureData;
import pl.solsano.agenda.objects.Lecturer;
import pl.solsano.agenda.objects.Room;
import pl.solsano.agenda.objectsrelations.LectureDataRoomsRelations;
import pl.solsano.agenda.objectsrelations.LecturerLectureDataRelations;
import pl.solsano.agenda.utils.MyApplication;

public class FavoriteListAdapter extends BaseAdapter {
    /**
     * This initial list is replaced by the constructor's argument, so the adapter works on the
     * caller's own list and the removal in the star listener changes that list too.
     */
    private List<LectureData> objects = new ArrayList<>();
    private FavoriteFragment fragment;
    private MyApplication app;
    private Context context;
    private LayoutInflater layoutInflater;

    public FavoriteListAdapter(Context context, List<LectureData> objects, FavoriteFragment fragment) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(this.context);
        this.objects = objects;
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return this.objects.size();
    }

    @Override
    public LectureData getItem(int position) {
        return this.objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids shift whenever a lecture is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // Only freshly inflated rows get a `ViewHolder` tag, which is why the cast below holds for
        // reused rows too.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_favorite, null);
            viewHolder = new ViewHolder(convertView);

            convertView.setTag(viewHolder);
        }

        // Every field is rebound on each call because a recycled row still shows the previous
        // lecture's data.
        initializeViews(this.getItem(position), (ViewHolder) convertView.getTag(), position);

        return convertView;
    }

    private void initializeViews(LectureData item, ViewHolder holder, final int position) {
        holder.textViewTittle.setText(item.getTopic());
        holder.textViewTimeStart.setText(item.getStart());
        holder.textViewTimeEnd.setText(item.getEnd());

        setLecturers(item, holder);
        setClassrooms(item, holder);
        setPdf(item, holder);

        if (item.isFavorite())
            holder.imageViewFavorite.setImageResource(R.drawable.star_yellow);
        else holder.imageViewFavorite.setImageResource(R.drawable.ulubione_szary);

        // The lecture travels in the view's tag so the listener acts on whatever item the row
        // currently shows.
        holder.imageViewFavorite.setTag(item);
        holder.imageViewFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                LectureData l = (LectureData) v.getTag();
                if (l.isFavorite()) {
                    l.setFavorite(false);
                    ((ImageView) v).setImageResource(R.drawable.ulubione_szary);
                    Toast.makeText(context, "Usunięto z ulubionych.", Toast.LENGTH_SHORT).show();
                } else {
                    l.setFavorite(true);
                    ((ImageView) v).setImageResource(R.drawable.star_yellow);
                    Toast.makeText(context, "Dodano do ulubionych.", Toast.LENGTH_SHORT).show();
                }
                l.save();
                // In both branches the lecture leaves the adapter's list, and
                // `notifyDataSetChanged` redraws the rows that remain.
                objects.remove(l);
                notifyDataSetChanged();
            }
        });

        // The header is hidden when the previous row has the same date. For example, dates A, A, B
        // at positions 0, 1, 2 show headers on rows 0 and 2 only. Both branches set the visibility
        // explicitly because a recycled row may arrive with it hidden.
        if (position != 0) {
            if (item.getDate().equals(objects.get(position - 1).getDate())) {
                holder.dateLayout.setVisibility(View.GONE);
                holder.textViewDate.setVisibility(View.GONE);
                holder.hederLayout.setVisibility(View.GONE);
            } else {
                setDateOnHeader(holder, item);
            }
        } else {
            setDateOnHeader(holder, item);
        }
    }

    private void setClassrooms(LectureData item, ViewHolder holder) {
        // Clears room views left over from a recycled row before adding this lecture's rooms.
        holder.layoutSale.removeAllViews();

        List<LectureDataRoomsRelations> lectureDataRoomsRelations = LectureDataRoomsRelations.find(LectureDataRoomsRelations.class, "lecture_data_id = ?", item.getLectureDataId().toString());
        List<Room> roomsList = new ArrayList<>();
        for (LectureDataRoomsRelations x : lectureDataRoomsRelations) {
            // `get(0)` throws `IndexOutOfBoundsException` if a relation points to a room id with
            // no matching row.
            roomsList.add(Room.find(Room.class, "room_id = ?", x.getRoomId().toString()).get(0));
        }

        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        List<Hotel> hotelsList = new ArrayList<>();
        // Sorting by hotel id keeps each hotel's rooms together, so a hotel label is added once,
        // right before its first room. For example, hotel ids 2, 1, 2 become 1, 2, 2, giving label
        // 1, a room, then label 2 and two rooms. Comparing the `Long` values unboxes them, so a
        // null hotel id would throw.
        Collections.sort(roomsList, new Comparator<Room>() {
            @Override
            public int compare(Room o1, Room o2) {
                Long hotelId1 = o1.getHotelId();
                Long hotelId2 = o2.getHotelId();

                if (hotelId1 > hotelId2)
                    return 1;
                else if (hotelId1 < hotelId2)
                    return -1;
                else return 0;
            }
        });

        for (Room r : roomsList) {
            Hotel hotel = Hotel.find(Hotel.class, "hotel_id = ?", r.getHotelId() + "").get(0);

            // `hotelsList` records hotels already labelled; the scan compares ids rather than
            // object identity.
            Boolean isAvailable = false;
            for (Hotel h : hotelsList) {
                if (h.getHotelId().equals(hotel.getHotelId())) {
                    isAvailable = true;
                }
            }

            if (!isAvailable) {
                hotelsList.add(hotel);

                View hotelItem = inflater.inflate(R.layout.item_hotel, null);
                TextView textView = hotelItem.findViewById(R.id.textView);
                textView.setText(hotel.getName());

                holder.layoutSale.addView(hotelItem);
            }

            View roomItem = inflater.inflate(R.layout.item_room, null);
            TextView textView = roomItem.findViewById(R.id.textView6);

            RelativeLayout layout = roomItem.findViewById(R.id.roomItemRelativeLayout);
            // The tag carries the room's database id, which the click handler uses both for the
            // query and the intent extra.
            layout.setTag(r.getId());
            layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    List<Header> header = Header.listAll(Header.class);
                    List<Room> room = Room.find(Room.class, "id = ?", v.getTag() + "");
                    // The map opens when no `Header` rows exist, or when the first header reports
                    // a map for this room's hotel. Any later header rows are never consulted.
                    if (header.size() == 0 || (header.size() != 0 && header.get(0).isMapAviable(room.get(0).getHotelId()))) {
                        Intent intent = new Intent(context, MapaObiektuActivity.class);
                        intent.putExtra("room_db_id", (Long) v.getTag());
                        context.startActivity(intent);
                    }
                }
            });

            SpannableString content = new SpannableString(r.getName());
            textView.setText(content);

            holder.layoutSale.addView(roomItem);
        }
    }

    private void setLecturers(LectureData item, ViewHolder holder) {
        ArrayList<String> lecturersList = new ArrayList<>();
        // Clears lecturer views left over from a recycled row.
        holder.layoutPrelegenci.removeAllViews();
        List<LecturerLectureDataRelations> lecturerLectureDataRelations = LecturerLectureDataRelations.find(LecturerLectureDataRelations.class, "lecture_data_id = ?", item.getLectureDataId().toString());
        List<Lecturer> personList = new ArrayList<>();
        for (LecturerLectureDataRelations x : lecturerLectureDataRelations) {
            // `get(0)` throws if no lecturer row matches the relation's lecturer id.
            personList.add(Lecturer.find(Lecturer.class, "lecturer_id = ?", x.getLecturerId().toString()).get(0));
        }

        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (Lecturer l : personList) {
            View personItem = inflater.inflate(R.layout.item_person, null);
            TextView textView = personItem.findViewById(R.id.textView6);

            RelativeLayout layout = personItem.findViewById(R.id.itemPersonRelativeLayout);
            // The lecturer's database id is passed as the `LecturerId` extra when the row is
            // tapped.
            layout.setTag(l.getId());
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, LecturerDetailsActivity.class);
                    intent.putExtra("LecturerId", (Long) v.getTag());
                    context.startActivity(intent);
                }
            });

            String personName = "";
            // The title is prefixed only when it is non-null and non-empty. For example, title T,
            // name N and surname S give "T N S"; with an empty title the result is "N S".
            if (l != null && l.getTitle() != null && !l.getTitle().equals(""))
                personName = l.getTitle() + " " + l.getName() + " " + l.getSurname();
            else personName = l.getName() + " " + l.getSurname();

            SpannableString content = new SpannableString(personName);
            textView.setText(content);

            holder.layoutPrelegenci.addView(personItem);
        }
    }

    private void setPdf(LectureData item, ViewHolder holder) {
        // The button is shown only when the lecture has a PDF path; the else branch hides it again
        // on recycled rows.
        if (item.getPdfFile() != null && !item.getPdfFile().isEmpty()) {
            holder.imageViewFile.setVisibility(View.VISIBLE);
            holder.imageViewFile.setTag(item);
            holder.imageViewFile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v){
                    LectureData lectureData = (LectureData) v.getTag();
                    // Only the last path segment is kept, so "a/b/c.pdf" becomes "c.pdf", which is
                    // looked up in `files/` under external storage.
                    String[] parts = lectureData.getPdfFile().split("/");
                    String pdfFilename = parts[parts.length - 1];
                    File file = new File(Environment.getExternalStorageDirectory() + "/files/" + pdfFilename);
                    lectureData.setPdfOnDevice(file.getPath());

                    if (lectureData.getPdfOnDevice() != null && !lectureData.getPdfOnDevice().isEmpty()) {
                        // Otwarcie pobranego pliku
                        File f = new File(lectureData.getPdfOnDevice());

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // `getUriForFile` needs a provider with this authority whose configured
                        // paths cover the file; otherwise it throws `IllegalArgumentException`.
                        Uri uri = FileProvider.getUriForFile(context, "pl.solsano.agenda.provider", f);

                        intent.setDataAndType(uri, "application/pdf");
                        // The read grant lets the external PDF viewer open the content URI, and
                        // `FLAG_ACTIVITY_NO_HISTORY` keeps the viewer out of the back stack.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                        context.startActivity(intent);
                    }  else app = MyApplication.getInstance();
                }
            });
        } else {
            holder.imageViewFile.setVisibility(View.GONE);
        }
    }

    /**
     * All three header views are made visible because the same row may have had them hidden for an
     * earlier item. The text reads "date (day name)".
     */
    private void setDateOnHeader(ViewHolder holder, LectureData item) {
        holder.dateLayout.setVisibility(View.VISIBLE);
        holder.textViewDate.setVisibility(View.VISIBLE);
        holder.hederLayout.setVisibility(View.VISIBLE);
        holder.textViewDate.setText(item.getDate() + " (" + item.getDayName() + ")");
    }

    /**
     * Looks up each child view once per inflated row, so rebinding skips repeated `findViewById`
     * calls.
     */
    protected class ViewHolder {
        private TextView textViewTimeStart;
        private TextView textViewTimeEnd;
        private TextView textViewDate;
        private ImageView imageViewFavorite;
        private TextView textViewTittle;
        private TextView textViewDescription;
        private LinearLayout layoutPrelegenci;
        private LinearLayout layoutSale;
        private LinearLayout dateLayout;
        private LinearLayout hederLayout;
        private ImageView imageViewFile;

        public ViewHolder(View item) {
            textViewTimeStart = item.findViewById(R.id.textViewTimeStart);
            textViewTimeEnd = item.findViewById(R.id.textViewTimeEnd);
            textViewDate = item.findViewById(R.id.textViewDate);
            imageViewFavorite = item.findViewById(R.id.imageViewFavorite);
            textViewTittle = item.findViewById(R.id.textViewTittle);
            textViewDescription = item.findViewById(R.id.textViewDescription);
            layoutPrelegenci = item.findViewById(R.id.layoutPrelegenci);
            hederLayout = item.findViewById(R.id.hederLayout);
            layoutSale = item.findViewById(R.id.layoutSale);
            dateLayout = item.findViewById(R.id.dateLayout);
            imageViewFile = item.findViewById(R.id.imageViewFile);
        }
    }
}
