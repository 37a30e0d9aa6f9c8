package views;

import ru.telralor.ed.R;

/**
 * The screens' view ids: every member of R.id, plus the UPPER_CASE names some screens use for the
 * ids their layouts carry.
 */
public class ViewIds extends R.id {
    public static final int CUSTOM_TOOLBAR = R.id.toolbar;
    public static final int RV = R.id.rv;
    public static final int POS = R.id.tvPositive;
    public static final int NEG = R.id.tvNegative;
    public static final int PAYMENTS_TOOLBAR = R.id.toolbar;
    public static final int PAYMENTS_CHIPS_GROUP = R.id.chipGroup;
    public static final int PAYMENTS_SWIPE_REFRESH = R.id.swipeRefresh;
    public static final int PAYMENTS_FILTER_BTN = R.id.ivFilter;
    public static final int PAYMENTS_RV = R.id.rvPayments;
    public static final int PAYMENTS_FILTER_DOT = R.id.ivFilterDot;
    public static final int PAYMENTS_EMPTY = R.id.tvEmpty;
    public static final int PAYMENTS_CHIPS_ACCRUALS = R.id.chipAccruals;
    public static final int PAYMENTS_CHIPS_HISTORY = R.id.chipHistory;
}
