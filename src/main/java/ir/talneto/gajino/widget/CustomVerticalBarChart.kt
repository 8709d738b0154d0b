/*
 * Shows a horizontal bar chart as a RecyclerView of label and value pairs. setItems stores the
 * list and builds a new adapter on every call. setCurrentPercent forwards to that adapter, so
 * setItems has to run first or the lateinit adapter is unset.
 */
package ir.talneto.gajino.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ir.talneto.gajino.R
import ir.talneto.gajino.ui.planningservice.planningservicedetailchapterexam.VerticalBarChartRecyclerAdapter

class CustomVerticalBarChart: LinearLayout {

    private var itemArray: ArrayList<Pair<String, Float>> = ArrayList<Pair<String, Float>>()
    private lateinit var rvBarChart: RecyclerView
    private lateinit var adapter: VerticalBarChartRecyclerAdapter

    /**
     * Called with the position the adapter reports; it does nothing unless replaced.
     */
    var onPercentSelect = { position:Int -> }

    constructor(context: Context?): super(context) {
        initView(context)

    }

    constructor(context: Context?, attr: AttributeSet?): super(context, attr) {
        initView(context)

    }

    constructor(context: Context?, attr: AttributeSet?, defStyleAttr: Int): super(context, attr, defStyleAttr) {
        initView(context)

    }

    private fun initView(context: Context?){
        val view: View = LayoutInflater.from(context).inflate(R.layout.custom_vertical_bar_chart, this, true)
        rvBarChart = view.findViewById(R.id.rv_vertical_bar_chart)


    }

    private fun initRVBarChart(){
        adapter = VerticalBarChartRecyclerAdapter(context,itemArray)
        // The lambda reads onPercentSelect when it fires, so a handler assigned after setItems
        // still takes effect.
        adapter.onPercentSelect = { onPercentSelect(it) }
        // Horizontal orientation lays the bars side by side.
        rvBarChart.layoutManager = LinearLayoutManager(context,RecyclerView.HORIZONTAL, false)
        rvBarChart.adapter = adapter
    }

    fun setCurrentPercent(position: Int){
        adapter.setCurrentPercent(position)
    }

    fun setItems(list: ArrayList<Pair<String, Float>>){
        itemArray = list
        initRVBarChart()
    }
}
