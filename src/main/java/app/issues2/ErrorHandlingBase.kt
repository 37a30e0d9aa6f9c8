package app.issues2

import model.ErrorMapper

/**
 * Exposes the mapper publicly so helpers like SafeRequestRunner can reach it.
 */
public abstract class ErrorHandlingBase(
    public val errorHandler: ErrorMapper
)
