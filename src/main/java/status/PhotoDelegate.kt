package status

import f8.c_2
import g8.b_2
import ru.telralor.ed.R

/**
 * Pairs item_issue_photo with String items; taps report through StatusCallback.
 */
fun createPhotoDelegate(listener: StatusCallback): c_2<List<Any>> = b_2<String, Any>(
    R.layout.item_issue_photo,
    PhotoStatusMatcher::isPhotoPath,
    PhotoBinding(listener)::bindItem,
    PhotoViewCreator::inflate
)
