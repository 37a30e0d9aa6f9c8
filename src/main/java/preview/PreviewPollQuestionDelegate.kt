package preview

import f8.c_2
import g8.b_2
import model.ListItem
import ru.telralor.ed.R

/**
 * Same layout, matcher and inflation pattern as the OSS delegate, without a click callback.
 */
fun createPollQuestionDelegate(): c_2<List<ListItem>> {
    return b_2(
        R.layout.item_preview_poll_question,
        PreviewPollQuestionMatcher::isPollQuestion,
        PollQuestionInitializer::initialize,
        PreviewPollQuestionViewFactory::inflateView,
    )
}
