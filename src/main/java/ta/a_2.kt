package ta

/** Shrunk name of Koin 2.2.3's BeanDefinition. */
typealias a_2<T> = org.koin.core.definition.BeanDefinition<T>

/** Shrunk name of Koin 2.2.3's definition Kind (Single, Factory). */
typealias e_2 = org.koin.core.definition.Kind
