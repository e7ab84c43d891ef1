/*
 * Shows Room names in a list and filters them by typed text. The constructor keeps the shown list
 * in items and a clone of it in allItems; filtering always searches allItems, and publishResults
 * replaces items with the sorted matches. publishResults also tells the hosting fragment, when it
 * is a MapaObiektuFragment, whether the result is empty through invalidateData. Android's Filter
 * runs performFiltering on a worker thread and publishResults on the UI thread.
 */
package pl.solsano.agenda.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import pl.solsano.agenda.R;
import pl.solsano.agenda.menufragments.MapaObiektuFragment;
import pl.solsano.agenda.objects.Room;

public class RoomsListAdapter extends BaseAdapter implements Filterable {
    /**
     * The list currently shown; after any filter it is the result list, not the caller's.
     */
    private ArrayList<Room> items;
    private Context context;
    private Fragment fragment;

    /**
     * A shallow copy: the Room objects are shared, but later additions to the caller's list do not
     * reach it.
     */
    private ArrayList<Room> allItems;

    public RoomsListAdapter(Context context, ArrayList<Room> items, Fragment fragment) {
        this.context = context;
        this.items = items;
        this.allItems = (ArrayList<Room>) items.clone();
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // No holder is used, so the text view is looked up on every bind.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.simple_list_item, null);
        }
        Room item = (Room) getItem(i);
        if (item != null) {
            TextView tvItem = (TextView) convertView.findViewById(R.id.listItemTextView);
            if (tvItem != null) {
                tvItem.setText(item.getName());
            }
        }
        return convertView;
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @SuppressLint("DefaultLocale")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                items = (ArrayList<Room>) results.values;
                // A null or empty result reports true, so the fragment can show its no-data state.
                if (items == null || items.size() <= 0) {
                    if (fragment != null && fragment instanceof MapaObiektuFragment)
                        ((MapaObiektuFragment) fragment).invalidateData(true);
                }else{
                    if (fragment != null && fragment instanceof MapaObiektuFragment)
                        ((MapaObiektuFragment) fragment).invalidateData(false);
                }

                // With no matches the data set is invalidated instead of just changed.
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }

            @SuppressLint("DefaultLocale")
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Retrieve the autocomplete results.
                List<Room> searchData = getFilteredResults(constraint);

                // Assign the data to the FilterResults
                FilterResults filterResults = new FilterResults();
                filterResults.values = searchData;
                filterResults.count = searchData.size();
                return filterResults;
            }
        };
        return filter;
    }

    private List<Room> getFilteredResults(CharSequence constraint) {
        List<Room> resultList = new ArrayList<Room>();
        for (Room row : allItems) {
            // Case-insensitive substring match; an empty constraint keeps every room. For "sal",
            // both "Sala A" and "SALA B" match.
            if (row.getName().toLowerCase().contains(constraint.toString().toLowerCase()) || constraint.toString().isEmpty()) {
                resultList.add(row);
            }
        }
        // Results are sorted by name ignoring case, so the order only becomes alphabetical after
        // the first filter; before that it is the caller's order.
        Collections.sort(resultList, new Comparator<Room>() {
            public int compare(Room o1, Room o2) {
                return o1.getName().compareToIgnoreCase(o2.getName());
            }
        });
        return resultList;
    }
}
