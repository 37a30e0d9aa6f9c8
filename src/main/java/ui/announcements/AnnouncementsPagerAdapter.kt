/*
 * Pager adapter with one page per AnnouncementsType constant, in declaration order: page i gets a
 * fragment and title string resource for values()[i]. Only the visible page is resumed, while the
 * other pages stay started.
 */
package ui.announcements

import android.content.Context
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import announcements.ui.AnnouncementsFragment
import ru.telralor.ed.environment.enums.AnnouncementsType

class AnnouncementsPagerAdapter(
    private val context: Context,
    fm: FragmentManager
) : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int {
        return AnnouncementsType.values().size
    }

    override fun getItem(position: Int): AnnouncementsFragment {
        return AnnouncementsFragment.newInstance(AnnouncementsType.values()[position])
    }

    override fun getPageTitle(position: Int): String {
        return context.getString(AnnouncementsType.values()[position].title)
    }
}
