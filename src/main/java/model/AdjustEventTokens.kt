/*
 * Maps analytics event names to fixed Adjust event tokens, returning null for any name not listed
 * so that callers can skip tracking.
 */
package model

object AdjustEventTokens {
    /**
     * Matching is exact and case-sensitive: "main_shown" returns its token, while "Main_Shown"
     * falls to else and yields null.
     */
    fun tokenFor(event: String): String? = when (event) {
        "water_indications_send" -> "2lh7gg"
        "yo_message_send" -> "fme1no"
        "loyalty_shop_click" -> "fo4j7s"
        "loyalty_promokod_open" -> "a1x2jg"
        "ad_send" -> "6dvfv0"
        "vote_oss_send" -> "wx4oww"
        "pay_epd_clicked" -> "wr1bce"
        "chat_group_open" -> "oq065v"
        "electricity_indications_send" -> "rf9zdu"
        "loyalty_history_open" -> "sn9kuj"
        "loyalty_open" -> "hrb16n"
        "loyalty_promokod_entry" -> "v0dxkx"
        "main_shown" -> "z7h5sg"
        "address_new_tapped" -> "ywuqcc"
        "request_send" -> "c691i4"
        "chat_group_message_send" -> "gt5n54"
        "loyalty_rules_click" -> "6mxxba"
        "vote_poll_send" -> "aflueq"
        "address_new_added" -> "ju7euy"
        "news_id_shown" -> "a6ixkg"
        else -> null
    }
}
