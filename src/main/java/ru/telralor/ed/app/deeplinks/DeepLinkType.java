/*
 * Enumerates deep link kinds, each paired with a fixed path fragment read through getValue.
 */
package ru.telralor.ed.app.deeplinks;

public enum DeepLinkType {
    LINK_DEMANDS("/demands/"),
    LINK_POLLS_OPINION_POLL("/polls/opinion_poll/"),
    /**
     * getValue returns these strings verbatim, including the missing trailing slashes here and on
     * the info and addresses entries, and the upper-case UO.
     */
    LINK_POLLS_OSS("/polls/oss"),
    LINK_INFO_BLDG("/info/bldg"),
    LINK_INFO_UO("/info/UO"),
    LINK_NEWS("/news/"),
    LINK_EPD("/epd/"),
    LINK_COUNTERS("/counters/"),
    LINK_ANNS("/anns/"),
    LINK_CHAT("/chat/"),
    LINK_NEIGHBORHOOD("/neighborhood/"),
    LINK_ADDRESSES("/addresses");

    public final String getValue() {
        return this.value;
    }

    DeepLinkType(String value) {
        this.value = value;
    }

    private final String value;
}
