/*
 * Supplies list rows for a set of MainGroup entries, each row showing the group's name and
 * optional icon. The current worker's main group id is read once from MyApplication in the
 * constructor. initializeViews compares that id with each row's group: the matching row gets an
 * orange background, white text and a white-tinted icon, and other rows stay white with black
 * text. Rows are recycled through a ViewHolder stored in the view's tag, so every visual property
 * is set again on each bind.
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

public class WorkshopGroupsAdapter extends BaseAdapter {

    private Activity context;
    private List<MainGroup> objects = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private MyApplication app;
    /**
     * Captured at construction, so a worker change afterwards is not reflected until a new adapter
     * is built; null means no row is highlighted.
     */
    private Long groupId;

    public WorkshopGroupsAdapter(Activity context, List<MainGroup> objects) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        // Keeps the caller's list itself rather than a copy of it, so later changes to that list
        // show up once the adapter is notified.
        this.objects = objects;
        app = (MyApplication) context.getApplication();
        groupId = app.getWorker().getMainGroupId();
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public MainGroup getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_product_lines, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        initializeViews(getItem(position), (ViewHolder) convertView.getTag());
        return convertView;

    }

    private void initializeViews(final MainGroup object, final ViewHolder holder) {
        //set data into text views
        holder.textView7.setText(object.getName());


        if (groupId != null && groupId.equals(object.getMainGroupId())){
            holder.mainLayout.setBackgroundResource(R.drawable.rounded_orange_bcg);
            holder.textView7.setTextColor(Color.WHITE);
        }else{
            holder.mainLayout.setBackgroundResource(R.drawable.rounded_white_bcg);
            holder.textView7.setTextColor(Color.BLACK);
        }

        // A missing or empty image leaves the icon INVISIBLE rather than GONE, so it still takes
        // its space in the layout.
        if(object.getImage()!=null && !object.getImage().equals("")) {
            Picasso.get().load(object.getImage()).into(holder.iconImageView);
            holder.iconImageView.setVisibility(View.VISIBLE);
        }
        else{
            holder.iconImageView.setVisibility(View.INVISIBLE);
        }

        // Both branches are needed: a recycled row that was highlighted before would otherwise
        // keep its white tint.
        if (groupId != null && groupId.equals(object.getMainGroupId())) {
            holder.iconImageView.setColorFilter(Color.parseColor("#FFFFFFFF"), PorterDuff.Mode.SRC_ATOP);
        } else {
            holder.iconImageView.clearColorFilter();
        }

    }


    protected class ViewHolder {
        private LinearLayout linearLayout;
        private LinearLayout mainLayout;
        private TextView textView7;
        private ImageView iconImageView;
        private ImageView imageView7;

        public ViewHolder(View view) {
            textView7 = (TextView) view.findViewById(R.id.textView7);
            linearLayout = (LinearLayout) view.findViewById(R.id.linearLayout);
            mainLayout = (LinearLayout) view.findViewById(R.id.mainLayout);
            imageView7 = (ImageView) view.findViewById(R.id.imageView7);
            iconImageView = (ImageView) view.findViewById(R.id.iconImageView);
        }
    }
}
