/*
 * Renders FormField items of type PHOTO as a title over a horizontal strip of images. Each view
 * holder gets its own nested DelegatesAdapter with an add-photo delegate and a delete-photo
 * delegate. Both delegates report taps to the EventSink along with the bound field's name: onName
 * for adding, and onResult with the local file for deleting. The setup block wires the nested
 * RecyclerView once, and bind hands it the images of the current item's value object.
 */
package app.events

import model.DelegatesAdapter
import model.ItemIdentity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.parcel.EdgeSpacingItemDecoration
import app.issueform.FormField
import app.adapters.createAddPhotoDelegate
import app.adapters.createDeletePhotoDelegate
import ru.telralor.ed.R
import ru.telralor.ed.environment.enums.FieldType
import app.ui.util.dpToPx
import views.ViewIds

object PhotoIssueDelegates {
    @JvmStatic
    fun createDelegate(issueItemListener: EventSink): f8.c_2<List<ItemIdentity>> {
        // Inside the setup block the nested list gets a horizontal, non-reversed
        // LinearLayoutManager, so photos run left to right. It also gets the photos adapter and an
        // edge-spacing decoration given zero dp.
        return com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateLayoutContainer(
            R.layout.item_photo_issue,
            PhotoItemMatcher.instance,
            block = {
                val photosAdapter = DelegatesAdapter(
                    createAddPhotoDelegate {
                        // name is read when the tap happens, so the event follows whichever item
                        // the row shows at that moment.
                        issueItemListener.onName((item as FormField).name)
                    },
                    createDeletePhotoDelegate { localFile ->
                        issueItemListener.onResult((item as FormField).name, localFile)
                    }
                )
                containerView!!.findViewById<RecyclerView>(ViewIds.rvPhotos).layoutManager =
                    LinearLayoutManager(
                        context,
                        LinearLayoutManager.HORIZONTAL,
                        false
                    )
                containerView!!.findViewById<RecyclerView>(ViewIds.rvPhotos).adapter =
                    photosAdapter
                containerView!!.findViewById<RecyclerView>(ViewIds.rvPhotos).addItemDecoration(
                    EdgeSpacingItemDecoration(edgeSpacing = dpToPx(0))
                )
                bind {
                    // The cast holds because PhotoItemMatcher only lets FormField items through.
                    val item = item as FormField
                    containerView!!.findViewById<TextView>(ViewIds.tvTitle).text = item.title
                    // The adapter built once in the setup block is reused for every item this
                    // holder binds. Only its items change here, taken from the current field's
                    // valueObject.
                    photosAdapter.setItems(item.valueObject.images)
                }
            },
            layoutInflater = PhotoViewFactory.instance
        )
    }

    private object PhotoItemMatcher {
        val instance =
            fun(item: ItemIdentity, items: List<ItemIdentity>, position: Int): Boolean {
                // Only the item's class and fieldType decide the match. The list and position are
                // ignored.
                return item is FormField && item.fieldType == FieldType.PHOTO
            }
    }

    private object PhotoViewFactory {
        val instance = fun(parent: ViewGroup, layoutId: Int): View {
            // attachToRoot is false because RecyclerView attaches rows itself.
            return LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        }
    }
}
