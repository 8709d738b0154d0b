/*
 * Shows a fixed list of Package items through data binding and reports taps on each row's edit
 * icon as an Rx stream. Each view holder styles its progress bar and edit icon once when it is
 * created. bind then sets the entity and a click listener that looks up the item by the holder's
 * position at click time.
 */
package ir.talneto.gajino.ui.profile.changepackage

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import ir.talneto.gajino.R
import ir.talneto.gajino.databinding.ItemChangePackageListBinding
import ir.talneto.gajino.model.data.dto.Package
import ir.talneto.gajino.util.Shadow
import ir.talneto.gajino.util.UiUtil

class PackageListAdapter(private val packages: ArrayList<Package>) : RecyclerView.Adapter<PackageListAdapter.PackageViewHolder>() {
    /**
     * A PublishSubject delivers only the clicks made after a subscriber attaches; earlier taps are
     * not replayed.
     */
    private val onEditClickSubject = PublishSubject.create<Package>()
    /**
     * Exposed only as an Observable so that callers can listen but cannot emit.
     */
    val editClickEvent: Observable<Package> = onEditClickSubject

    override fun getItemCount(): Int {
        return packages.size
    }

    fun getItem(position: Int): Package {
        return packages[position]
    }

    override fun onBindViewHolder(holder: PackageViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PackageViewHolder {
        // The cast assumes this layout produces ItemChangePackageListBinding; any other binding
        // class throws here.
        return PackageViewHolder(DataBindingUtil.inflate<ViewDataBinding>(LayoutInflater.from(parent.context), R.layout.item_change_package_list, parent, false) as ItemChangePackageListBinding)
    }

    inner class PackageViewHolder(val binding: ItemChangePackageListBinding) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Runs once per holder rather than on every bind, so recycled rows keep this styling.
         */
        init {
            Shadow()
                    .setCornerRadius(8)
                    .setBackgroundColor(ContextCompat.getColor(binding.root.context, R.color.munsell))
                    .setAsBackgroundOf(binding.progressBar)

            Shadow()
                    .setCornerRadius(40)
                    .setBackgroundColor(ContextCompat.getColor(binding.root.context, R.color.munsell))
                    .setAsBackgroundOf(binding.imgEdit)
            UiUtil.setResponsiveSize(binding.root)
        }

        fun bind(entity: Package) {
            binding.entity = entity
            binding.imgEdit.setOnClickListener {
                // Read when the click happens so it matches the row's current place; NO_POSITION
                // means the holder no longer maps to an item, and the tap is ignored.
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) onEditClickSubject.onNext(getItem(position))
            }
        }


    }
}
