/*
 * Builds the adapter delegate for photo rows: it matches any String entry, then inflates and binds
 * the row through the photo helper objects.
 */
package status

import f8.c_2
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateLayoutContainer
import ru.telralor.ed.R

fun createPhotoDelegate(listener: StatusCallback): c_2<List<Any>> = adapterDelegateLayoutContainer<String, Any>(
    R.layout.item_issue_photo,
    PhotoStatusMatcher::isPhotoPath,
    block = PhotoBinding(listener)::bindItem,
    layoutInflater = PhotoViewCreator::inflate
)
