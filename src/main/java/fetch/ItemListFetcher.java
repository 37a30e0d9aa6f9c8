package fetch;

import java.util.List;

import app.scores.ScoresActionHistory;

import kotlin.coroutines.Continuation;

public interface ItemListFetcher {
    /**
     * Suspending call; the history list arrives through the continuation or is returned directly.
     */
    Object fetchItems(Continuation<? super List<ScoresActionHistory>> continuation);
}
