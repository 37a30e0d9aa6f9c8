/*
 * Assembles the poll question delegate from its matcher, initializer and view factory. The matcher
 * routes only PreviewPollQuestionItem values to it.
 */
package preview

import f8.c_2
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateLayoutContainer
import model.ListItem
import ru.telralor.ed.R

fun createPollQuestionDelegate(): c_2<List<ListItem>> {
    return adapterDelegateLayoutContainer(
        R.layout.item_preview_poll_question,
        PreviewPollQuestionMatcher::isPollQuestion,
        block = PollQuestionInitializer::initialize,
        layoutInflater = PreviewPollQuestionViewFactory::inflateView,
    )
}
