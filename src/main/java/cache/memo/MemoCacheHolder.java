/*
 * Keeps one v0_2.b_2.b_3 instance, created when the class loads, and returns that same instance to
 * every caller.
 */
package cache.memo;

import y0.v0_2;

public final class MemoCacheHolder {
    private static final v0_2.b_2.b_3<Object, Object> EMPTY_CACHE = new v0_2.b_2.b_3<>();

    public static final v0_2.b_2.b_3 getEmptyCache() {
        return EMPTY_CACHE;
    }
}
