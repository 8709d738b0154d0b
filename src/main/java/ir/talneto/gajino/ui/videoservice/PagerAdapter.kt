package ir.talneto.gajino.ui.videoservice

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class PagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    private val mFragments: ArrayList<Fragment> = ArrayList<Fragment>()
    private val mFragmentTitles: ArrayList<String> = ArrayList<String>()
    
    
    override fun getItem(position: Int): Fragment {
        return mFragments.get(position)
    }
    
    // A page the fragment manager already holds (from an earlier adapter or before recreation) is
    // shown instead of getItem's, so the list keeps the one actually shown.
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        return super.instantiateItem(container, position).also { mFragments[position] = it as Fragment }
    }
    
    override fun getCount(): Int {
        return mFragments.size
    }
    
    
    override fun getPageTitle(position: Int): CharSequence {
        return mFragmentTitles.get(position)
    }
    
    fun addFragment(fragment: Fragment?) {
        mFragments.add(fragment!!)
    }
    
    public fun getTitle(item: String) {
        mFragmentTitles.add(item)
    }
    
    
}
