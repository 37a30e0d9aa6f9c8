/*
 * Passes a DelegateItemConfig and all the given delegates to the e_2 superclass.
 */
package model

import f8.c_2
import f8.e_2

class DelegatesAdapter(
        vararg delegates: c_2<List<ItemIdentity>>
) : e_2<ItemIdentity>(DelegateItemConfig(), *delegates)
