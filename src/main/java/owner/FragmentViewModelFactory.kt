package owner

/** The screens' name for the view-model owner they hand to the lookup (ja.a_2). */
typealias FragmentViewModelFactory = ja.a_2
