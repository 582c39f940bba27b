/*
 * Builds a fragment pager from fragment and title pairs added in order, where page i shows
 * fragments[i] titled titles[i].
 */
package app.analytics.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

@Suppress("DEPRECATION")
class TitledPagerAdapter(fm: FragmentManager?) :
    FragmentPagerAdapter(fm!!, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val fragments = ArrayList<Fragment>()
    private val titles = ArrayList<String>()

    /**
     * Adding to both lists together keeps them the same length, so getPageTitle never runs past
     * the titles for a valid page index.
     */
    fun addFragment(fragment: Fragment, title: String) {
        this.fragments.add(fragment)
        this.titles.add(title)
    }

    override fun getCount(): Int = this.fragments.size

    override fun getItem(position: Int): Fragment = this.fragments.get(position)

    override fun getPageTitle(position: Int): CharSequence? = this.titles.get(position)
}
