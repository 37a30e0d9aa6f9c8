/*
 * One drawer menu row: a tag, the title's string resource id, and optional value text.
 */
package app.ui.drawer

import model.ListItem
import ru.telralor.ed.environment.enums.DrawerMenuTag

data class DrawerMenuItem(
    val tag: DrawerMenuTag,
    val title: Int,
    val value: String? = null
): ListItem
