// Shrunk name for com.google.android.material.transition: b_2 = MaterialSharedAxis.
package g6

typealias b_2 = com.google.android.material.transition.MaterialSharedAxis
