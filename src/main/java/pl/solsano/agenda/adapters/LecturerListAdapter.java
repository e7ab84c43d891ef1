/*
 * Binds Lecturer records to rows showing an optional title, "surname name", a photo, a letter
 * header where the surname's first letter changes, and the names of the groups the lecturer is
 * linked to. Each bind queries LecturerSubgroupRelations for the lecturer, then matches each
 * relation's id against Subgroup first and MainGroup second. With more than six names the text is
 * replaced by a button whose dialog lists the groups, and picking one that has a main group starts
 * WorkshopParticipandsListActivity with mainGroupId and, if present, subGroupId. The letter
 * headers compare adjacent entries only, so they group correctly only when the list is ordered by
 * surname.
 */
package pl.solsano.agenda.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.droidparts.util.Strings;

import pl.solsano.agenda.R;
import pl.solsano.agenda.appactivities.WorkshopParticipandsListActivity;
import pl.solsano.agenda.objects.Lecturer;
import pl.solsano.agenda.objects.MainGroup;
import pl.solsano.agenda.objects.MainGrupAndNameItem;
import pl.solsano.agenda.objects.Subgroup;
import pl.solsano.agenda.objectsrelations.LecturerSubgroupRelations;
import pl.solsano.agenda.objectsrelations.SubgroupGroupRelations;
import pl.solsano.agenda.utils.Utils;

