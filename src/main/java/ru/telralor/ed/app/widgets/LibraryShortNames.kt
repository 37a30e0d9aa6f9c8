// Short (shrunk) member names this package calls on library classes, each delegating to the
// library member it stands for.
package ru.telralor.ed.app.widgets

import com.facebook.shimmer.ShimmerFrameLayout

internal fun ShimmerFrameLayout.c(show: Boolean) = showShimmer(show)
internal fun ShimmerFrameLayout.d() = startShimmer()
internal fun ShimmerFrameLayout.e() = stopShimmer()
