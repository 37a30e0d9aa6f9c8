package definition

/** The modules' names for Koin 2.2.3's definition types. */
typealias BeanDefinition<T> = org.koin.core.definition.BeanDefinition<T>
typealias DefinitionKind = org.koin.core.definition.Kind
typealias Definition<T> = org.koin.core.definition.Definition<T>
