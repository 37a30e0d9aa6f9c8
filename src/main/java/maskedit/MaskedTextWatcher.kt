/*
 * Reformats an EditText's text through a mask on every edit. onTextChanged formats the new text
 * with the best-scoring mask and stores the resulting text and cursor. afterTextChanged then
 * writes them into the editable while the watcher is detached. With alternative masks,
 * findBestMask scores the primary mask and each alternative through matchMode and picks the
 * highest, with ties going to the primary. Gaining focus can also reformat the whole text, each
 * format is reported to an optional listener, and the before- and after-text callbacks are also
 * passed to an optional external watcher.
 */
package maskedit

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import java.lang.ref.WeakReference
import masks.AlternativeMask
import masks.Mask
import masks.MatchMode
import maskinput.MaskInput
import maskinput.MaskSlot

open class MaskedTextWatcher(private var mask: String,
                        private var alternativeMasks: List<String> = emptyList(),
                        private var maskSlots: List<MaskSlot> = emptyList(),
                        private var matchMode: MatchMode = MatchMode.WHOLE_STRING,
                        private var formatOnFocusLost: Boolean = true,
                        private var allowDeletionMask: Boolean = false,
                        editText: EditText,
                        private var externalWatcher: TextWatcher? = null,
                        private var listener: MaskListener? = null,
                        private var useAlternativeMask: Boolean = false
) : TextWatcher, View.OnFocusChangeListener {

    /**
     * Written by onTextChanged and onFocusChange and read by afterTextChanged; it is an index into
     * formattedText.
     */
    private var cursorPosition = 0;
    private var formattedText: String = ""

    /**
     * The watcher does not keep the EditText alive; most uses are ?. calls that do nothing once
     * the view has been collected.
     */
    private val editTextRef = WeakReference(editText)

    interface MaskListener {
        fun onMaskChanged(isComplete: Boolean, extractedValue: String, formattedText: String)
    }

    private fun calculateAffinity(mask: Mask, maskInput: MaskInput) = matchMode.calculateAffinityOfMask(mask, maskInput)

    private fun currentMask() = maskFor(mask, maskSlots)

    /**
     * Builds a new mask on every call; install always passes useAlternativeMask as false, so masks
     * created through it use Mask.create.
     */
    private fun maskFor(mask: String, maskSlots: List<MaskSlot>) = if (useAlternativeMask) {
        AlternativeMask.create(mask, maskSlots)
    } else {
        Mask.create(mask, maskSlots)
    }

    /**
     * Example: the current mask scores 5 and the alternatives sort to [7, 5, 3]. The first index
     * where 5 >= affinity is 1, giving [7, current, 5, 3], so the mask scoring 7 wins. If the
     * current mask scored 8, it would be inserted at 0 and win. If every alternative outscores it,
     * it is appended last.
     */
    private fun findBestMask(maskInput: MaskInput): Mask {
        if (alternativeMasks.isEmpty()) {
            return currentMask()
        }

        val currentMaskAffinity = calculateAffinity(currentMask(), maskInput)

        val maskWithAffinities = mutableListOf<MaskAffinity>()

        alternativeMasks.forEach { mask ->
            val newMask = maskFor(mask, maskSlots)
            val affinity = calculateAffinity(newMask, maskInput)
            maskWithAffinities.add(MaskAffinity(newMask, affinity))
        }

        // Sorting is descending, via AffinityComparator.
        if (maskWithAffinities.size > 1) {
            maskWithAffinities.sortWith(AffinityComparator())
        }

        // first position whose affinity does not exceed the current mask's
        var indexToInsert = -1
        for ((index, maskAffinity) in maskWithAffinities.withIndex()) {
            if (currentMaskAffinity >= maskAffinity.affinity) {
                indexToInsert = index
                break
            }
        }

        if (indexToInsert >= 0) {
            maskWithAffinities.add(indexToInsert, MaskAffinity(currentMask(), currentMaskAffinity))
        } else {
            maskWithAffinities.add(MaskAffinity(currentMask(), currentMaskAffinity))
        }

        return maskWithAffinities.first().mask
    }

    /**
     * Detaching before replace keeps the replacement from re-entering onTextChanged; this relies
     * on onTextChanged having already stored formattedText and cursorPosition for the same edit.
     */
    override fun afterTextChanged(editable: Editable?) {
        editTextRef.get()?.removeTextChangedListener(this)

        editable?.replace(0, editable.length, formattedText)

        editTextRef.get()?.setSelection(cursorPosition)
        editTextRef.get()?.addTextChangedListener(this)

        externalWatcher?.afterTextChanged(editable)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        externalWatcher?.beforeTextChanged(s, start, count, after)
    }

    /**
     * Uses the primary mask pattern only, not the one findBestMask chose, and builds a fresh mask
     * on each call.
     */
    fun getExtractedValue(): String = currentMask().extractedValue()

    /**
     * Formats only when focus is gained and formatOnFocusLost is set, with the cursor starting at
     * the text end. setText also passes through this watcher's own callbacks, which format the
     * text again.
     */
    override fun onFocusChange(view: View?, focused: Boolean) {
        if (formatOnFocusLost && focused) {
            val text = if (editTextRef.get()?.text!!.isEmpty()) "" else editTextRef.get()?.text.toString()

            val maskInput = MaskInput(text, text.length, MaskInput.Mode.Typing(formatOnFocusLost))
            val resultInfo = findBestMask(maskInput).format(maskInput)

            formattedText = resultInfo.maskInput.formattedText
            cursorPosition = resultInfo.maskInput.cursorPosition

            editTextRef.get()?.setText(formattedText)
            editTextRef.get()?.setSelection(resultInfo.maskInput.cursorPosition)

            listener?.onMaskChanged(resultInfo.isComplete, resultInfo.extractedValue, formattedText)
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Backspace gives before=1 and count=0, which is a deletion; a replacement such as
        // before=1 and count=1 counts as typing.
        val isDeletion = before > 0 && count == 0

        val formatOnFocusLost = if (!isDeletion) this.formatOnFocusLost else false
        val allowDeletionMask = if (isDeletion) this.allowDeletionMask else false

        val maskInputMode = if (isDeletion) {
            MaskInput.Mode.Deletion(allowDeletionMask = allowDeletionMask)
        } else {
            MaskInput.Mode.Typing(formatOnFocusLost = formatOnFocusLost)
        }

        // For a deletion the cursor stays at start; for typing it goes after the inserted text, so
        // typing 2 characters at start 3 puts it at 5.
        val cursorPosition = if (isDeletion) start else start + count
        val maskInput = MaskInput(s.toString(), cursorPosition = cursorPosition, modeData = maskInputMode)
        val resultInfo = findBestMask(maskInput).format(maskInput)

        formattedText = resultInfo.maskInput.formattedText
        this.cursorPosition = resultInfo.maskInput.cursorPosition

        listener?.onMaskChanged(resultInfo.isComplete, resultInfo.extractedValue, formattedText)
    }

    private data class MaskAffinity(val mask: Mask, val affinity: Int)

    private class AffinityComparator : Comparator<MaskAffinity> {
        /**
         * The arguments are swapped, so a higher affinity sorts first.
         */
        override fun compare(lhs: MaskAffinity, rhs: MaskAffinity) = compareValues(rhs.affinity, lhs.affinity)

    }

    companion object {
        /**
         * Replaces any focus listener the EditText already has.
         */
        fun install(editText: EditText,
                    mask: String,
                    alternativeMasks: List<String>,
                    maskSlots: List<MaskSlot>,
                    matchMode: MatchMode,
                    formatOnFocusLost: Boolean,
                    allowDeletionMask: Boolean,
                    externalWatcher: TextWatcher?,
                    listener: MaskListener?): MaskedTextWatcher {

            val maskedTextWatcher = MaskedTextWatcher(mask,
                    alternativeMasks,
                    maskSlots,
                    matchMode,
                    formatOnFocusLost,
                    allowDeletionMask, editText, externalWatcher, listener, false)

            editText.addTextChangedListener(maskedTextWatcher)
            editText.onFocusChangeListener = maskedTextWatcher

            return maskedTextWatcher
        }

        fun installSimple(editText: EditText,
                          mask: String,
                          listener: MaskListener?) = installWithMask(editText, mask, emptyList(), MatchMode.WHOLE_STRING, listener)

        /**
         * Passes formatOnFocusLost true, allowDeletionMask false, and no slots or external
         * watcher.
         */
        fun installWithMask(editText: EditText,
                            mask: String,
                            alternativeMasks: List<String>,
                            matchMode: MatchMode,
                            listener: MaskListener?) = install(editText, mask, alternativeMasks, emptyList(), matchMode, true, false, null, listener)
    }

}
