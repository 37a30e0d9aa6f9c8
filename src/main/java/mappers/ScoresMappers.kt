package mappers

import app.scores.AllScores
import app.scores.Banner
import app.scores.BannerSection
import app.scores.EdScores
import app.scores.ScoresActionHistory
import ru.telralor.ed.domain.server_models.response.scores.AllScoresResponse
import ru.telralor.ed.domain.server_models.response.scores.BannersResponse
import ru.telralor.ed.domain.server_models.response.scores.EdScoresResponse
import ru.telralor.ed.domain.server_models.response.scores.ScoresHistoryResponse

/** One line of the points history: what the points were for, how many, when. */
object ScoreHistoryMapper {
    fun map(data: ScoresHistoryResponse.Data): ScoresActionHistory =
        ScoresActionHistory(action = data.description, scores = data.scores, date = data.createdAt)
}

/** Missing totals count as zero. */
object AllScoresMapper {
    fun map(data: AllScoresResponse.Data): AllScores = AllScores(
        allScores = data.allScores ?: 0,
        currentScores = data.currentScores ?: 0,
        spentScores = data.spentScores ?: 0
    )
}

/** The "spend points" section: its text, the reward banners and the link to the rewards store. */
object BannersMapper {
    fun map(data: BannersResponse.Data): BannerSection = BannerSection(
        title = data.text,
        banners = data.linksToPictures.orEmpty().map { Banner(name = it.name, url = it.url, value = it.value) },
        linkToStore = data.linkToRewardsStore
    )
}

/** Missing points count as zero. */
object EdScoresMapper {
    fun map(response: EdScoresResponse): EdScores = EdScores(response.data ?: 0)
}
