package xa

import org.koin.core.definition.BeanDefinition
import org.koin.core.module.addDefinition

/** Shrunk name of Koin's ModuleKt file facade: a = addDefinition. */
object b_2 {
    fun a(definitions: HashSet<BeanDefinition<*>>, bean: BeanDefinition<*>) = definitions.addDefinition(bean)
}
