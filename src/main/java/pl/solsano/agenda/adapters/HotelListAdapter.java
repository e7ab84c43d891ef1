/*
 * Shows hotels by name in `row_hotel_item` rows through a DroidParts `ArrayAdapter` backed by the
 * list passed in. `getView` inflates a row only when none is recycled, stores a `ViewHolder` with
 * the name view and main layout in the row's tag, and sets the name for the position on every
 * call.
 */
package pl.solsano.agenda.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.droidparts.adapter.widget.ArrayAdapter;

import pl.solsano.agenda.R;
import pl.solsano.agenda.objects.Hotel;

public class HotelListAdapter extends ArrayAdapter<Hotel> implements View.OnClickListener{

    /**
     * `dataSet` refers to the same list handed to the superclass.
     */
    private ArrayList<Hotel> dataSet;
    Context mContext;

    // View lookup cache
    private static class ViewHolder {
        TextView txtName;
        LinearLayout mainLayout;
    }

    public HotelListAdapter(ArrayList<Hotel> data, Context context) {
        super(context, R.layout.row_hotel_item, data);
        this.dataSet = data;
        this.mContext=context;

    }

    @Override
    public void onClick(View v) {

        // The clicked view's tag must be an `Integer` position, or the cast throws.
        int position = (Integer) v.getTag();
        Object object = getItem(position);
        Hotel hotel = (Hotel) object;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        Hotel dataModel = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder holder; // view lookup cache stored in tag

        final View result;

        // A new row is inflated into the parent without attaching it, and its holder is saved as
        // the tag for reuse.
        if (convertView == null) {

            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.row_hotel_item, parent, false);

            holder.txtName = convertView.findViewById(R.id.hotel_name);

            holder.mainLayout = convertView.findViewById(R.id.mainLayout);

            result=convertView;

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            result=convertView;
        }

        // The name is set on every call so a recycled row shows the hotel at its new position.
        holder.txtName.setText(dataModel.getName());

        return result;
    }
}
