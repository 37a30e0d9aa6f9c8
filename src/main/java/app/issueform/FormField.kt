/*
 * Models one issue form field: its type, choice list, required flag, optional condition and the
 * mutable FormValue that holds what the user entered. The raw value string, validity check and
 * display text all branch on fieldType. PHOTO reads images, OPTION reads the first selected
 * option, MULTI_OPTION reads the checked entries of options, and the other types read text. For
 * the DESIRED_DATE, DESIRED_TIME_FROM and DESIRED_TIME_TO fields, getDependentOptions builds time
 * slots from the parent's value and records the hour bounds in currentTimeConstraints, which a
 * later pass that filters TO slots reads. The whole object, mutable state included, goes through a
 * Parcel in one fixed field order.
 */
package app.issueform

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import app.download.getCurrentCalendar
import app.download.parseDate
import app.download.parseDateOrNull
import app.file.LocalFile
import app.ui.util.formatPhone
import app.ui.util.isValidPhone
import app.ui.util.timeSlots
import model.ItemIdentity
import ru.telralor.ed.R
import ru.telralor.ed.domain.server_models.response.FormResponse
import ru.telralor.ed.domain.server_models.response.FormResponse.Option
import ru.telralor.ed.environment.enums.FieldType
import java.util.Calendar
import kotlin.math.max

