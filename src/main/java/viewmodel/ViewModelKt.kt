/*
 * Marks a bean definition's options as describing a view model.
 */
package viewmodel

import definition.BeanDefinition

internal fun BeanDefinition<*>.setIsViewModel() {
    this.options().set("isViewModel", true)
}
