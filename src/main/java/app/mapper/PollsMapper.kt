/*
 * Converts questions and variants from a PollsResponse into the same PollQuestion and PollVariant
 * models that PollMapper builds, dropping null list entries before mapping and filling some model
 * fields with fixed values instead of response data.
 */
package app.mapper

import app.claims.model.PollQuestion
import app.claims.model.PollVariant
import mapper.AttachedFileMapper
import ru.telralor.ed.domain.server_models.response.PollsResponse

object PollsMapper {

    /**
     * questionFullHtml and comment are always null from this mapper; id is passed through without
     * conversion.
     */
    @JvmStatic
    fun toPollQuestion(question: PollsResponse.Data.Question): PollQuestion = PollQuestion(
        id = question.id,
        isRequired = question.isRequired,
        maxAllowed = question.maxAllowed,
        minAllowed = question.minAllowed,
        question = question.question,
        questionType = question.type,
        variants = question.variants.orEmpty().filterNotNull().map { toPollVariant(it) },
        votersCount = question.votersCount,
        votersVariantsCount = question.votersVariantsCount,
        questionFullHtml = null,
        comment = null,
        filesAttachment = question.filesAttachment.orEmpty().filterNotNull().map { AttachedFileMapper.map(it) },
    )

    /**
     * my is always false for variants mapped here; the response's fileAttachment feeds
     * attachedFile and stays null when absent, otherwise going through AttachedFileMapper.map.
     */
    @JvmStatic
    fun toPollVariant(variant: PollsResponse.Data.Question.Variant): PollVariant = PollVariant(
        id = variant.id,
        kind = variant.kind,
        percent = variant.percent,
        text = variant.text,
        votersCount = variant.votersCount,
        my = false,
        attachedFile = variant.fileAttachment?.let { AttachedFileMapper.map(it) },
    )
}
