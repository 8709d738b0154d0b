/*
 * Lists payment gateways with logo and name and tracks one selected position, 0 at start. A tap on
 * an active gateway moves the selection, rebinds the old and new rows so their selected state
 * swaps, and passes the gateway to onSelect. onSelect runs only on taps, never for the starting
 * selection.
 */
package ir.talneto.gajino.ui.payment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import ir.talneto.gajino.R
import ir.talneto.gajino.model.data.dto.GateWay

/** The banking gateways of the invoice; one is selected (the first at start) and reported. */
class BankGatewayAdapter(
    private val gateways: List<GateWay>,
    private val onSelect: (GateWay) -> Unit
) : RecyclerView.Adapter<BankGatewayAdapter.ViewHolder>() {

    /**
     * An index into gateways; it starts at 0 even when the list is empty or the first gateway is
     * inactive.
     */
    private var selectedPosition = 0

    override fun getItemCount(): Int = gateways.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_bank_gateway, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val gateway = gateways[position]
        holder.name.text = gateway.name
        // No load is started for a missing or empty URL.
        if (!gateway.imageURL.isNullOrEmpty())
            Picasso.get().load(gateway.imageURL).into(holder.logo)
        holder.itemView.isSelected = position == selectedPosition
        // Inactive gateways are shown disabled, and the click check below also ignores them.
        holder.itemView.isEnabled = gateway.isActive
        holder.itemView.setOnClickListener {
            // The position is read at click time rather than at bind time, because rows may have
            // moved since. It is NO_POSITION while the holder is pending a layout.
            val clicked = holder.adapterPosition
            if (clicked == RecyclerView.NO_POSITION || !gateways[clicked].isActive) return@setOnClickListener
            val previous = selectedPosition
            selectedPosition = clicked
            // Tapping the row already selected rebinds it twice and reports the same gateway
            // again.
            notifyItemChanged(previous)
            notifyItemChanged(clicked)
            onSelect(gateways[clicked])
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val logo: ImageView = itemView.findViewById(R.id.gateway_logo_image_view)
        val name: TextView = itemView.findViewById(R.id.gateway_name_text_view)
    }
}
