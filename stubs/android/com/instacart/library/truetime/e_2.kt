// Stand-in for TrueTime under its shrunk name e_2 (g() = isInitialized, h() = now), delegating to the TrueTime stand-in.
package com.instacart.library.truetime

import java.util.Date

object e_2 {
    @JvmStatic fun g() = TrueTime.isInitialized()
    @JvmStatic fun h(): Date = TrueTime.now()
}
