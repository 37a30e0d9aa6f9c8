/*
 * Pairs an OSS question page item with its displayed position.
 */
package preview

import answers.OssQuestionPageItem
import model.ListItem

data class PreviewOssQuestionItem(
    val position: Int,
    val questionPageItem: OssQuestionPageItem,
) : ListItem
