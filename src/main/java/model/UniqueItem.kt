package model

import java.util.UUID

/** Всем элементам списков и т.п. должен быть назначен уникальный ID. */
abstract class UniqueItem : ItemIdentity {

    /**
     * Each instance gets a fresh random ID at construction, so recreated items never share one.
     */
    override val itemId: String = UUID.randomUUID().toString()
}
