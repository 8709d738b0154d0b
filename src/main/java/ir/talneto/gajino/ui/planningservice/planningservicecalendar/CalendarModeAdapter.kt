/*
 * Adapts a string array for a spinner-style selector and adds a header row in front of the items.
 * getCount adds one row and getItem shifts each index down by one, so the array's items sit at
 * positions 1 and up. getView builds the closed selector showing the mode text, and also records
 * the shown position in selectedItem. getDropDownView then reads selectedItem to bold the matching
 * row. In the drop-down, row 0 is a disabled header with an up arrow.
 */
package ir.talneto.gajino.ui.planningservice.planningservicecalendar

import android.content.Context
import android.graphics.Typeface
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import ir.talneto.gajino.R

class CalendarModeAdapter(context: Context, var values: Array<String>) :
    ArrayAdapter<String>(context, 0, values) {

    val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Starts at 1, the first real item, so that row is bold before getView has run; afterwards it
     * holds the last position getView drew.
     */
    private var selectedItem = 1

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = layoutInflater.inflate(R.layout.list_item_drop_down_header, parent, false)

        // The header row reuses the same layout, hiding the content part and showing the header
        // part.
        if (position == 0) {
            view.findViewById<RelativeLayout>(R.id.header_layout).visibility = View.VISIBLE
            view.findViewById<RelativeLayout>(R.id.content_layout).visibility = View.GONE

            val arrowHeader = view.findViewById<AppCompatImageView>(R.id.arrow)
            val header = view.findViewById<RelativeLayout>(R.id.header_layout)

            // Simulate a back key press to close the drop-down
            view.setOnClickListener {
                val root = parent.rootView
                val mDownEvent = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
                val mUpEvent = KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)
                root.dispatchKeyEvent(mDownEvent)
                root.dispatchKeyEvent(mUpEvent)
            }
            arrowHeader.setImageDrawable(
                ContextCompat.getDrawable(context,R.drawable.ic_qrrow_up_calendar))
            header.visibility = View.VISIBLE
            // The header shows values[0], which is the same text as the first real item at
            // position 1.
            setItemForMode(view, values[0])
        } else {
            view.findViewById<RelativeLayout>(R.id.content_layout).visibility = View.VISIBLE
            view.findViewById<RelativeLayout>(R.id.header_layout).visibility = View.GONE
            // getItem shifts the index, so position 2 gets values[1] and keeps position 2 for the
            // arrow and bold checks.
            getItem(position)?.let { setItemForList(view, it, position) }
        }
        return view
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = layoutInflater.inflate(R.layout.list_item_drop_down_header, parent, false)
        // This is set as a side effect of drawing, so the bold row in the list follows whichever
        // position the closed view last rendered.
        selectedItem = position

        if (position == 0) {
            // Position 0 has no item, since getItem returns null there, so values[0] is shown
            // directly.
            setItemForMode(view, values[0])
        } else {
            getItem(position)?.let { setItemForMode(view, it) }
        }
        return view
    }

    /**
     * The header row can't be picked, so choices are limited to positions 1 and up.
     */
    override fun isEnabled(position: Int): Boolean =
        if (position == 0) false
        else true


    private fun setItemForList(view: View, mode: String, position: Int) {
        val txtItem = view.findViewById<AppCompatTextView>(R.id.item_mode)
        txtItem.text = mode

        // Only the first real item gets the content arrow.
        if (position == 1) {
            view.findViewById<AppCompatImageView>(R.id.arrow_content).visibility = View.VISIBLE
        }
        if (position == selectedItem) {
            txtItem.setTypeface(txtItem.typeface, Typeface.BOLD)
        }
    }

    private fun setItemForMode(view: View, mode: String) {
        val txtMode = view.findViewById<AppCompatTextView>(R.id.txt_mode)
        txtMode.text = mode
    }

    // One extra row for the header at position 0
    override fun getCount(): Int = super.getCount() + 1

    /**
     * With values ["Day","Week"], getCount is 3, getItem(0) is null, getItem(1) is "Day" and
     * getItem(2) is "Week".
     */
    override fun getItem(position: Int): String? {
        if (position == 0) return null
        return super.getItem(position - 1)
    }

}
