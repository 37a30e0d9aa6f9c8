/*
 * Holds an optional list of form fields and an optional new-issue DTO so they can be passed
 * through an Android Parcel. writeToParcel and CREATOR.createFromParcel must use the same field
 * order, so change both together. Equality and hashing compare the two properties by value.
 */
package app.issue.form

import android.os.Parcel
import android.os.Parcelable
import issue.NewIssueDto
import app.issueform.FormField

class FieldsAndOptions(
    val fields: List<FormField>?,
    val newIssueDto: NewIssueDto?
) : Parcelable {

    /**
     * Writes a 0/1 flag for the list, then its size and each field's own data, then a flag and
     * data for the DTO; two fields and no DTO give 1, 2, field, field, 0.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        val fieldList = fields
        if (fieldList == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(fieldList.size)
            for (field in fieldList) {
                field.writeToParcel(out, flags)
            }
        }
        val dto = newIssueDto
        if (dto == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            dto.writeToParcel(out, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FieldsAndOptions) return false
        // List equality compares the elements in order, so a reordered field list is not equal.
        if (fields != other.fields) return false
        if (newIssueDto != other.newIssueDto) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses 31-based combining with null mapped to 0, consistent with equals above.
        var result = fields?.hashCode() ?: 0
        result = 31 * result + (newIssueDto?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "FieldsAndOptions(fields=$fields, newIssueDto=$newIssueDto)"
    }

    companion object CREATOR : Parcelable.Creator<FieldsAndOptions> {
        override fun createFromParcel(parcel: Parcel): FieldsAndOptions {
            // Each value is preceded by a presence flag; the list also carries its size
            val fieldList = if (parcel.readInt() == 0) {
                null
            } else {
                // The loop reads exactly this many FormField records, so the count must match what
                // writeToParcel wrote or later reads misalign.
                val size = parcel.readInt()
                val list = ArrayList<FormField>(size)
                for (i in 0 until size) {
                    list.add(FormField.CREATOR.createFromParcel(parcel))
                }
                list
            }
            // Any nonzero flag counts as present, which matches the 1 written for a non-null DTO.
            val dto = if (parcel.readInt() != 0) NewIssueDto.CREATOR.createFromParcel(parcel) else null
            return FieldsAndOptions(fieldList, dto)
        }

        override fun newArray(size: Int): Array<FieldsAndOptions?> {
            return arrayOfNulls(size)
        }
    }
}
