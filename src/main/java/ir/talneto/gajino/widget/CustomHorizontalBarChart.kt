/*
 * Shows a horizontal bar chart as a vertical list of label and value pairs in a RecyclerView.
 * Every constructor inflates the same layout and looks up the list and zero-line views, but the
 * list gets no adapter until setItems is called.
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
import ir.talneto.gajino.ui.planningservice.planningserviceeducationalstatus.HorizontalBarChartRecyclerAdapter

import java.util.ArrayList

import kotlin.Pair

class CustomHorizontalBarChart : LinearLayout {

    private lateinit var rvBarChart: RecyclerView
    private lateinit var zeroLine: View
    /**
     * Starts empty and is replaced, not copied, by setItems, so later changes to the caller's list
     * reach the adapter.
     */
    private var itemArray: ArrayList<Pair<String, Float>> = arrayListOf()

    constructor(context: Context?) : super(
        context
    ) {
        initView(context)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(
        context,
        attrs
    ) {
        initView(context)
    }


    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context)
    }


    /**
     * Builds a new adapter and layout manager on each call, so calling setItems again redraws the
     * whole list from the new data.
     */
    private fun initRVBarChart() {

        val horizontalBarChartRecyclerAdapter = HorizontalBarChartRecyclerAdapter(
            this.context,
            itemArray
        )
        rvBarChart.layoutManager = LinearLayoutManager(this.context)
        rvBarChart.adapter = horizontalBarChartRecyclerAdapter

    }


    /**
     * All three constructors call this, so the lateinit views are always set before setItems can
     * run.
     */
    private fun initView(context: Context?){
        LayoutInflater.from(context).inflate(R.layout.custom_horizontal_bar_chart, this, true)

        rvBarChart = findViewById(R.id.rv_bar_chart)

        zeroLine = findViewById(R.id.zero_line)

        zeroLine.left
    }

    fun setItems(items: ArrayList<Pair<String, Float>>) {
        itemArray = items
        initRVBarChart()
    }

}
