package adapter

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import f8.f_2

/** A list adapter made of delegates (adapterdelegates4); a new list redraws the rows (f_2 notifies). */
open class ItemAdapter<T : List<*>>(vararg delegates: AdapterDelegate<T>) : f_2<T>(*delegates)
