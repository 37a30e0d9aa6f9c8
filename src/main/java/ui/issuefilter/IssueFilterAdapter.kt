/*
 * Shows filter items grouped under section headers in a list with stable ids. Callers pass a flat
 * list to submitGrouped, which splits it by filter type and puts object filters before type
 * filters. Each non-empty group gets its header row in front, and the result replaces the whole
 * data set. One delegate draws filter rows and the other draws headers.
 */
package ui.issuefilter

import adapter.ItemAdapter
import model.ItemIdentity

class IssueFilterAdapter : ItemAdapter<List<ItemIdentity>>() {

    companion object {
        private val objectHeader = IssueTitleItem("Объект заявки")
        private val typeHeader = IssueTitleItem("Тип заявки")
    }

    init {
        setHasStableIds(true)
        delegatesManager.addDelegate(
            FilterDelegates.createFilterDelegate()
        ).addDelegate(
            TitleDelegates.createTitleDelegate()
        )
    }

    /**
     * Items keep their input order within each type. For example, [Type a, Object b, Type c]
     * becomes [object header, b, type header, a, c]. A group with no items gets no header, and an
     * empty input gives an empty list.
     */
    fun submitGrouped(items: List<IssueFilterItem>) {
        val map = LinkedHashMap<IssueFilterItem.FilterType, ArrayList<IssueFilterItem>>()
        for (item in items) {
            map.getOrPut(item.filterType, ::arrayListOf).add(item)
        }
        val objects: ArrayList<IssueFilterItem> = ArrayList(map[IssueFilterItem.FilterType.Object] ?: emptyList())
        val types: ArrayList<IssueFilterItem> = ArrayList(map[IssueFilterItem.FilterType.Type] ?: emptyList())
        val final: ArrayList<ItemIdentity> = arrayListOf()
        if (objects.isNotEmpty()) {
            final.add(objectHeader)
            final.addAll(objects)
        }
        if (types.isNotEmpty()) {
            final.add(typeHeader)
            final.addAll(types)
        }
        setItems(final)
        notifyDataSetChanged()
    }

    // Stable ids are derived from the item's id.
    override fun getItemId(position: Int) = items[position].itemId.hashCode().toLong()
}
