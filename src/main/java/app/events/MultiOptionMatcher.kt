/*
 * Selects list items for the multi-option delegate: FormFields of type MULTI_OPTION, ignoring list
 * and position.
 */
package app.events

import app.issueform.FormField
import model.ItemIdentity
import ru.telralor.ed.environment.enums.FieldType

object MultiOptionMatcher {
    val isMultiOption: (ItemIdentity, List<ItemIdentity>, Int) -> Boolean = { item, _, _ -> item is FormField && item.fieldType == FieldType.MULTI_OPTION }
}
