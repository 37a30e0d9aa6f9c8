/*
 * Holds the state of a new-issue form screen. It requests the form for the issue's subject and
 * user place, maps the response into FormField items, and exposes only the items marked
 * shouldShown, plus a validity flag derived from them. Screen callbacks change fieldsSrc in one of
 * two ways: they edit a field's valueObject in place and re-emit the same list, or they replace
 * items with copies. Date and time edits pass through validateDateTime, which corrects the desired
 * time window. A coroutine started at construction re-prepares the DESIRED_DATE options at the top
 * of every hour.
 */
package app.issueform

import model.BaseViewModel
import model.StringResolver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.download.createList
import app.download.getCurrentCalendar
import app.download.setItemAt
import app.issue.form.CheckIssueFormFragment
import app.issue.form.FieldsAndOptions
import app.issues2.IssuesInteractor
import app.ui.util.AdapterUtils
import app.ui.util.DateTimeUtils
import app.ui.util.refreshValue
import app.file.AddPhotoItem
import app.file.LocalFile
import issue.NewIssueDto
import java.util.Calendar
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import mapping.ResponseMapper
import navigation.NavigationAction
import ru.telralor.ed.R
import ru.telralor.ed.domain.server_models.response.FormResponse
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime
import app.ui.util.minLocalTime

