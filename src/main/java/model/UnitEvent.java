/*
 * An Event carrying Kotlin's Unit, for signals that need no data.
 */
package model;

import kotlin.Unit;

/**
 * 不携带数据的事件
 */
public class UnitEvent extends Event<Unit> {
    public UnitEvent() {
        super(Unit.INSTANCE);
    }
}
