/*
 * Converts a PollResponse.Data tree from the server into the Poll model and its nested question,
 * variant, answer and per-address statistics models. toPoll is the entry point and calls the other
 * mappers for each nested list, which in turn call toPollVariant, toAddressQuestion,
 * toAddressVariant and AttachedFileMapper.map. Missing lists mostly become empty lists, while
 * missing single values stay null.
 */
package app.mapper

import app.claims.model.MultiAddressResult
import app.claims.model.Poll
import app.claims.model.PollAnswer
import app.claims.model.PollQuestion
import app.claims.model.PollVariant
import mapper.AttachedFileMapper
import ru.telralor.ed.domain.server_models.response.PollResponse

object PollMapper {

    /**
     * Fields under details are read through a safe call, so a response without details gives null
     * for each of them and an empty filesAttachment list. questions and values become empty
     * mutable lists when absent, but multiAddressResults stays null rather than empty when
     * questionByAddressStats is missing, so null and empty remain distinct there.
     */
    @JvmStatic
    fun toPoll(data: PollResponse.Data): Poll = Poll(
        addressString = data.addressString,
        avatarLink = data.avatarLink,
        firstName = data.firstName,
        lastName = data.lastName,
        middleName = data.middleName,
        companyName = data.companyName,
        myPoll = data.myPoll,
        questions = data.questions.orEmpty().map { toPollQuestion(it) }.toMutableList(),
        unom = data.unom,
        values = data.values.orEmpty().map { toPollAnswer(it) }.toMutableList(),
        votersCount = data.votersCount,
        pollType = data.pollType,
        canVote = data.canVote,
        voteRejectReason = data.voteRejectReason,
        actualFlat = data.actualFlat,
        isDit = data.isDit,
        otherInitiatorType = data.otherInitiatorType,
        authorType = data.authorType,
        adminName = data.adminName,
        showFlat = data.showFlat,
        beginDate = data.details?.beginDate,
        claimId = data.details?.claimId,
        description = data.details?.description,
        initiator = data.details?.initiator,
        endDate = data.details?.endDate,
        id = data.details?.id,
        passedDate = data.details?.passedDate,
        status = data.details?.status,
        targetingUnom = data.details?.targeting?.unom,
        title = data.details?.title,
        legallySignificant = data.details?.legallySignificant,
        multiAddressResults = data.questionByAddressStats?.map { toAddressStats(it) }?.toMutableList(),
        filesAttachment = data.details?.filesAttachment.orEmpty().map { AttachedFileMapper.map(it) }
    )

    /**
     * The id is widened to Long, and null entries in variants are dropped before mapping, so a
     * list [v1, null, v2] yields two PollVariant items. questionFullHtm from the response feeds
     * questionFullHtml.
     */
    @JvmStatic
    fun toPollQuestion(question: PollResponse.Data.Question): PollQuestion = PollQuestion(
        id = question.id?.toLong(),
        isRequired = question.isRequired,
        maxAllowed = question.maxAllowed,
        minAllowed = question.minAllowed,
        question = question.question,
        questionType = question.type,
        variants = question.variants.orEmpty().mapNotNull { it?.let { v -> toPollVariant(v) } },
        votersCount = question.votersCount,
        votersVariantsCount = question.votersVariantsCount,
        questionFullHtml = question.questionFullHtm,
        comment = question.comment,
        filesAttachment = question.filesAttachment.orEmpty().map { AttachedFileMapper.map(it) },
    )

    /**
     * attachedFile stays null when the response variant has no file; otherwise the file goes
     * through AttachedFileMapper.map.
     */
    @JvmStatic
    fun toPollVariant(variant: PollResponse.Data.Question.Variant): PollVariant = PollVariant(
        id = variant.id,
        kind = variant.kind,
        percent = variant.percent,
        text = variant.text,
        votersCount = variant.votersCount,
        my = variant.my,
        attachedFile = variant.attachedFile?.let { AttachedFileMapper.map(it) },
    )

    /**
     * Keeps only the variant ids of the chosen answers: null answers and answers without a
     * variantId are skipped, so answers [{variantId=3}, null, {variantId=null}] give [3].
     */
    @JvmStatic
    fun toPollAnswer(value: PollResponse.Data.Value): PollAnswer = PollAnswer(
        id = value.id,
        variantId = value.answer.orEmpty().mapNotNull { it?.variantId },
    )

    /**
     * A missing questions list gives an empty list.
     */
    @JvmStatic
    fun toAddressStats(stats: PollResponse.Data.AddressStats): MultiAddressResult = MultiAddressResult(
        addressName = stats.addressName,
        unom = stats.unom,
        questions = stats.questions.orEmpty().map { toAddressQuestion(it) },
    )

    /**
     * The response field text is mapped to the model field of the same name.
     */
    @JvmStatic
    fun toAddressQuestion(question: PollResponse.Data.AddressStats.Question): MultiAddressResult.Question =
        MultiAddressResult.Question(
            id = question.id,
            text = question.text,
            variants = question.variants.orEmpty().map { toAddressVariant(it) },
            votersCount = question.votersCount,
            votersVariantsCount = question.votersVariantsCount,
        )

    @JvmStatic
    fun toAddressVariant(variant: PollResponse.Data.AddressStats.Question.Variant): MultiAddressResult.Question.Variant =
        MultiAddressResult.Question.Variant(
            id = variant.id,
            text = variant.text,
            votersCount = variant.votersCount,
            percent = variant.percent,
        )
}
