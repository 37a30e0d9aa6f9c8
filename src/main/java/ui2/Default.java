/*
 * Singleton ElectricityIndicationState with fixed constructor arguments, created once in the
 * static initializer and shared through INSTANCE.
 */
package ui2;

import model.ElectricityIndicationState;

public final class Default extends ElectricityIndicationState {
	public static final Default INSTANCE;

	private Default() {
		super(false, null, 3, null);
	}
	static {
		INSTANCE = new Default();
	}
}
