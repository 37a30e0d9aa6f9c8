package views;

import ru.telralor.ed.R;

/**
 * The screens' view ids: every member of R.id, plus the UPPER_CASE names some screens use.
 */
public class ViewIds extends R.id {
    public static final int CUSTOM_TOOLBAR = R.id.custom_toolbar;
    public static final int RV = R.id.rv;
    public static final int POS = R.id.pos;
    public static final int NEG = R.id.neg;
    public static final int PAYMENTS_TOOLBAR = R.id.payments_toolbar;
    public static final int PAYMENTS_CHIPS_GROUP = R.id.payments_chips_group;
    public static final int PAYMENTS_SWIPE_REFRESH = R.id.payments_swipe_refresh;
    public static final int PAYMENTS_FILTER_BTN = R.id.payments_filter_btn;
    public static final int PAYMENTS_RV = R.id.payments_rv;
    public static final int PAYMENTS_FILTER_DOT = R.id.payments_filter_dot;
    public static final int PAYMENTS_EMPTY = R.id.payments_empty;
    public static final int PAYMENTS_CHIPS_ACCRUALS = R.id.payments_chips_accruals;
    public static final int PAYMENTS_CHIPS_HISTORY = R.id.payments_chips_history;
}
