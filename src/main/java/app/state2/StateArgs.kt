package app.state2

import androidx.lifecycle.SavedStateHandle
import kotlin.reflect.KClass
import org.koin.core.parameter.DefinitionParameters

/**
 * Параметры, дополненные сохранённым состоянием [state]
 */
class StateArgs(

  /**
   * Состояние, которое отдаётся при запросе типа [SavedStateHandle]
   */
  private val state: SavedStateHandle,

  values: List<Any>,

  ) : DefinitionParameters(values) {

  companion object Factory {

    /**
     * Фабричный метод, создающий параметры из [state] и значений [params]
     */
    fun create(
      state: SavedStateHandle,
      params: DefinitionParameters,
    ) = StateArgs(state, params.d())
  }

  /**
   * Реализация возврата передаваемого [state] в случае совпадения передаваемого типа
   */
  override fun <T : Any> c(clazz: KClass<T>): T {
    // Only an exact SavedStateHandle class returns [state]; every other type, subclasses included,
    // goes to the base lookup.
    return if (clazz == SavedStateHandle::class) state as T else super.c(clazz)
  }
}