data class FormField(
    val name: String,
    val title: String,
    val fieldType: FieldType,
    val options: List<Option>,
    val required: Boolean,
    val condition: FieldCondition?,
    val dependOn: Boolean,
    val dependedFieldNames: List<String> = emptyList(),
    val valueObject: FormValue,
    var shouldShown: Boolean,
    var currentTimeConstraints: TimeConstraints? = null
) : ItemIdentity, Parcelable {
    companion object CREATOR : Parcelable.Creator<FormField> {
        // From 19:00 on only the last option is left
        fun prepareOptions(
            options: List<FormResponse.Option>
        ): List<FormResponse.Option> {
            // The hour comes from getCurrentCalendar. When the cut applies, an empty options list
            // makes last() throw.
            return if (getCurrentCalendar()[Calendar.HOUR_OF_DAY] >= 19) {
                listOf(options.last())
            } else {
                options
            }
        }

        /**
         * Reads in exactly the order writeToParcel writes. An option count comes first, and (1..n)
         * is empty when n is 0. A 0/1 marker comes before each nullable part. FieldType.valueOf
         * throws on an unknown name.
         */
        override fun createFromParcel(parcel: Parcel) = FormField(
            parcel.readString()!!,
            parcel.readString()!!,
            FieldType.valueOf(parcel.readString()!!),
            (1..parcel.readInt()).map { parcel.readSerializable() as FormResponse.Option },
            parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else FieldCondition.CREATOR.createFromParcel(parcel),
            parcel.readInt() != 0,
            parcel.createStringArrayList()!!,
            valueObject = FormValue.CREATOR.createFromParcel(parcel),
            parcel.readInt() != 0,
            currentTimeConstraints = if (parcel.readInt() != 0) TimeConstraints.CREATOR.createFromParcel(parcel) else null
        )

        override fun newArray(size: Int): Array<FormField?> = arrayOfNulls(size)
    }

    /**
     * Takes the first selected option of the date field as the date and returns null if there is
     * none or it does not parse. As a side effect it overwrites currentTimeConstraints with the
     * chosen hour range.
     */
    private fun buildFromTimeOptions(formValue: FormValue): List<Option>? {
        val selectedDate = formValue.options?.get(0)?.value ?: return null
        val selectedCalendar = parseDate(selectedDate) ?: return null
        val currentCalendar = getCurrentCalendar()
        val currentDayOfMonth = currentCalendar[Calendar.DAY_OF_MONTH]
        val currentHour = currentCalendar[Calendar.HOUR_OF_DAY]
        val selectedDayOfMonth = selectedCalendar[Calendar.DAY_OF_MONTH]
        // The year, month and day of month are compared.
        val range = if (currentDayOfMonth == selectedDayOfMonth &&
            currentCalendar[Calendar.MONTH] == selectedCalendar[Calendar.MONTH] &&
            currentCalendar[Calendar.YEAR] == selectedCalendar[Calendar.YEAR]
        ) {
            // At 14:xx today the start is max(15, 8) = 15, giving 15..19. At 06:xx it is max(7, 8)
            // = 8. From 19:xx on the start passes 19, so the range is empty.
            max(currentHour + 1, 8)..19
        } else {
            // Another day covers the whole range 8..19.
            8..19
        }
        val options = timeSlots(range)
        // Kept so that filterToTimeOptions can rebuild the same slot list later.
        currentTimeConstraints = TimeConstraints(
            minHour = range.first,
            maxHour = range.last
        )
        return options
    }

    private fun buildToTimeOptions(formValue: FormValue): List<Option>? {
        val selectedDate = formValue.options?.get(0)?.value ?: return null
        val selectedCalendar = parseDate(selectedDate) ?: return null
        val currentCalendar = getCurrentCalendar()
        val currentDayOfMonth = currentCalendar[Calendar.DAY_OF_MONTH]
        val currentHour = currentCalendar[Calendar.HOUR_OF_DAY]
        val selectedDayOfMonth = selectedCalendar[Calendar.DAY_OF_MONTH]
        // Uses the same same-day test as the FROM build, with a range that starts one hour later.
        // At 14:xx today it is max(15, 8) + 1, giving 16..20. Up to 07:xx it is 9..20.
        val range = if (currentDayOfMonth == selectedDayOfMonth &&
            currentCalendar[Calendar.MONTH] == selectedCalendar[Calendar.MONTH] &&
            currentCalendar[Calendar.YEAR] == selectedCalendar[Calendar.YEAR]
        ) {
            (max(currentHour + 1, 8) + 1)..20
        } else {
            // Another day covers the whole range 9..20.
            9..20
        }
        val options = timeSlots(range)
        currentTimeConstraints = TimeConstraints(
            minHour = range.first,
            maxHour = range.last
        )
        return options
    }

    /**
     * Works only after an earlier buildToTimeOptions on this same field has set
     * currentTimeConstraints, and returns null otherwise. It rebuilds the slots from that range
     * and then drops every slot that is not strictly later than the chosen FROM value.
     */
    private fun filterToTimeOptions(formValue: FormValue): List<Option>? {
        val currentConstraints = currentTimeConstraints ?: return null
        val selectedDate = formValue.options?.get(0)?.value ?: return null
        val selectedCalendar = parseDateOrNull(selectedDate) ?: return null
        val mutableOptionsList = timeSlots(currentConstraints.toRange())
            .toMutableList()
        val iterator = mutableOptionsList.iterator()
        while (iterator.hasNext()) {
            // A slot whose value gives null from parseDateOrNull stays in the list.
            val currentOptionCalendar = parseDateOrNull(iterator.next().value)
            if (
                currentOptionCalendar != null &&
                (currentOptionCalendar == selectedCalendar || currentOptionCalendar.before(selectedCalendar))
            ) {
                iterator.remove()
            }
        }
        return mutableOptionsList
    }

    fun getDependentOptions(
        parentFieldName: String,
        parentValue: FormValue
    ): List<Option>? {
        // Only these parent and child name pairs yield options. DESIRED_DATE drives both time
        // fields, and DESIRED_TIME_FROM narrows DESIRED_TIME_TO. Any other pair gets null.
        return if (parentFieldName == "DESIRED_DATE") {
            when (name) {
                "DESIRED_TIME_FROM" -> buildFromTimeOptions(parentValue)
                "DESIRED_TIME_TO" -> buildToTimeOptions(parentValue)
                else -> null
            }
        } else if (parentFieldName == "DESIRED_TIME_FROM" && name == "DESIRED_TIME_TO") {
            filterToTimeOptions(parentValue)
        } else {
            null
        }
    }

    /**
     * An empty string is used whenever nothing is set, and always for PHOTO.
     */
    val valueString: String
        get() = when (fieldType) {
            FieldType.PHOTO -> ""
            FieldType.OPTION -> valueObject.options?.first()?.value ?: ""
            else -> valueObject.text ?: ""
        }

    fun hasValue() = when (fieldType) {
        FieldType.PHOTO -> !valueObject.images.isNullOrEmpty()
        FieldType.OPTION -> !valueObject.options.isNullOrEmpty()
        // Unlike the other types, MULTI_OPTION looks at the isChecked flags of the field's own
        // options, not at valueObject.
        FieldType.MULTI_OPTION -> options.any { it.isChecked }
        else -> !valueObject.text.isNullOrBlank()
    }

    /**
     * With no condition the field counts as met. Otherwise the name must be empty and the value
     * exactly "true".
     */
    fun isConditionMet(): Boolean =
        if (condition != null) condition.name.isEmpty() && condition.value == "true"
        else true

    fun isValid(): Boolean = when (fieldType) {
        // A required photo field is valid only if at least one image is a LocalFile.
        FieldType.PHOTO -> !required || valueObject.images?.any { it is LocalFile } == true
        // A required option fails when nothing is selected or when the first selection equals
        // NewIssueViewModel.DEFAULT_FIRST_OPTION.
        FieldType.OPTION -> !required || valueObject.options?.let { it.first() != NewIssueViewModel.DEFAULT_FIRST_OPTION } == true
        FieldType.MULTI_OPTION -> !required || options.any { it.isChecked }
        // The text is checked with +7 in front. An optional phone also passes when it is empty,
        // but any text entered must still pass.
        FieldType.PHONE -> if (required) "+7${valueObject.text}".isValidPhone() else valueObject.text.isNullOrEmpty() || "+7${valueObject.text}".isValidPhone()
        else -> !required || !valueObject.text.isNullOrBlank()
    }

    /** Stores the picked option as this field's only selected option. */
    fun selectOption(option: Option) = setValue(option)

    /**
     * For PHOTO and text types a value of the wrong type stores null. For PHOTO, entries of the
     * list that are not ItemIdentity are dropped. For OPTION the generic cast is not checked at
     * runtime, so any value is stored as the only element.
     */
    fun setValue(value: Any) {
        when (fieldType) {
            FieldType.PHOTO -> {
                this.valueObject.images = (value as? List<*>)?.filterIsInstance<ItemIdentity>()
            }
            FieldType.OPTION -> {
                @Suppress("UNCHECKED_CAST")
                this.valueObject.options = mutableListOf(value) as? MutableList<Option>
            }
            else -> {
                this.valueObject.text = value as? String
            }
        }
    }

    fun getDisplayValue(context: Context): String = when (fieldType) {
        FieldType.OPTION -> valueObject.options?.first()?.name.orEmpty()
        FieldType.MULTI_OPTION -> options.filter { it.isChecked }.joinToString(", ") { it.name.orEmpty() }
        FieldType.PHONE -> valueObject.text.formatPhone(context)
        // Shows the localized yes only for the exact text "true". Anything else, null included,
        // shows no.
        FieldType.BOOLEAN -> if (valueObject.text == "true") context.getString(R.string.yes) else context.getString(R.string.no)
        else -> valueObject.text.orEmpty()
    }

    /**
     * Returns the values of checked options and skips options whose value is null.
     */
    fun getSelectedValues(): List<String> {
        return options.filter { it.isChecked }
            .mapNotNull { option -> option.value }
    }

    /**
     * Built only from title and type, so two fields that share both get the same id.
     */
    override val itemId: String get() = "$title-$fieldType"

    /**
     * The data class hashCode covers every constructor property, including the mutable
     * shouldShown, currentTimeConstraints and valueObject, so it changes when they do.
     */
    override val itemHash: Int get() = hashCode()

    override fun toString(): String =
        "Field(name=$name, title=$title, fieldType=$fieldType, options=$options, required=$required, " +
            "condition=$condition, dependOn=$dependOn, dependedFieldNames=$dependedFieldNames, value=$valueObject, " +
            "shouldShown=$shouldShown, currentTimeConstraints=$currentTimeConstraints)"

    override fun describeContents() = 0

    /**
     * The order must match createFromParcel field for field. Each nullable part is preceded by a 1
     * or 0 marker.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeString(title)
        out.writeString(fieldType.name)
        out.writeInt(options.size)
        // writeSerializable needs every Option to be Serializable at runtime.
        options.forEach { out.writeSerializable(it) }
        out.writeInt(if (required) 1 else 0)
        if (condition == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            condition.writeToParcel(out, flags)
        }
        out.writeInt(if (dependOn) 1 else 0)
        out.writeStringList(dependedFieldNames)
        valueObject.writeToParcel(out, flags)
        out.writeInt(if (shouldShown) 1 else 0)
        if (currentTimeConstraints == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The compiler cannot smart-cast a var property after the null check, so !! is used
            // here.
            currentTimeConstraints!!.writeToParcel(out, flags)
        }
    }
}
