/*
 * Shows the stored Header records as a tappable list and turns one tap into the chosen agenda. The
 * tapped row's cycleId is recorded on the application object. It then opens the main screen or the
 * tutorial and closes itself.
 */
package pl.solsano.agenda

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.AdapterView
import android.widget.ListView

import pl.solsano.agenda.adapters.AgendaSelectionListAdapter
import pl.solsano.agenda.appactivities.TutorialActivity
import pl.solsano.agenda.objects.Header
import pl.solsano.agenda.utils.Configuration
import pl.solsano.agenda.utils.MyApplication

class AgendaSelectionActivity : AppCompatActivity() {

    private var listView: ListView? = null
    private var adapter: AgendaSelectionListAdapter? = null
    /**
     * The adapter is given this same list, so a click position indexes the row that was displayed.
     */
    private var dataModels: ArrayList<Header>? = null
    private var app: MyApplication? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agenda_selection)
        app = application as MyApplication

        listView = findViewById(R.id.agenda_list_view) as ListView

        // The result of Header.all is copied once per onCreate into a new ArrayList, so the list
        // is a snapshot taken when the screen is created.
        dataModels = ArrayList(Header.all(Header::class.java))
        adapter = AgendaSelectionListAdapter(dataModels!!, this)
        listView?.adapter = adapter
        listView?.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The ListView's position matches the index in dataModels because the adapter was
                // built over this list.
                val dataModel = dataModels?.get(position)
                // The login flag and cycle are set before the next screen starts. Safe calls let a
                // null cycleId through unchanged.
                app?.setUserLoggedToAgendaCorrectly(true, dataModel?.cycleId)
                val configuration = Configuration(application)
                // Show the tutorial until it has been completed once
                val intent: Intent = if (configuration.getBoolean(Configuration.Key.TUTORIAL)) {
                    Intent(this@AgendaSelectionActivity, MainActivity::class.java)
                } else {
                    Intent(this@AgendaSelectionActivity, TutorialActivity::class.java)
                }
                startActivity(intent)
                // Finishing keeps the selection screen off the back stack, so Back from the next
                // screen does not return here.
                finish()
            }
        }
    }
}