class NewIssueViewModel(
    private val newIssueDto: NewIssueDto,
    private val issuesInteractor: IssuesInteractor,
    private val resourceManager: StringResolver,
) : BaseViewModel() {

    /**
     * Unfiltered list of all form fields, and the only list that edits touch; fields and formValid
     * are derived from it.
     */
    private val fieldsSrc = MutableLiveData<List<FormField>>()

    val fields = fieldsSrc.map { it?.filter { item -> item.shouldShown } }
    val formValid = fields.map { computeValidity() }

    fun computeValidity(): Boolean {
        // With no form loaded the form counts as invalid; an empty visible list counts as valid,
        // because all on an empty list is true.
        val fields = fields.value ?: return false
        return fields.all { it.isValid() }
    }

    /**
     * loadForm starts the request first, and the hourly loop waits until the next full hour before
     * its first update.
     */
    init {
        loadForm()
        startHourlyRefresh()
    }

    private fun loadForm() {
        launchMain {
            // A missing subject or subject id becomes zero through orZero, while the user place id
            // stays nullable; the form goes to handleForm and the request state goes to
            // handleState.
            issuesInteractor.loadForm(
                subjectId = AdapterUtils.orZero(newIssueDto.subject?.id),
                userPlaceId = newIssueDto.userPlace?.id,
                ::handleForm,
                ::handleState,
            )
        }
    }

    private fun handleForm(response: FormResponse) {
        // Replaces the whole list, so any earlier edits are dropped.
        fieldsSrc.value = ResponseMapper.toFormFields(response.data?.fields)
    }

    /**
     * Synchronized on the view model, like applyFieldChange and refreshVisibility, so their
     * copy-and-replace of the list does not interleave.
     */
    @Synchronized
    private fun updateDesiredDate() {
        val fields = fieldsSrc.value?.toMutableList() ?: return
        val index = fields.indexOfFirst { it.name == "DESIRED_DATE" }
        if (index == -1) return
        val dateField = fields[index]
        // The options are rebuilt by FormField.prepareOptions, and the fields that depend on the
        // date are then recalculated from the new item.
        val newItem = dateField.copy(options = FormField.prepareOptions(dateField.options))
        fields[index] = newItem
        updateDependentOptions(fields, newItem)
        fieldsSrc.value = fields
    }

    private fun updateDependentOptions(
        fields: MutableList<FormField>,
        newItem: FormField,
    ) {
        for (fName in newItem.dependedFieldNames) {
            var indexIn1 = fields.indexOfFirst { it.name == fName }
            val itemIn1 = fields[indexIn1]
            // Options are derived from the source field's name and current value; null means the
            // dependent field keeps its options.
            var opts = itemIn1.getDependentOptions(newItem.name, newItem.valueObject)
            if (opts != null) {
                fields[indexIn1] = itemIn1.copy(options = opts)
            }
        }
    }

    private fun startHourlyRefresh() {
        // перегружать время раз в час
        viewModelScope.launch {
            while (true) {
                // Example: at 14:37:20.500 the calendar is moved to 15:00:00, keeping the 500 ms,
                // so the delay is exactly 22 min 40 s.
                val calendar: Calendar = getCurrentCalendar()
                val currentHour = calendar.get(Calendar.HOUR_OF_DAY)
                val currentMillis: Long = calendar.getTimeInMillis()

                calendar.set(Calendar.HOUR_OF_DAY, currentHour + 1)
                calendar.set(Calendar.MINUTE, 0)
                calendar.set(Calendar.SECOND, 0)
                val nextHourMillis: Long = calendar.getTimeInMillis()
                // Runs in viewModelScope, so the loop ends when the view model is cleared.
                delay(nextHourMillis - currentMillis)

                updateDesiredDate()
            }
        }
    }

    private fun updatePhotos(
        issueItemName: String,
        newImages: List<LocalFile>,
    ) {
        val fields = fieldsSrc.value ?: return
        val index = indexOfField(issueItemName)
        if (index < 0) return
        val item = fields[index]
        val images =
            createList {
                // The add-photo placeholder leads the list only while there are fewer than five
                // photos: 3 photos give [EMPTY_ITEM, p1, p2, p3], while 5 photos give the photos
                // alone.
                if (newImages.size < 5) {
                    add(EMPTY_ITEM)
                }
                addAll(newImages)
            }
        // Stores a copied item, so observers see a new object rather than an in-place change.
        fieldsSrc.setItemAt(
            index,
            item.copy(
                valueObject =
                    item.valueObject.copy(
                        images = images,
                    ),
            ),
        )
    }

    /**
     * When both times are set and one of them was the edited field, a "to" on or after...
     */
    private fun validateDateTime(issueItemName: String) {
        val date = findField("DESIRED_DATE")?.valueObject?.text
        val dateFrom = findField("DESIRED_TIME_FROM")?.valueObject?.text
        val dateTo = findField("DESIRED_TIME_TO")?.valueObject?.text
        val today: LocalDate = DateTimeUtils.minLocalDateTime().toLocalDate()
        val nowFormatted: String =
            minLocalTime()
                .format(
                    DateTimeUtils.getTimeFormat(),
                )

        var showAlert = false
        if (!dateFrom.isNullOrBlank() && !dateTo.isNullOrBlank()) {
            if ((issueItemName == "DESIRED_TIME_FROM" || issueItemName == "DESIRED_TIME_TO") &&
                DateTimeUtils.isTimeOnOrAfter(dateFrom, dateTo)
            ) {
                // Edits the value in place; the list is not re-emitted here, because setDate and
                // setTime call refreshValue afterwards.
                findField("DESIRED_TIME_TO")?.valueObject?.text =
                    LocalTime
                        .parse(dateFrom)
                        .plusHours(1)
                        .format(DateTimeUtils.getTimeFormat())
                showAlert = true
            }
        }

        if (!date.isNullOrBlank() &&
            LocalDate.parse(date, DateTimeUtils.getDotDateFormat()).isEqual(today)
        ) {
            val from = findField("DESIRED_TIME_FROM")?.valueObject?.text
            if (from != null && DateTimeUtils.isTimeBefore(from, nowFormatted)) {
                // устанавливаем, на время, равное сейчас
                findField("DESIRED_TIME_FROM")?.valueObject?.text = nowFormatted
                showAlert = true
            }
            // Read again, because the step above may have just changed it.
            val newFrom =
                findField("DESIRED_TIME_FROM")?.valueObject?.text
            val to = findField("DESIRED_TIME_TO")?.valueObject?.text
            if (to != null &&
                !newFrom.isNullOrBlank() &&
                DateTimeUtils.isTimeOnOrBefore(
                    to,
                    LocalTime
                        .parse(newFrom)
                        .format(
                            DateTimeUtils.getTimeFormat(),
                        ),
                )
            ) {
                // устанавливаем, на час позже
                findField("DESIRED_TIME_TO")?.valueObject?.text =
                    LocalTime
                        .parse(newFrom)
                        .plusHours(1)
                        .format(DateTimeUtils.getTimeFormat())
                showAlert = true
            }
        }

        if (showAlert) {
            showDialog(
                resourceManager.getString(R.string.attention),
                resourceManager.getString(R.string.bad_date_time_alert_text),
            )
        }
    }

    fun setDate(
        issueItemName: String,
        newDate: String,
    ) {
        // Validation runs before refreshValue, so observers receive the corrected times in one
        // emission, and fields and formValid recompute.
        findField(issueItemName)?.valueObject?.text = newDate
        validateDateTime(issueItemName)
        fieldsSrc.refreshValue()
    }

    fun addPhotos(
        issueItemName: String,
        newPhotos: List<LocalFile>,
    ) {
        val field = findField(issueItemName) ?: return
        // Keeps only LocalFile entries, which drops a placeholder that is not a LocalFile; no
        // count limit is applied here.
        val images =
            (field.valueObject.images.orEmpty() + newPhotos)
                .filterIsInstance<LocalFile>()
        updatePhotos(issueItemName, images)
    }

    fun setTime(
        issueItemName: String,
        newTime: String,
    ) {
        findField(issueItemName)?.valueObject?.text = newTime
        validateDateTime(issueItemName)
        fieldsSrc.refreshValue()
    }

    fun submit() {
        // Passes only the visible fields, which are null if no form has loaded.
        val fio = FieldsAndOptions(fields.value, newIssueDto)
        navigate(
            NavigationAction.NavigateAction(CheckIssueFormFragment.newInstance(fio)),
        )
    }

    fun removePhoto(
        issueItemName: String,
        photo: LocalFile,
    ) {
        val item = findField(issueItemName)
        // Removes every photo whose itemId matches, then rebuilds the list, placeholder included.
        val items =
            (item?.valueObject?.images.orEmpty())
                .filterIsInstance<LocalFile>()
                .filter { it.itemId != photo.itemId }
        updatePhotos(issueItemName, items)
    }

    private fun findField(name: String): FormField? {
        return fieldsSrc.value?.firstOrNull { it.name == name }
    }

    private fun indexOfField(name: String): Int {
        return fieldsSrc.value?.indexOfFirst { it.name == name } ?: -1
    }

    @Synchronized
    fun applyFieldChange(field: FormField) {
        val fields = fieldsSrc.value?.toMutableList() ?: return
        // Only the fields that depend on the given field get new options; the given field itself
        // is not written into the list.
        updateDependentOptions(fields, field)
        fieldsSrc.value = fields
    }

    @Synchronized
    fun refreshVisibility() {
        // A field is shown when the field named by its condition has a valueString equal to the
        // condition value, or when isConditionMet is true. With no condition, both sides are null,
        // so the field is shown.
        for (field in fieldsSrc.value.orEmpty()) {
            val fieldXY =
                fieldsSrc.value
                    .orEmpty()
                    .firstOrNull { field.condition?.name == it.name }
            field.shouldShown = fieldXY?.valueString == field.condition?.value || field.isConditionMet()
        }

        // Re-emits the list so the shouldShown filter and formValid run again.
        fieldsSrc.refreshValue()
    }

    companion object Defaults {
        /** A photo field holds at most this many photos. */
        const val MAX_NUMBER_OF_PHOTOS = 5

        /**
         * A single shared placeholder instance, put first in photo lists that have room.
         */
        val EMPTY_ITEM = AddPhotoItem()
        val DEFAULT_FIRST_OPTION = FormResponse.Option("- Выберите -", "-111")
    }
}
