package polls

/** What the polls list shows when it has nothing to list; PlaceholderMessageBuilder words it. */
enum class PlaceholderType {
    EMPTY_POLLS,
    EMPTY_OSS,
    EMPTY_CLAIMS,
    NO_ADDRESSES,
    FORBIDDEN_403,
    NO_MSG
}
