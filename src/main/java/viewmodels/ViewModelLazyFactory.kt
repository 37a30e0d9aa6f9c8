package viewmodels

/** The screens' name for the fragment view-model lookup (la.ViewModelLazyFactory). */
typealias ViewModelLazyFactory = la.ViewModelLazyFactory
