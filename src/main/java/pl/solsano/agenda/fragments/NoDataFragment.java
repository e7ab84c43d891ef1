/*
 * Shows a fixed "no data" screen: the fragment inflates the fragment_no_data layout and leaves
 * attaching it to a container to the fragment manager.
 */
package pl.solsano.agenda.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import pl.solsano.agenda.R;

/**
 * Fragment "brak danych"
 * Sekcja: Fragmenty
 */

public class NoDataFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_no_data, container, false);
    }

}
