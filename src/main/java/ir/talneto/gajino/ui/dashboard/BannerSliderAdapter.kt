/*
 * Shows banners as image pages in a RecyclerView: each row inflates the banner item layout, and
 * binding loads that banner's url into the row's ImageView through Picasso.
 */
package ir.talneto.gajino.ui.dashboard

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

import ir.talneto.gajino.R
import ir.talneto.gajino.model.data.dto.Banner

class BannerSliderAdapter(private val images: List<Banner>) :
    RecyclerView.Adapter<BannerSliderAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return images.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The placeholder shows until the download finishes, and fit() waits for the ImageView to
        // be measured, then scales the image to its bounds.
        Picasso.get().load(images[position].url).placeholder(R.drawable.banner_placeholder).fit()
            .into(holder.imageView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_banner, parent, false)
        )
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageView: ImageView = view.findViewById(ir.gajino.myket.R.id.imageView)
    }
}
