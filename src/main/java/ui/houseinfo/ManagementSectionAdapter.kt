/*
 * Turns a flat list of UoItem into a sectioned list, with the management block first and the
 * dispatching block second, each under its own title. A title is added only when its section has
 * items, and items in any other block are left out.
 */
package ui.houseinfo

import app.uo.UoInfoViewModel.UoBlock
import app.uo.UoInfoViewModel.UoItem
import f8.f_2
import model.ListItem

class ManagementSectionAdapter(
    notifyListener: (String) -> Unit,
) : f_2<List<ListItem>>() {

    init {
        d
            .b(InfoDelegateFactory.createDelegate(notifyListener))
            .b(TitleDelegateFactory.createDelegate())
    }

    fun submitGroupedItems(items: List<UoItem>) {
        // groupBy keeps the input order inside each block: for [D1, U1, D2] the list becomes
        // management title, U1, dispatcher title, D1, D2.
        val grouped = items.groupBy { it.block }

        val managementItems = grouped[UoBlock.UO].orEmpty()
        val dispatcherItems = grouped[UoBlock.DISPATCHING_SERVICE].orEmpty()

        val list = buildList<ListItem> {
            if (managementItems.isNotEmpty()) {
                add(managementTitle)
                addAll(managementItems)
            }

            if (dispatcherItems.isNotEmpty()) {
                add(dispatcherTitle)
                addAll(dispatcherItems)
            }
        }

        super.K(list)
        o()
    }

    /**
     * The title rows are fixed, so one shared pair serves every adapter instance.
     */
    companion object {
        private val managementTitle = TitleItem("Управляющая организация")
        private val dispatcherTitle = TitleItem("Диспетчерская")
    }
}
