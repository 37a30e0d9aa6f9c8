/*
 * Enumerates zones T1, T2 and T3, each holding a name string identical to its constant.
 */
package app.electricity;

public enum Zone {
	T1("T1"),
	T2("T2"),
	T3("T3");

	private final String zoneName;

	Zone(String zoneName) {
		this.zoneName = zoneName;
	}

	public final String getZoneName() {
		return this.zoneName;
	}
}
