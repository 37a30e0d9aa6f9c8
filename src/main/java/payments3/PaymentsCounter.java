/*
 * Immutable value pair of accrual and history counts, with equality, hash and text all derived
 * from both fields.
 */
package payments3;

public final class PaymentsCounter {
	private final int countAccruals;
	private final int countHistory;

	public PaymentsCounter(int countAccruals, int countHistory) {
		super();
		this.countAccruals = countAccruals;
		this.countHistory = countHistory;
	}

	public final int getCountAccruals() {
		return this.countAccruals;
	}

	public final int getCountHistory() {
		return this.countHistory;
	}

	@Override
	public boolean equals(Object other) {
		if(this == other) {
			return true;
		}

		// The class is final, so instanceof admits only PaymentsCounter itself.
		if(!(other instanceof PaymentsCounter)) {
			return false;
		}

		if(this.countAccruals != ((PaymentsCounter)other).countAccruals) {
			return false;
		}

		if(this.countHistory != ((PaymentsCounter)other).countHistory) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		// Counts (2, 3) hash to 2 * 31 + 3 = 65; equal objects always hash alike since both fields
		// feed in.
		return this.countAccruals * 31 + this.countHistory;
	}

	@Override
	public String toString() {
		return "PaymentsCounter(countAccruals=" + this.countAccruals + ", countHistory=" + this.countHistory + ")";
	}
}
