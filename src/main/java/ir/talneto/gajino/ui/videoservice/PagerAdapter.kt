package ir.talneto.gajino.ui.videoservice

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class PagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    private val mFragments: ArrayList<Fragment> = ArrayList<Fragment>()
    private val mFragmentTitles: ArrayList<String> = ArrayList<String>()
    
    
    override fun getItem(position: Int): Fragment {
        return mFragments.get(position)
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
