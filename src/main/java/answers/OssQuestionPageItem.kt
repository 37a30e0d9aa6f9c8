/*
 * Holds one OSS poll question page (question text, a two-level theme choice, flags and attached
 * files) and moves it through a Parcel. Root themes, those with no parent, form the group list.
 * The theme list for a group is the shared themes followed by that group's children. Both
 * selection indices point into these lists, which are rebuilt on every read. The group setter
 * resets the theme index, and selectThemeById sets both indices from a theme id.
 */
package answers

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import app.file.LocalFile
import app.model.Question
import ru.telralor.ed.domain.server_models.response.FormListResponse.Data.QuestionTheme
import ru.telralor.ed.environment.enums.PollType

data class OssQuestionPageItem(
    private val pollType: PollType = PollType.OSS,
    private val ossQuestionThemes: List<QuestionTheme>,
    var question: String = "",
    private var selectedPositionGroupTheme: Int = 0,
    private var selectedPositionTheme: Int = 0,
    val isCompulsoryQuestion: Boolean = false,
    val description: String? = null,
    val isAutoCreated: Boolean = false,
    override val attachedFiles: List<LocalFile> = emptyList()
) : Question, Parcelable {
    /**
     * Both length bounds are inclusive: 20 characters passes and 19 fails. A theme index outside
     * the current list gives a null selectedThemeItem, which also fails.
     */
    override fun isValid() = question.length in 20..1000 && selectedThemeItem?.id != null

    val rootThemes get() = ossQuestionThemes.filter { it.parent == null }
    val selectedThemeItem: QuestionTheme? get() = getFilteredThemes().getOrNull(selectedPositionTheme)
    val themeTitles: List<String> get() = getFilteredThemes().map { it.title }
    fun getSelectedPositionGroupTheme(): Int = selectedPositionGroupTheme
    fun getSelectedPositionTheme(): Int = selectedPositionTheme
    /**
     * The theme list depends on the group, so the theme index is reset to 0 only when the group
     * really changes. Setting the same group keeps the current theme.
     */
    fun setSelectedPositionGroupTheme(d: Int) {
        if (selectedPositionGroupTheme != d) {
            selectedPositionGroupTheme = d
            selectedPositionTheme = 0
        }
    }
    fun setSelectedPositionTheme(e: Int) { selectedPositionTheme = e }

    // Themes with parent -999 are offered in every group
    private fun getFilteredGroupThemes() = ossQuestionThemes.filter { it.parent != null && it.parent == -999 }

    /**
     * Shared themes come first, then the children of the selected root. distinct drops an item
     * found in both parts. With no root selected, only the shared themes remain.
     */
    private fun getFilteredThemes() = (getFilteredGroupThemes() + ossQuestionThemes.filter { it.parent != null && it.parent == selectedTheme?.id }).distinct()

    private val selectedTheme get() = rootThemes.getOrNull(selectedPositionGroupTheme)

    /**
     * With group "A" and theme "B" this gives "(A >\nB)". With nothing selected it gives "( >\n)".
     */
    val displayTitle get() = "(${selectedTheme?.title.orEmpty()} >\n${selectedThemeItem?.title.orEmpty()})".trim()

    fun selectThemeById(id: Int?) {
        val rootThemes = rootThemes
        val theme = (getFilteredGroupThemes() + ossQuestionThemes).find { it.id == id }
        val groupTheme = rootThemes.find { it.id == theme?.parent }
        // The group index must be written before the theme lookup below, because getFilteredThemes
        // reads it. A theme whose parent is no root, such as a shared one, gives -1 here, which
        // leaves only shared themes in the list.
        selectedPositionGroupTheme = rootThemes.indexOf(groupTheme)
        // An id found nowhere yields -1, so selectedThemeItem is null and isValid fails. Both
        // fields are set directly, so the setter's reset does not run.
        selectedPositionTheme = getFilteredThemes().indexOf(theme)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OssQuestionPageItem> = object : Parcelable.Creator<OssQuestionPageItem> {
            // Reads fields in exactly the order writeToParcel writes them. Each list is preceded
            // by its size and booleans are stored as 1 or 0, so a change on one side must be made
            // on the other too.
            override fun createFromParcel(`in`: Parcel): OssQuestionPageItem {
                val pollType = PollType.CREATOR.createFromParcel(`in`)
                val ossQuestionThemes = ArrayList<QuestionTheme>()
                var tmpOssQuestionThemes = `in`.readInt()
                while (tmpOssQuestionThemes-- > 0) {
                    ossQuestionThemes.add(QuestionTheme.CREATOR.createFromParcel(`in`))
                }
                val question = `in`.readString()!!
                val selectedPositionGroupTheme = `in`.readInt()
                val selectedPositionTheme = `in`.readInt()
                val isCompulsoryQuestion = `in`.readInt() != 0
                val description = `in`.readString()
                val isAutoCreated = `in`.readInt() != 0
                val attachedFiles = ArrayList<LocalFile>()
                var tmpAttachedFiles = `in`.readInt()
                while (tmpAttachedFiles-- > 0) {
                    attachedFiles.add(parcelableCreator<LocalFile>().createFromParcel(`in`))
                }
                return OssQuestionPageItem(pollType, ossQuestionThemes, question, selectedPositionGroupTheme, selectedPositionTheme, isCompulsoryQuestion, description, isAutoCreated, attachedFiles)
            }

            override fun newArray(size: Int): Array<OssQuestionPageItem?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        pollType.writeToParcel(out, flags)
        out.writeInt(ossQuestionThemes.size)
        for (questionTheme in ossQuestionThemes) {
            questionTheme.writeToParcel(out, flags)
        }
        out.writeString(question)
        out.writeInt(selectedPositionGroupTheme)
        out.writeInt(selectedPositionTheme)
        out.writeInt(if (isCompulsoryQuestion) 1 else 0)
        out.writeString(description)
        out.writeInt(if (isAutoCreated) 1 else 0)
        out.writeInt(attachedFiles.size)
        for (localFile in attachedFiles) {
            localFile.writeToParcel(out, flags)
        }
    }
}
