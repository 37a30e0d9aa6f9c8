package app.issues2

import app.remote.RatingRemote
import model.ErrorMapper

/**
 * UseCase для работы с рейтингами.
 */
class RatingUseCase(
    ratingRepository: RatingRemote,
    errorHandler: ErrorMapper
) : ErrorHandlingBase(errorHandler) {
}
