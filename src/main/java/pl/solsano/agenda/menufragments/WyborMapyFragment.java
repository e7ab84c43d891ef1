package pl.solsano.agenda.menufragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

import pl.solsano.agenda.MainActivity;
import pl.solsano.agenda.R;
import pl.solsano.agenda.adapters.HotelListAdapter;
import pl.solsano.agenda.objects.Hotel;

/**
 * "Obiekty": the loaded cycle's hotels; a tap opens that hotel's map in MainActivity.
 */
public class WyborMapyFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_wybor_mapy, container, false);
        ListView listView = (ListView) rootView.findViewById(R.id.hotelListView);
        final HotelListAdapter adapter = new HotelListAdapter(new ArrayList<>(Hotel.listAll(Hotel.class)), getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) ->
                ((MainActivity) getActivity()).openHotelMap(adapter.getItem(position)));
        return rootView;
    }
}
