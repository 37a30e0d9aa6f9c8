/*
 * Routes links that the screens meet. openLink sends deep links to navigateToDeepLink and any
 * other link to openSearch. handleLink matches portal URLs by prefix. Both act through presenter,
 * either by handing it a new screen with setRouter or by picking a bottom tab with selectTab. When
 * presenter is null, both do nothing.
 */
package model

import addresses.AddressesFragment
import announcements.AnnouncementsFragment
import app.deeplink.isDeepLink
import app.filter.GarnoVikFragment
import app.issues3.IssuesFragment
import app.ui.util.openSearch
import app.uo.UoFragment
import counters.SelectCountersTypeFragment
import house.selection.HouseFragment
import knowledge.KnowledgeFragment
import neighbors.NeighborsFragment
import payments3.PaymentsFragment
import polls.PollsFragment
import profile.ProfileFragment
import ru.telralor.ed.app.deeplinks.DeepLinkType
import scores.ScoresInfoFragment
import services.ServicesFragment
import ui.payments.selecttype.SelectPaymentTypeFragment

// The link routing of BaseFragment. It names the feature screens, so it stands apart from the base
// class, which every screen extends.

fun BaseFragment.openLink(link: String) {
    when {
        isDeepLink(link) -> navigateToDeepLink(link)
        else -> openSearch(link)
    }
}

private fun BaseFragment.navigateToDeepLink(link: String) {
    // A link must equal a DeepLinkType value exactly. A link that matches no branch is dropped
    // without any action.
    when (link) {
        DeepLinkType.LINK_DEMANDS.value -> IssuesFragment().let {
            presenter?.setRouter(it)
        }
        DeepLinkType.LINK_POLLS_OPINION_POLL.value -> PollsFragment.newInstance().let {
            presenter?.setRouter(it)
        }
        DeepLinkType.LINK_POLLS_OSS.value -> PollsFragment.newInstance(true).let {
            presenter?.setRouter(it)
        }
        DeepLinkType.LINK_INFO_BLDG.value -> HouseFragment().let {
            presenter?.setRouter(it)
        }
        DeepLinkType.LINK_INFO_UO.value -> UoFragment().let {
            presenter?.setRouter(it)
        }
        // News and chat (below) switch the bottom tab instead of pushing a screen, using tab
        // indices 1 and 3.
        DeepLinkType.LINK_NEWS.value -> presenter?.selectTab(1)
        DeepLinkType.LINK_EPD.value -> PaymentsFragment().let {
            presenter?.setRouter(it)
        }
        DeepLinkType.LINK_COUNTERS.value -> SelectCountersTypeFragment().let {
            presenter?.setRouter(it)
        }
        DeepLinkType.LINK_ANNS.value -> AnnouncementsFragment().let {
            presenter?.setRouter(it)
        }
        DeepLinkType.LINK_CHAT.value -> presenter?.selectTab(3)
        DeepLinkType.LINK_NEIGHBORHOOD.value -> NeighborsFragment().let {
            presenter?.setRouter(it)
        }
        DeepLinkType.LINK_ADDRESSES.value -> AddressesFragment().let {
            presenter?.setRouter(it)
        }
    }
}

fun BaseFragment.handleLink(link: String): Boolean {
    // The news prefix is tested first because it only selects tab 1 and builds no router.
    return if (link.startsWith("https://portal.example/news")) {
        presenter?.selectTab(1)
        true
    } else {
        // The first matching prefix wins, so longer prefixes must come before their shorter
        // parents. For example, ".../payments/epd/5" opens PaymentsFragment, while
        // ".../payments/other" falls through to SelectPaymentTypeFragment. In the same way,
        // ".../profile/personal/#addresses" must come before ".../profile".
        val router: BaseFragment? = when {
            link.startsWith("https://portal.example/polls/list/survey") -> PollsFragment.newInstance()
            link.startsWith("https://portal.example/polls/list/oss") -> PollsFragment.newInstance(true)
            link.startsWith("https://portal.example/issues") -> IssuesFragment()
            link.startsWith("https://portal.example/service") -> ServicesFragment()
            link.startsWith("https://portal.example/payments/epd") -> PaymentsFragment()
            link.startsWith("https://portal.example/payments/electricity") -> GarnoVikFragment()
            link.startsWith("https://portal.example/payments") -> SelectPaymentTypeFragment()
            link.startsWith("https://portal.example/announcement") -> AnnouncementsFragment()
            link.startsWith("https://portal.example/uk") -> UoFragment()
            link.startsWith("https://portal.example/house") -> HouseFragment()
            link.startsWith("https://portal.example/neighbors") -> NeighborsFragment()
            link.startsWith("https://portal.example/loyalty") -> ScoresInfoFragment()
            link.startsWith("https://portal.example/knowledge") -> KnowledgeFragment.newInstance(null, true)
            link.startsWith("https://portal.example/profile/personal/#addresses") -> AddressesFragment()
            link.startsWith("https://portal.example/profile") -> ProfileFragment()
            else -> null
        }

        // The function returns true once a prefix has matched, whether or not presenter is
        // present. It returns false only when no prefix matched.
        if (router != null) {
            presenter?.setRouter(router)
            return true
        }

        return false
    }
}
