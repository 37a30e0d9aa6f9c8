/*
 * Callback that receives a RateTypeRequest through its single method, onRateTypeSelected.
 */
package model;

import ru.telralor.ed.domain.server_models.request.RateTypeRequest;

public interface RateTypeListener {
    void onRateTypeSelected(RateTypeRequest request);
}