public class LecturerListAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private Context context;
    /**
     * Replaced by the constructor and by addAll; setFirstLetterHeader also reads neighbouring
     * entries from it.
     */
    private List<Lecturer> objects = new ArrayList<>();

    public LecturerListAdapter(Context context, List<Lecturer> users) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.objects = users;
    }

    /**
     * {@inheritDoc}
     *
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return objects.size();
    }

    /**
     * {@inheritDoc}
     *
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Lecturer getItem(int position) {
        return objects.get(position);
    }

    /**
     * {@inheritDoc}
     *
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * {@inheritDoc}
     *
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // A holder is created only on inflation; recycled rows reuse theirs, so every view is
        // reset in initializeViews.
        if (v == null) {
            v = layoutInflater.inflate(R.layout.item_prelegenci_listview, null);
            v.setTag(new ViewHolder(v));
        }

        initializeViews(getItem(position), (ViewHolder) v.getTag(), position);

        return v;
    }

    /**
     * ViewHolder design pattern
     */
    protected class ViewHolder {
        private CircleImageView imageLecturer;
        private TextView textViewLinieProduktowe;
        private TextView title;
        private TextView name;
        private TextView textViewFirstLetter;
        private LinearLayout buttonShowGroups;

        public ViewHolder(View v) {
            imageLecturer = (CircleImageView) v.findViewById(R.id.imageViewLecturer);
            title = (TextView) v.findViewById(R.id.textViewTittle);
            name = (TextView) v.findViewById(R.id.textViewTittleName);
            textViewFirstLetter = (TextView) v.findViewById(R.id.textViewFirstLetter);
            textViewLinieProduktowe = (TextView) v.findViewById(R.id.textViewLinieProduktowe);
            this.buttonShowGroups = (LinearLayout) v.findViewById(R.id.buttonShowGroups);
        }

    }

    /**
     * Call this to initialize the views and inject the data
     *
     * @param holder
     */
    private void initializeViews(final Lecturer object, final ViewHolder holder, int position) {

        //ustawianie nazwy prelegenta
        if(object.getTitle()!=null && !Strings.isEmpty(object.getTitle())) {
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(object.getTitle());
        }
        else
        {
            // GONE rather than INVISIBLE so rows without a title collapse; the visible branch must
            // set VISIBLE again for recycled rows.
            holder.title.setVisibility(View.GONE);
        }

        // Surname comes first, matching the surname-based letter header.
        holder.name.setText(object.getSurname() + " " + object.getName());

        setImageResource(holder.imageLecturer, object.getImagePath());

        // Runs database queries on every bind of the row.
        setLecturerWorkshopGroup(holder, object.getLecturerId());

        setFirstLetterHeader(holder, position, object);

    }

    /**
     * The header shows at position 0 and wherever the first character differs from the previous
     * entry's; null or empty surnames count as " ". Comparison happens before uppercasing, so for
     * "Adams", "Allen", "allen", "Brown" the headers are A, none, A, B.
     */
    private void setFirstLetterHeader(ViewHolder holder, int position, Lecturer object)
    {
        String sequence = " ";

        if(position==0)
        {
            sequence =  object.getSurname()!=null && !object.getSurname().equals("")? String.valueOf(object.getSurname().charAt(0)) : " ";
            holder.textViewFirstLetter.setText(sequence.toUpperCase());
            holder.textViewFirstLetter.setVisibility(View.VISIBLE);
        }
        else
        {
            String currentSequence = " ";
            currentSequence = object.getSurname()!=null && !object.getSurname().equals("")? String.valueOf(object.getSurname().charAt(0)) : " ";

            // The previous entry is read from the adapter's own list, not from the previous row's
            // views.
            String previousSeq = objects.get(position-1).getSurname()!=null && !objects.get(position-1).getSurname().equals("")? String.valueOf(objects.get(position-1).getSurname().charAt(0)) : " ";

            if(currentSequence.equals(previousSeq))
            {
                holder.textViewFirstLetter.setVisibility(View.GONE);
            }
            else
            {
                holder.textViewFirstLetter.setText(currentSequence.toUpperCase());
                holder.textViewFirstLetter.setVisibility(View.VISIBLE);
            }
        }

    }

    private void setLecturerWorkshopGroup(ViewHolder holder, Long lecturerId)
    {
        // The id is passed as a string argument to the "lecturer_id = ?" query.
        List<LecturerSubgroupRelations> relations = LecturerSubgroupRelations.find(LecturerSubgroupRelations.class, "lecturer_id = ?", lecturerId + "");


        List<String> names = new ArrayList<>();

        String subGroupName = "";

        for(LecturerSubgroupRelations r : relations)
        {
            // Only the first matching Subgroup is used, and continue skips the main group lookup
            // for this relation.
            List<Subgroup> subs = Subgroup.find(Subgroup.class, "subgroup_id = ?", r.getSubgroupId() + "");

            if(subs.size() > 0)
            {
                names.add(subs.get(0).getName());
                continue;
            }

            // The relation id may also point to a main group
            List<MainGroup> mainGroups = MainGroup.find(MainGroup.class,"main_group_id = ?", r.getSubgroupId()+"");

            // A relation matching neither table adds no name.
            if(mainGroups.size() > 0)
            {
                names.add(mainGroups.get(0).getName());
            }
        }


        // Queried again into a final local so the click listener can hand it to the dialog.
        final List<LecturerSubgroupRelations> lecturerSubgroupRelations = LecturerSubgroupRelations.find(LecturerSubgroupRelations.class, "lecturer_id = ?", lecturerId + "");

        // Exactly six names are still shown as text; seven or more switch to the button.
        if(names.size() > 6)
        {
            holder.textViewLinieProduktowe.setVisibility(View.GONE);
            holder.buttonShowGroups.setVisibility(View.VISIBLE);
            holder.buttonShowGroups.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    setGroupsDialog(lecturerSubgroupRelations);
                }
            });
        }
        else
        {
            holder.buttonShowGroups.setVisibility(View.GONE);
            holder.textViewLinieProduktowe.setVisibility(View.VISIBLE);
            // List.toString gives "[X, Y]" and the substring strips the brackets, leaving "X, Y";
            // no names gives "---".
            if(names.size() == 0)
                subGroupName = "---";
            else
                subGroupName = (names + "").substring(1, (names + "").length() - 1);

            holder.textViewLinieProduktowe.setText(subGroupName);
        }
    }

    /**
     * Builds one dialog entry per relation. A subgroup relation takes its main group from the
     * first SubgroupGroupRelations row and the first matching MainGroup; a relation that only
     * matches a main group becomes an entry with that group and no subgroup; a relation matching
     * neither adds no entry.
     */
    private void setGroupsDialog(List<LecturerSubgroupRelations> lecturerSubgroupRelations)
    {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(context);
        builderSingle.setIcon(R.drawable.linie_produktowe__black_ico);
                builderSingle.setTitle("Linie produktowe");

        final ArrayAdapter<MainGrupAndNameItem> arrayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);

        for (LecturerSubgroupRelations relation : lecturerSubgroupRelations) {

            List<Subgroup> subgroups = Subgroup.find(Subgroup.class, "subgroup_id = ?", relation.getSubgroupId().toString());

            if(subgroups.size()>0)
            {

                List<SubgroupGroupRelations> relations1 = SubgroupGroupRelations.find(SubgroupGroupRelations.class, "subgroup_id = ?", subgroups.get(0).getSubgroupId() + "");

                if(relations1.size()>0)
                {
                    List<MainGroup> mainGroup = MainGroup.find(MainGroup.class, "main_group_id = ?", relations1.get(0).getMainGroupId()+ "");

                    if(mainGroup.size() > 0)
                        arrayAdapter.add(new MainGrupAndNameItem(subgroups.get(0).getName(),mainGroup.get(0), subgroups.get(0)));
                    else
                        arrayAdapter.add(new MainGrupAndNameItem(subgroups.get(0).getName(),null, subgroups.get(0)));
                }
                else
                {
                    // An entry without a main group is shown but does nothing when tapped, since
                    // the click handler needs getGroup().
                    arrayAdapter.add(new MainGrupAndNameItem(subgroups.get(0).getName(),null, null));
                }

            }
            else
            {
                List<MainGroup> mainGroup = MainGroup.find(MainGroup.class, "main_group_id = ?", relation.getSubgroupId()+"");

                if(mainGroup.size() > 0)
                    arrayAdapter.add(new MainGrupAndNameItem(mainGroup.get(0).getName(), mainGroup.get(0), null));
            }
        }

        builderSingle.setNegativeButton("Zamknij",
                new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        // Only entries carrying a main group open the participants activity; subGroupId is added
        // only when the entry has a subgroup.
        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, final int which)
            {
                MainGrupAndNameItem item = arrayAdapter.getItem(which);

                if(item.getGroup()!=null) {
                    MainGroup strName = item.getGroup();

                    Intent intent = new Intent(context, WorkshopParticipandsListActivity.class);
                    intent.putExtra("mainGroupId", strName.getMainGroupId());
                    if(item.getSubgroup()!=null)
                    {
                        intent.putExtra("subGroupId", item.getSubgroup().getSubgroupId());
                    }

                    context.startActivity(intent);
                }
            }
        });
        builderSingle.show();
    }

    /**
     * Replace the elements of the list
     *
     * @param obList
     */
    public void addAll(List<Lecturer> obList) {
        // The given list itself becomes the backing list; notifyDataSetChanged makes visible rows
        // rebind, which recomputes headers and group queries.
        objects = obList;
        notifyDataSetChanged();
    }

    /**
     * The previous lecturer's pending load is cancelled and the grey placeholder set first, so a
     * recycled row never keeps the previous lecturer's photo. A null image stops there. A file
     * under external storage "/files/", named by Utils.getNameFromFile, is preferred over loading
     * the string itself. Both paths scale to 80x80 with a centre crop.
     */
    public void setImageResource(ImageView imageView8, String image) {
        Picasso.get().cancelRequest(imageView8);
        imageView8.setImageResource(R.drawable.human_grey);

        if(image == null)
        {
            return;
        }

        File folder = new File(Environment.getExternalStorageDirectory() + "/files/");

        String nazwaPlikuZLinku = "";

        //Wyciągnij nazwe pliku z linku
        nazwaPlikuZLinku = Utils.getNameFromFile(image);

        // An empty extracted name makes this path the folder itself, which is why the check below
        // also requires a non-empty name.
        File imageFile = new File(folder.getPath() + "/" + nazwaPlikuZLinku);

        boolean exists = imageFile.exists();

        if (exists && !nazwaPlikuZLinku.equals("")) {

            {
                Picasso.get().load(imageFile).resize(80, 80).centerCrop().into(imageView8);

            }
        }
        else
        {
            if(image!=null && !Strings.isEmpty(image) ) {
                // The grey figure stays as the placeholder while the remote image loads.
                Picasso.get().load(image).placeholder(R.drawable.human_grey).resize(80, 80).centerCrop().into(imageView8);
            }
            else
            {
                // Reached for an empty image string, leaving the grey placeholder in place.
                imageView8.setImageResource(R.drawable.human_grey);
            }
        }
    }



}
