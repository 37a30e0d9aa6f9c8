/*
 * Selects list items for the number delegate: FormFields of type NUMBER, ignoring list and
 * position.
 */
package app.events

import app.issueform.FormField
import model.ItemIdentity
import ru.telralor.ed.environment.enums.FieldType

object NumberMatcher {
    val isNumber: (ItemIdentity, List<ItemIdentity>, Int) -> Boolean = { item, _, _ -> item is FormField && item.fieldType == FieldType.NUMBER }
}
