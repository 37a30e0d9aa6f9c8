package ua

/** Shrunk name of Koin's DefinitionParameterException. */
typealias c_2 = org.koin.core.error.DefinitionParameterException
