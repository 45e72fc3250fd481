package request;

import params.ChargeInfoParams;

/** The charge query of an audiobook ({@link ChargeInfoParams} under the name some callers use). */
public class BookChargeRequest extends ChargeInfoParams {
}
