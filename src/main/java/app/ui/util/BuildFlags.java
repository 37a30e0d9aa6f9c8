/*
 * Reports whether the device runs at least API level 23 or 31, and supplies PendingIntent flag
 * values that are computed once, when the class loads, through one shared instance.
 */
package app.ui.util;

import android.os.Build;

public final class BuildFlags {
    /**
     * Must stay above the flag fields: static initializers run in textual order, and those fields
     * call methods on INSTANCE, which would otherwise still be null.
     */
    public static final BuildFlags INSTANCE = new BuildFlags();
    // PendingIntent immutable/mutable flags, or 0 where the platform does not support them.
    private static final int IMMUTABLE_FLAG = INSTANCE.isMarshmallowOrLater() ? 67108864 : 0;
    private static final int MUTABLE_FLAG = INSTANCE.isSOrLater() ? 33554432 : 0;

    private BuildFlags() {
    }

    public final int getImmutableFlag() {
        return IMMUTABLE_FLAG;
    }

    public final int getMutableFlag() {
        return MUTABLE_FLAG;
    }

    public final boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= 23;
    }

    public final boolean isSOrLater() {
        return Build.VERSION.SDK_INT >= 31;
    }
}
