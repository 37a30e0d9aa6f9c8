/*
 * Selects list items for the option spinner delegate: FormFields of type OPTION, ignoring list and
 * position.
 */
package app.events

import app.issueform.FormField
import model.ItemIdentity
import ru.telralor.ed.environment.enums.FieldType

object OptionSpinnerMatcher {
    val isOption: (ItemIdentity, List<ItemIdentity>, Int) -> Boolean = { item, _, _ -> item is FormField && item.fieldType == FieldType.OPTION }
}
