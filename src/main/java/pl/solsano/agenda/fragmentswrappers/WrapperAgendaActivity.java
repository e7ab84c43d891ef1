/*
 * Shows the agenda screen in a standalone activity and gives it a title. onCreate forwards the
 * subgroupDbId and mainGroupId extras to AgendaFragment, using -1 when an extra is absent. It then
 * builds the action bar title from the first Header's name followed by the group and subgroup
 * names. When both IDs are -1, the group comes from the current worker held by the application;
 * otherwise each given ID is looked up on its own. setTitle lets other code replace the title
 * later.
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
import pl.solsano.agenda.menufragments.AgendaFragment;
import pl.solsano.agenda.objects.Header;
import pl.solsano.agenda.objects.MainGroup;
import pl.solsano.agenda.objects.Subgroup;
import pl.solsano.agenda.objects.Worker;
import pl.solsano.agenda.objectsrelations.SubgroupGroupRelations;
import pl.solsano.agenda.utils.MyApplication;

/**
 * Activity zawierający menuFragment AgendaFragment
 * Sekcja: Fragmenty, zawarte w fragmentach
 */

public class WrapperAgendaActivity extends AppCompatActivity {

    private MyApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wrapper_agenda_activity);
        app = (MyApplication) getApplication();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        Intent intent = getIntent();
        // Both values go into the arguments even at -1, the default used when the extra is
        // missing.
        Long subgroupDbId = intent.getLongExtra("subgroupDbId", -1);
        Long mainGroupId = intent.getLongExtra("mainGroupId", -1);


        Bundle bundle = new Bundle();
        bundle.putLong("subgroupDbId", subgroupDbId);
        bundle.putLong("mainGroupId", mainGroupId);

        Fragment AgendaFragment = new AgendaFragment();
        AgendaFragment.setArguments(bundle);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.agendaFragmentFrame, AgendaFragment, "WrapperAgendaFragment");
        transaction.commit();

        getSupportFragmentManager().executePendingTransactions();


        //pobieranie obiektów dla ActionBara
        Header header = Header.getFirstElement();
        Worker worker = app.getWorker();

        String title;
        if(header != null){
            title = header.getName();
        }
        else{
            // Fallback title when there is no Header; the branches below rebuild the title from
            // scratch.
            title = "Agenda";
        }
        if(mainGroupId == -1 && subgroupDbId == -1) {
            //jeśli obie wartości = -1, tytuł trzeba wczytać z bazy - grupa + podgrupa pracownika

            try {

                // Any failed lookup here, such as get(0) on an empty result or a null worker,
                // lands in the catch, and the title stays at the header name or "Agenda" set
                // above.
                MainGroup mainGroup = MainGroup.find(MainGroup.class, "main_group_id = ?", worker.getMainGroupId() + "").get(0);
                Subgroup subgroup = null;
                // A subgroup is derived through the group relation only when the worker has no
                // subgroup of its own; the first relation found for the group is taken.
                if(worker.getSubgroupId() == null && worker.getMainGroupId() != null) {
                    SubgroupGroupRelations subgroupGroupRelations = SubgroupGroupRelations.find(SubgroupGroupRelations.class, "main_group_id = ?", worker.getMainGroupId() + "").get(0);
                    subgroup = Subgroup.find(Subgroup.class, "subgroup_id = ?", subgroupGroupRelations.getSubgroupId() + "").get(0);
                }
                if(header != null) {
                    title = "";
                    title += header.getName();
                }
                else{
                    title = "";
                }
                // Example: header "Konferencja", group "A" and subgroup "B" give the title
                // "Konferencja, A, B".
                if(mainGroup != null){
                    title += ", " + mainGroup.getName();
                }
                if(subgroup != null){
                    title += ", " + subgroup.getName();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        else{

            MainGroup mainGroup = null;
            Subgroup subgroup = null;

            // Each ID is resolved independently; a missing row leaves that part out of the title
            // instead of failing the screen.
            if (mainGroupId != -1) {
                try {
                    mainGroup = MainGroup.find(MainGroup.class, "main_group_id = ?", mainGroupId + "").get(0);
                }catch (Exception e){
                    mainGroup = null;
                }
            }
            if (subgroupDbId != -1) {
                try {
                    // subgroupDbId is matched against the subgroup_id column, the same column used
                    // for the relation-derived subgroup above.
                    subgroup = Subgroup.find(Subgroup.class, "subgroup_id = ?", subgroupDbId.toString()).get(0);
                }catch (Exception e){
                    e.printStackTrace();
                    subgroup = null;
                }
            }

            title = "";
            if(header != null){
                title += header.getName();
            }
            if(mainGroup != null){
                title += ", " + mainGroup.getName();
            }
            if(subgroup != null){
                title += ", " + subgroup.getName();
            }
        }

        if(getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    /**
     * Replaces the title set in onCreate; does nothing when the activity has no action bar.
     */
    public void setTitle(String title) {
        if(getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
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
