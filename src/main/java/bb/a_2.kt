package bb

/** Shrunk name of Koin 2.2.3's Scope. */
typealias a_2 = org.koin.core.scope.Scope
