package app.definition

import org.koin.core.definition.BeanDefinition
import exception.b_2

// Replaces an equal definition only when the new one allows overriding
fun HashSet<BeanDefinition<*>>.addDefinition(bean: BeanDefinition<*>) {
    val result = add(bean)
    // An equal bean is already present and bean.c().a() is false.
    if (!result && !bean.c().a()) {
        throw b_2("Definition '$bean' try to override existing definition." +
                " Please use override option to fix it")
    }
    if (!result && bean.c().a()) {
        // HashSet.add keeps the existing equal element, so removing first stores the new one.
        remove(bean)
        add(bean)
    }
}
