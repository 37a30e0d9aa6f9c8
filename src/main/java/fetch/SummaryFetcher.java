package fetch;

import app.scores.BannerSection;

import kotlin.coroutines.Continuation;

public interface SummaryFetcher {
    /**
     * Suspending call; BannerSection is delivered through the continuation or returned directly.
     */
    Object fetchSummary(Continuation<? super BannerSection> continuation);
}
