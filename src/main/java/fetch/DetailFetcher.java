package fetch;

import app.scores.EdScores;

import kotlin.coroutines.Continuation;

public interface DetailFetcher {
    /**
     * Suspending call; EdScores is delivered through the continuation or returned directly.
     */
    Object fetchDetail(Continuation<? super EdScores> continuation);
}
