/*
 * Defines the list delegate for neighbor rows. NeighborItemMatcher chooses which items it handles,
 * and NeighborViewFactory inflates item_neighbor. Bind fills the row from the item's contact info,
 * or blanks it when there is none. Clicking the row passes the item to onExit, and clicking the
 * message icon passes it to onEnter.
 */
package neighbors2

import android.widget.ImageView
import android.widget.TextView
import app.ui.util.ColorUtils
import app.ui.util.loadAvatarWithBorder
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateLayoutContainer
import ru.telralor.ed.R

fun createNeighborDelegate(listener: NavigationListener) = adapterDelegateLayoutContainer<NeighborItem, NeighborItem>(
    layout = R.layout.item_neighbor,
    on = NeighborItemMatcher::matches,
    block = {
        containerView.setOnClickListener { listener.onExit(item) }
        bind {
            item.contactInfo?.also { contactInfo ->
                val fullName = contactInfo.fullName ?: contactInfo.nickName ?: ""
                containerView.findViewById<ImageView>(R.id.ivAvatar)
                    .loadAvatarWithBorder(
                        contactInfo.avatarLink,
                        fullName,
                        ColorUtils.getColor(context, R.color.colorWhite),
                        item.avatarColor,
                        item.avatarColor,
                        !contactInfo.avatarLink.isNullOrEmpty()
                    )

                containerView.findViewById<TextView>(R.id.textViewFullName).text = fullName
                containerView.findViewById<TextView>(R.id.textViewFlat).text =
                    getString(R.string.flat_number).format(contactInfo.flat)
                containerView.findViewById<ImageView>(R.id.imageViewWriteMessage).setImageDrawable(
                    getDrawable(
                        if (item.allowOpenChat.first && contactInfo.disableMessages != true) {
                            R.drawable.ic_chat_enabled
                        } else {
                            R.drawable.ic_chat_disabled
                        }
                    )
                )
                containerView.findViewById<ImageView>(R.id.imageViewWriteMessage).setOnClickListener {
                    listener.onEnter(item)
                }
            } ?: run {
                // Clears each view so that a recycled row shows nothing left from a previous
                // neighbor.
                containerView.findViewById<ImageView>(R.id.ivAvatar).setImageDrawable(null)
                containerView.findViewById<TextView>(R.id.textViewFullName).text = ""
                containerView.findViewById<TextView>(R.id.textViewFlat).text = ""
                containerView.findViewById<ImageView>(R.id.imageViewWriteMessage).setImageDrawable(null)
            }
        }
    },
    layoutInflater = NeighborViewFactory::inflate
)
