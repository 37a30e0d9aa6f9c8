/*
 * Pairs a poll question page item with its displayed position.
 */
package preview

import app.attachment.PollQuestionPageItem
import model.ListItem

data class PreviewPollQuestionItem(
    val position: Int,
    val questionPageItem: PollQuestionPageItem,
) : ListItem
