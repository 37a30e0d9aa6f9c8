/*
 * Models a server reply that lists neighbor contacts, read from JSON by Gson through the
 * SerializedName keys and nested as response, data, contacts, then contactInfo. Every field is
 * nullable, so callers must handle null for any key the reply leaves out. The nested ContactInfo
 * adds computed properties. addressStatus reduces the relations list to one status by a fixed
 * priority. isConfirmedAddress builds on that result, and isConfirmedUser checks the confirmation
 * level.
 */
package ru.telralor.ed.domain.server_models.response

import com.google.gson.annotations.SerializedName
import ru.telralor.ed.environment.enums.AddressStatus
import ru.telralor.ed.environment.enums.ConfirmationLevel

/**
 * Top-level wrapper whose only field is the data object; it is null when the reply has no data
 * key.
 */
data class NeighborsResponse(
    @SerializedName("data")
    val data: Data?
) {

    /**
     * Holds the contact list and a chatUserId at the data level; contacts may be null as well as
     * empty.
     */
    data class Data(
        @SerializedName("contacts") val contacts: List<Contact>?,
        @SerializedName("chatUserId") val chatUserId: Int?
    ) {

        /**
         * One contact entry: chat identifiers and blacklist flags for both directions, plus
         * profile details in contactInfo.
         */
        data class Contact(
            @SerializedName("chatUserId")
            val chatUserId: Int?,
            @SerializedName("isBlacklisted")
            val isBlacklisted: Boolean?,
            @SerializedName("areYouBlacklisted")
            val areYouBlacklisted: Boolean?,
            @SerializedName("roomId")
            val roomId: Int?,
            @SerializedName("contactInfo")
            val contactInfo: ContactInfo?
        ) {

            /**
             * Profile and address details of a neighbor; the properties after the constructor
             * derive values from relations and confirmationLevel, and nothing stores them.
             */
            data class ContactInfo(
                /**
                 * Имя.
                 */
                @SerializedName("firstname")
                val firstname: String?,

                /**
                 * квартира соседа
                 */
                @SerializedName("flat")
                val flat: String?,

                /**
                 * ФИО соседа
                 */
                @SerializedName("fullName")
                val fullName: String?,

                /**
                 * Отчество.
                 */
                @SerializedName("middlename")
                val middlename: String?,

                /**
                 * Никнейм.
                 */
                @SerializedName("nickName")
                val nickName: String?,

                /**
                 * UNOM соседа
                 */
                @SerializedName("unom")
                val unom: Int?,

                /**
                 * Guid соседа в ЕД
                 */
                @SerializedName("userGuid")
                val guid: String?,

                /**
                 * собирательный адрес соседа
                 */
                @SerializedName("localAddress")
                val localAddress: String?,

                /**
                 * присутсвует ли дата блокировки.
                 */
                @SerializedName("blockedAt")
                val blockedAt: Boolean?,

                @SerializedName("deleted")
                val deleted: Boolean? = null,

                /**
                 * Ссылка на аватарку.
                 */
                @SerializedName("avatarLink")
                val avatarLink: String?,

                /**
                 * Отключены ли сообщения
                 */
                @SerializedName("disableMessages")
                val disableMessages: Boolean? = false,

                /**
                 * Статус соседа
                 * @see AddressStatus
                 */
                @SerializedName("relations")
                val relations: List<AddressStatus>?,

                /**
                 * Уровень подтверждения УЗ.
                 *
                 * @see ConfirmationLevel
                 */
                @SerializedName("confirmationLevel")
                val confirmationLevel: ConfirmationLevel?,

                /**
                 * Доступность написать сообщение пользователю
                 */
                @SerializedName("canWrite")
                val canWrite: Boolean?,

                /**
                 * Причина, почему нельзя написать
                 */
                @SerializedName("rejectWriteReason")
                val rejectWriteReason: String?
            ) {

                /**
                 * Recomputed on every access, with priority OWNER, then REGISTERED, then LIVES,
                 * then UNOFFICIAL. For example, relations [LIVES, OWNER] gives OWNER. A null or
                 * empty list gives OTHER, and so does a list holding none of those four statuses.
                 */
                val addressStatus: AddressStatus
                    get() {
                        return if (relations.isNullOrEmpty()) {
                            AddressStatus.OTHER
                        } else {
                            // Each inner return exits the getter at once, and the order of these
                            // checks alone sets the priority, so reordering them changes the
                            // result for lists that hold several statuses.
                            if (relations.contains(AddressStatus.OWNER)) {
                                return AddressStatus.OWNER
                            } else if (relations.contains(AddressStatus.REGISTERED)) {
                                return AddressStatus.REGISTERED
                            } else if (relations.contains(AddressStatus.LIVES)) {
                                return AddressStatus.LIVES
                            } else if (relations.contains(AddressStatus.UNOFFICIAL)) {
                                return AddressStatus.UNOFFICIAL
                            }
                            AddressStatus.OTHER
                        }
                    }

                /**
                 * True only for OWNER, REGISTERED or LIVES; relations [UNOFFICIAL] gives false, as
                 * does an empty list, because addressStatus is then OTHER.
                 */
                val isConfirmedAddress: Boolean
                    get() = when (addressStatus) {
                        AddressStatus.OWNER, AddressStatus.REGISTERED, AddressStatus.LIVES -> true
                        else -> false
                    }

                /**
                 * A null confirmationLevel gives false, and so does any level other than FULL or
                 * STANDARD.
                 */
                val isConfirmedUser: Boolean
                    get() = confirmationLevel == ConfirmationLevel.FULL || confirmationLevel == ConfirmationLevel.STANDARD
            }
        }
    }
}
