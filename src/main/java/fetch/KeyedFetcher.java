package fetch;

import app.scores.PromoCodeEnterResult;

import kotlin.coroutines.Continuation;

public interface KeyedFetcher {
    /**
     * Suspending call keyed by string; the PromoCodeEnterResult arrives through the continuation.
     */
    Object fetchByKey(String key, Continuation<? super PromoCodeEnterResult> continuation);
}
