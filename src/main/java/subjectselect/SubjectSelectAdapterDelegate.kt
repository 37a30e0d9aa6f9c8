/*
 * Builds an adapter delegate that renders the SubjectsResponse.Data entries of a mixed list with
 * item_select_common and shows each subject's name. The click listener is attached once per view
 * holder and reports whichever item is bound at the moment of the click.
 */
package subjectselect

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateLayoutContainer
import kotlinx.android.synthetic.main.item_select_common.*
import ru.telralor.ed.R
import ru.telralor.ed.domain.server_models.response.SubjectsResponse

fun subjectSelectDelegate(
    clickListener: (data: SubjectsResponse.Data) -> Unit
): AdapterDelegate<List<Any>> {
    return adapterDelegateLayoutContainer<SubjectsResponse.Data, Any>(R.layout.item_select_common) {
        containerView.setOnClickListener {
            clickListener.invoke(item)
        }
        bind {
            subjectName.text = item.name
        }
    }
}
