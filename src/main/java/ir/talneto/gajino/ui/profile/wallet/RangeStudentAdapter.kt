/*
 * Shows a list of RangeStudent rows in a RecyclerView, each with an avatar, score, rn value and
 * first and last name. onCreateViewHolder inflates a RangeStudentItemBinding and onBindViewHolder
 * passes the item at that position to the holder's bind, which fills the row. Each holder caches
 * the row layout's starting background, so a recycled row can go back from the signed-in user's
 * border to the normal look.
 */
package ir.talneto.gajino.ui.profile.wallet

import android.annotation.SuppressLint
import android.os.Build
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import ir.talneto.gajino.R
import ir.talneto.gajino.databinding.RangeStudentItemBinding
import ir.talneto.gajino.model.data.dto.Auth
import ir.talneto.gajino.model.data.dto.RangeStudent

class RangeStudentAdapter(private val item: List<RangeStudent>) :
    RecyclerView.Adapter<RangeStudentAdapter.ViewHolder>() {
    override fun getItemCount(): Int {
        return item.size
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = item[position]

        holder.bind(data)

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val li: LayoutInflater = LayoutInflater.from(parent.context)
        val binding: RangeStudentItemBinding = RangeStudentItemBinding.inflate(li)
        return ViewHolder(binding)
    }

    inner class ViewHolder(private val binding: RangeStudentItemBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Read once for each holder; the !! throws if Auth.getInstance() returns null, so rows can
         * only be created once it returns a value.
         */
        val user = Auth.getInstance()!!
        private val defaultBackground = binding.layout.background

        @SuppressLint("SetTextI18n")
        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        fun bind(data: RangeStudent) {
            Picasso.get()
                .load(data.avatarImgUrl).fit().into(binding.img)
            binding.score.text = data.score.toString()
            binding.range.text = data.rn.toString()
            binding.firstName.text = data.firstName
            binding.lastName.text = data.lastName
            // highlight the row of the signed-in user
            if (listOf(data.userId).contains(user.id.toInt())) {
                binding.layout.setBackgroundResource(R.drawable.border_bg)
            } else {
                // Holders are reused, so a row that once showed the border must get the cached
                // background back here, or other students would look highlighted.
                binding.layout.background = defaultBackground
            }
        }
    }

}
