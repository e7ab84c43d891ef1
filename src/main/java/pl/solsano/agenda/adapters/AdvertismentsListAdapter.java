/*
 * Binds a list of News items to list rows, showing title, message, a marker for items not yet
 * seen, a start–end time range and a thumbnail. getView inflates item_news_listview only when no
 * recycled row is given, and stores a ViewHolder of the row's child views in the row tag;
 * initializeViews then fills those views for the current item. setImageResource picks the
 * thumbnail source: a copy under external storage "/files/" when one exists, otherwise the image
 * string itself through Picasso. The list passed to the constructor is the backing list that
 * getCount and getItem read.
 */
package pl.solsano.agenda.adapters;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.droidparts.util.Strings;

import pl.solsano.agenda.R;
import pl.solsano.agenda.objects.News;
import pl.solsano.agenda.utils.Utils;

public class AdvertismentsListAdapter extends BaseAdapter
{

    private LayoutInflater layoutInflater;
    private Context context;
    /**
     * The empty list is only a default; the constructor replaces it with the caller's list
     * reference.
     */
    private List<News> objects = new ArrayList<>();

    public AdvertismentsListAdapter(Context context, List<News> news)
    {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.objects = news;
    }

    /**
     * {@inheritDoc}
     *
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount()
    {
        return objects.size();
    }

    /**
     * {@inheritDoc}
     *
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public News getItem(int position)
    {
        return objects.get(position);
    }

    /**
     * {@inheritDoc}
     *
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, so ids are not stable when the list contents change.
        return position;
    }

    /**
     * {@inheritDoc}
     *
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View v = convertView;
        // A ViewHolder is built only for a freshly inflated row; a recycled row keeps its holder
        // in the tag, so initializeViews must reset every view it touches.
        if (v == null)
        {
            v = layoutInflater.inflate(R.layout.item_news_listview, null);
            v.setTag(new ViewHolder(v));
        }

        initializeViews(getItem(position), (ViewHolder) v.getTag());

        return v;
    }

    /**
     * ViewHolder design pattern
     */
    protected class ViewHolder {

        private TextView textViewNowe;
        private TextView textViewTitle;

        private  TextView textViewDesc;

        private TextView textViewTime;

        private ImageView imageView6;

        public ViewHolder(View v)
        {
            this.textViewNowe = (TextView) v.findViewById(R.id.textViewNowe);
            this.textViewTitle = (TextView) v.findViewById(R.id.textViewTitle);
            this.textViewDesc = (TextView) v.findViewById(R.id.textViewDesc);
            this.textViewTime = (TextView) v.findViewById(R.id.textViewTime);
            this.imageView6 = (ImageView) v.findViewById(R.id.imageView6);
        }

    }

    /**
     * Call this to initialize the views and inject the data
     *
     * @param holder
     */
    private void initializeViews(final News object, final ViewHolder holder)
    {
        holder.textViewTitle.setText(object.getTittle());

        holder.textViewDesc.setText(object.getMessage());

        // Visibility is set in both branches because a recycled row may still carry the previous
        // item's state.
        if(object.isWyswietlone())
            holder.textViewNowe.setVisibility(View.INVISIBLE);
        else
            holder.textViewNowe.setVisibility(View.VISIBLE);

        // Both date strings are turned into Calendars by Utils.convertStringToDate2 and then
        // printed with the same pattern, joined by " - ".
        java.util.Calendar calendar = Utils.convertStringToDate2(object.getDateFrom());
        Calendar calendar1 = Utils.convertStringToDate2(object.getDateTo());

        // A new formatter is made for each bound row and uses the default locale.
        SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        holder.textViewTime.setText(sfd.format(calendar.getTime()) + " - " + sfd.format(calendar1.getTime()));

        setImageResource(holder.imageView6, object.getImage());
    }

    /**
     * A null or empty image hides the view while keeping its space. No placeholder is set, so
     * loading starts from whatever the view already shows.
     */
    public void setImageResource(ImageView imageView8, String image)
    {

        if(image == null || image.isEmpty())
        {
            imageView8.setVisibility(View.INVISIBLE);
            return;
        }
        else
        {
            imageView8.setVisibility(View.VISIBLE);
        }
        File folder = new File(Environment.getExternalStorageDirectory() + "/files/");

        String nazwaPlikuZLinku = "";

        //Wyciągnij nazwe pliku z linku
        nazwaPlikuZLinku = Utils.getNameFromFile(image);

        // When the extracted name is empty, this path points at the folder itself, which can
        // exist.
        File imageFile = new File(folder.getPath() + "/" + nazwaPlikuZLinku);

        boolean exists = imageFile.exists();

        // The non-empty name check keeps the folder case above from being loaded as an image.
        if (exists && !nazwaPlikuZLinku.equals("")) {

            // The local copy is scaled to 100x100 with a centre crop, the same size as the remote
            // load below.
            Picasso.get().load(imageFile).resize(100, 100).centerCrop().into(imageView8);
        }
        else
        {
            // With no local copy, the image string is handed to Picasso as a URI or path.
            if(image!=null && !Strings.isEmpty(image) )
                Picasso.get().load(image).resize(100, 100).centerCrop().into(imageView8);

        }
    }

}
