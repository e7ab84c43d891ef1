/*
 * Adapts a list of Header records to ListView rows, showing only each header's name. getView uses
 * the view-holder pattern. A new row is inflated and its views are looked up once, then kept in a
 * ViewHolder stored as the row's tag. Recycled rows reuse that holder instead of searching the
 * view tree again.
 */
package pl.solsano.agenda.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import org.droidparts.adapter.widget.ArrayAdapter

import pl.solsano.agenda.R
import pl.solsano.agenda.objects.Header

class AgendaSelectionListAdapter(private val dataSet: ArrayList<Header>, mContext: Context) : ArrayAdapter<Header>(mContext, R.layout.row_hotel_item, dataSet), View.OnClickListener {

    internal var mContext: Context

    init {
        this.mContext = mContext
    }

    override fun onClick(view: View) {
        val position = view.tag as Int
        val dataModel = getItem(position) as Header
    }

    // View lookup cache
    private class ViewHolder {
        internal var txtName: TextView? = null
        internal var mainLayout: LinearLayout? = null
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Get the data item for this position
        val dataModel = getItem(position)
        // Check if an existing view is being reused, otherwise inflate the view
        val viewHolder: ViewHolder // view lookup cache stored in tag

        val result: View

        if (convertView == null) {

            viewHolder = ViewHolder()
            val inflater = LayoutInflater.from(context)
            // attachToRoot is false so the ListView adds the row itself. An AdapterView throws if
            // a child is added to it directly.
            result = inflater.inflate(R.layout.row_agenda_item, parent, false)!!
            viewHolder.txtName = result.findViewById(R.id.agenda_name) as TextView?
            viewHolder.mainLayout = result.findViewById(R.id.mainLayout) as LinearLayout?

            result.tag = viewHolder
        } else {
            // A recycled row was produced by this method, so its tag holds a ViewHolder. Any other
            // tag would fail this cast.
            viewHolder = convertView.tag as ViewHolder
            result = convertView
        }
        // The text is set on both paths because a recycled row still shows the name of the item it
        // last displayed.
        viewHolder.txtName!!.text = dataModel!!.name

        return result
    }
}
