package fetch;

import app.scores.AllScores;

import kotlin.coroutines.Continuation;

public interface ItemFetcher {
    /**
     * Suspending call; AllScores is delivered through the continuation or returned directly.
     */
    Object fetchItem(Continuation<? super AllScores> continuation);
}
