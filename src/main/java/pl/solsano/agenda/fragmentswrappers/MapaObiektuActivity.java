/*
 * Hosts the map fragment in its own screen: onCreate passes an optional room ID from the launching
 * Intent into MapaObiektuFragment's arguments and places the fragment in the mapaObiektuFragment
 * container. The Up arrow in the action bar acts as the Back button.
 */
package pl.solsano.agenda.fragmentswrappers;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import pl.solsano.agenda.R;
import pl.solsano.agenda.menufragments.MapaObiektuFragment;
import pl.solsano.agenda.utils.MyApplication;

/**
 * Activity zawierający menuFragment MapaObiektuFragment
 * Sekcja: Fragmenty, zawarte w fragmentach
 */

public class MapaObiektuActivity extends AppCompatActivity {

    private MyApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mapa_obiektu);
        app = (MyApplication) getApplication();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        Intent intent = getIntent();
        // Integer.MAX_VALUE marks a missing extra; only a real ID is copied into the fragment
        // arguments, so otherwise the fragment gets no room_db_id key.
        Long roomDbID = intent.getLongExtra("room_db_id", Integer.MAX_VALUE);


        Bundle bundle = new Bundle();
        if(roomDbID != Integer.MAX_VALUE){
            bundle.putLong("room_db_id", roomDbID);
        }
        Fragment MapFragment = new MapaObiektuFragment();
        MapFragment.setArguments(bundle);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // The fragment tag is the ID as text, e.g. "2147483647" when no room was passed.
        transaction.replace(R.id.mapaObiektuFragment, MapFragment, roomDbID.toString());
        transaction.commit();

        // Runs the commit at once so the fragment exists before onCreate returns.
        getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
