/*
 * List item pairing a claim question with its displayed answer number.
 */
package app.claims

import model.ListItem
import ru.telralor.ed.domain.server_models.response.ClaimsResponse

data class ClaimQuestionItem(
    val position: Int,
    val question: ClaimsResponse.Claim.Question,
) : ListItem
