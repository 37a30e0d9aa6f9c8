package modules

import org.koin.core.definition.BeanDefinition
import org.koin.core.module.addDefinition as addKoinDefinition

/** Koin's addDefinition, called as a plain function. */
fun addDefinition(definitions: HashSet<BeanDefinition<*>>, bean: BeanDefinition<*>) = definitions.addKoinDefinition(bean)
