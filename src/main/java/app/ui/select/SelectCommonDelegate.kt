/*
 * Builds the list delegate for the common select screen: object entries get the select layout, a
 * row tap passes the bound object to the caller's callback, and payload binding goes to
 * ObjectsBinder.
 */
package app.ui.select

import layoutdelegate.onPayloads
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import dsl.LayoutAdapterDelegate
import ru.telralor.ed.R
import ru.telralor.ed.domain.server_models.response.ObjectsResponse

object SelectCommonDelegate {

    fun create(clickListener: (ObjectsResponse.Data) -> Unit): AdapterDelegate<List<Any>> {
        return LayoutAdapterDelegate<ObjectsResponse.Data, Any>(
            R.layout.item_select_common,
            matcher = ObjectsDataMatcher::matches,
            block = {
                containerView.setOnClickListener { clickListener(item) }
                onPayloads(ObjectsBinder(this)::bind)
            },
            layoutInflater = ItemInflater::inflate
        )
    }


}
