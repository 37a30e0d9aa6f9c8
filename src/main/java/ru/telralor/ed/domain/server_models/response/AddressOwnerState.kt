package ru.telralor.ed.domain.server_models.response

import com.google.gson.annotations.SerializedName

/** Статус владения */
enum class AddressOwnerState {
    /** Не владею */
    @SerializedName("NOT_OWNED")
    NOT_OWNED,

    /** Подтвержден */
    @SerializedName("OWNED_CONFIRMED")
    OWNED_CONFIRMED,

    /** Отклонен */
    @SerializedName("DROPPED")
    DROPPED,

    /** Подтверждение не удалось */
    @SerializedName("FAILED_AUTO")
    FAILED_AUTO,

    /** Не удалось вручную */
    @SerializedName("FAILED_HUMAN")
    FAILED_HUMAN,

    /** На проверке автоматически */
    @SerializedName("ON_CHECK_AUTO")
    ON_CHECK_AUTO,

    /** На проверке вручную */
    @SerializedName("ON_CHEK_HUMAN")
    ON_CHEK_HUMAN
}
