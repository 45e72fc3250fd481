package request;

import params.ChargeInfoParams;

/**
 * The charge info query of a book, as ChangTingApi.getChargeInfo takes it.
 */
public class ChargeInfoRequest extends ChargeInfoParams {
}
