/*
 * Binds MainGroup records to tiles with a name and an optional icon, highlighting the tile whose
 * main group id equals the current worker's. The worker's main group id is read once in the
 * constructor from the Activity's MyApplication and kept in groupId. When groupId is null,
 * initializeViews sets no background, text colour or icon tint, and only the name and icon are
 * bound.
 */
package pl.solsano.agenda.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import pl.solsano.agenda.R;
import pl.solsano.agenda.objects.MainGroup;
import pl.solsano.agenda.utils.MyApplication;

public class ProductLinesAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;

    private Activity context;
    private List<MainGroup> objects = new ArrayList<>();
    /**
     * Null means no tile is highlighted.
     */
    private Long groupId = null;

    private MyApplication app;

    public ProductLinesAdapter(Activity context, List<MainGroup> users) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.objects = users;

        // The cast requires the Activity's Application object to be a MyApplication, otherwise a
        // ClassCastException is thrown here.
        app = (MyApplication) context.getApplication();

        // Read once, so a later change of worker is not seen by this adapter instance.
        groupId = app.getWorker().getMainGroupId();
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
    public MainGroup getItem(int position) {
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
        // The holder is created only on inflation; recycled rows reuse the one in their tag.
        if (v == null) {
            v = layoutInflater.inflate(R.layout.item_product_lines, null);
            v.setTag(new ViewHolder(v));
        }

        initializeViews(getItem(position), (ViewHolder) v.getTag());

        return v;
    }

    /**
     * ViewHolder design pattern
     */
    protected class ViewHolder {
        private TextView textView7;

        private LinearLayout linearLayout;
        private LinearLayout mainLayout;

        private ImageView imageView7;

        private ImageView iconImageView;


        public ViewHolder(View v) {
            this.textView7 = (TextView) v.findViewById(R.id.textView7);
            this.linearLayout = (LinearLayout) v.findViewById(R.id.linearLayout);
            this.mainLayout = (LinearLayout) v.findViewById(R.id.mainLayout);
            this.imageView7 = (ImageView) v.findViewById(R.id.imageView7);
            this.iconImageView = (ImageView) v.findViewById(R.id.iconImageView);
        }

    }

    /**
     * Call this to initialize the views and inject the data
     *
     * @param holder
     */
    private void initializeViews(final MainGroup object, final ViewHolder holder)
    {
        holder.textView7.setText(object.getName());

        // Highlight the worker's own main group
        if(groupId!=null) {
            // Compares primitive values; == on two Long objects would compare references, which
            // differ for ids outside the boxed-value cache.
            if (object.getMainGroupId().longValue() == groupId.longValue()) {
                holder.mainLayout.setBackgroundResource(R.drawable.rounded_orange_bcg);
                holder.textView7.setTextColor(Color.WHITE);
            } else {
                holder.mainLayout.setBackgroundResource(R.drawable.rounded_white_bcg);
                holder.textView7.setTextColor(Color.BLACK);
            }
        }

        // INVISIBLE keeps the icon's space, so names stay aligned whether or not a tile has an
        // icon.
        if(object.getImage()==null || object.getImage().equals(""))
        {
            holder.iconImageView.setVisibility(View.INVISIBLE);
        }
        else
        {

            // The icon is loaded at its own size, without a resize.
            Picasso.get().load(object.getImage()).into(holder.iconImageView);
            holder.iconImageView.setVisibility(View.VISIBLE);
        }

        if(groupId!=null) {
            // Tints the icon white only on the highlighted row, where it sits on the orange
            // background; a recycled row loses the tint.
            if (object.getMainGroupId().longValue() == groupId.longValue()) {
                holder.iconImageView.setColorFilter(Color.parseColor("#FFFFFFFF"), PorterDuff.Mode.SRC_ATOP);
            } else {
                holder.iconImageView.clearColorFilter();
            }
        }


    }

}
