package za

/** Shrunk name of Koin's Qualifier. */
typealias a_2 = org.koin.core.qualifier.Qualifier
