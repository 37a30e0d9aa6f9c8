package app.upload2

/**
 * The screens of the new poll / OSS wizard, in the order of the full flow. NewPollDto.flowCodeFor
 * reads the shorter flows by ordinal, so constants must not be reordered or inserted.
 */
enum class NewPollStep {
    SELECT_POLITY,
    ADMINISTRATOR_ACCEPTANCE,
    PERSONAL_DATA_ACCEPTANCE,
    SELECT_DURATION,
    SELECT_INFO,
    DECISIONS_BY_ADMINISTRATOR,
    RECEIPT_OF_VOTING_FORMS,
    FUTURE_OSS_DURATION,
    SELECT_QUESTION,
    PREVIEW,
    OWNER_MESSAGE,
    SELECT_INITIATOR
}
