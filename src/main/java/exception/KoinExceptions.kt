package exception

/** Shrunk name of Koin's DefinitionOverrideException. */
typealias b_2 = org.koin.core.error.DefinitionOverrideException

/** Shrunk name of Koin's DefinitionParameterException. */
typealias c_2 = org.koin.core.error.DefinitionParameterException
