/*
 * Carries an error description (message, optional state, optional button, content text and a
 * substitution list) and flattens it into an Android Parcel and back. writeToParcel and the
 * private Parcel readers at the end must agree on field order. The nullable state and button are
 * each preceded by a 0/1 presence flag, and the substitutions by their count. The nested Button
 * and Substitution classes write and read their own two strings.
 */
package addresses2

import android.os.Parcel
import android.os.Parcelable
import ru.telralor.ed.environment.enums.AddressesErrorState

data class AddressesError(
        val message: String?,
        val state: AddressesErrorState?,
        val button: Button?,
        val content: String?,
        val substitutions: List<Substitution>
) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(message)

        // A 0/1 flag precedes the state so the reader can tell null from present; the state
        // travels as its enum name and is restored through valueOf.
        if (state == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(state.name)
        }

        if (button == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // Button writes its fields inline after the flag, and buttonFromParcel reads them back
            // through Button.CREATOR.
            button.writeToParcel(out, flags)
        }

        out.writeString(content)
        // The count goes before the items so substitutionsFromParcel knows how many to read; an
        // empty list writes just 0.
        out.writeInt(substitutions.size)
        for (substitution in substitutions) {
            substitution.writeToParcel(out, flags)
        }
    }

    override fun describeContents(): Int = 0

    /**
     * Identity comparison suffices for enum constants; a null state yields false.
     */
    val isNormal: Boolean
        get() = state === AddressesErrorState.NORMAL

    data class Substitution(
            val key: String?,
            val link: String?
    ) : Parcelable {
        override fun describeContents(): Int = 0

        /**
         * Key is written before link, and SubstitutionCreator reads them in that same order.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(key)
            parcel.writeString(link)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Substitution> = SubstitutionCreator()

            private class SubstitutionCreator : Parcelable.Creator<Substitution> {
                override fun createFromParcel(parcel: Parcel): Substitution = Substitution(
                        key = parcel.readString(),
                        link = parcel.readString()
                )

                override fun newArray(size: Int): Array<Substitution?> = arrayOfNulls(size)
            }
        }
    }

    data class Button(
            val text: String?,
            val link: String?
    ) : Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(text)
            parcel.writeString(link)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Button> = ButtonCreator()

            private class ButtonCreator : Parcelable.Creator<Button> {
                override fun createFromParcel(parcel: Parcel): Button = Button(
                        text = parcel.readString(),
                        link = parcel.readString()
                )

                override fun newArray(size: Int): Array<Button?> = arrayOfNulls(size)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AddressesError> = AddressesErrorCreator()

        private class AddressesErrorCreator : Parcelable.Creator<AddressesError> {
            // Named arguments are evaluated in the order listed here, which matches writeToParcel:
            // message, state, button, content, substitutions.
            override fun createFromParcel(parcel: Parcel): AddressesError = AddressesError(
                    message = parcel.readString(),
                    state = parcel.stateFromParcel(),
                    button = parcel.buttonFromParcel(),
                    content = parcel.readString(),
                    substitutions = parcel.substitutionsFromParcel()
            )

            override fun newArray(size: Int): Array<AddressesError?> = arrayOfNulls(size)
        }
    }
}

/**
 * valueOf throws IllegalArgumentException if the stored name matches no constant of
 * AddressesErrorState.
 */
private fun Parcel.stateFromParcel(): AddressesErrorState? =
        if (readInt() != 0) AddressesErrorState.valueOf(readString()) else null

private fun Parcel.buttonFromParcel(): AddressesError.Button? =
        if (readInt() != 0) AddressesError.Button.CREATOR.createFromParcel(this) else null

private fun Parcel.substitutionsFromParcel(): List<AddressesError.Substitution> {
    // Two written items give count 2, so two Substitutions are read in sequence; a negative count
    // would make the ArrayList constructor throw.
    val count = readInt()
    val substitutions = ArrayList<AddressesError.Substitution>(count)

    repeat(count) {
        substitutions.add(AddressesError.Substitution.CREATOR.createFromParcel(this))
    }

    return substitutions
}
