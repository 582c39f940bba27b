package app.analytics.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * fm must be non-null; the !! throws at construction otherwise. Only the visible page's fragment
 * is moved to the resumed state.
 */
class AnalyticsPagerAdapter(fm: FragmentManager?) :
    FragmentPagerAdapter(fm!!, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val fragments = ArrayList<Fragment>()
    private val titles = ArrayList<String>()

    fun addFragment(fragment: Fragment, title: String) {
        this.fragments.add(fragment)
        this.titles.add(title)
    }

    override fun getCount(): Int = this.fragments.size

    override fun getItem(position: Int): Fragment = this.fragments.get(position)

    /**
     * The title given with the page's fragment; none past the last page.
     */
    override fun getPageTitle(position: Int): CharSequence? = titles.getOrNull(position)
}
