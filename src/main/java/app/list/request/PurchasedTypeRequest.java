/*
 * ListRequest holding a PurchasedType value that is exposed through a getter only.
 */
package app.list.request;

import cn.zenrevik.open.base.PurchasedType;

public class PurchasedTypeRequest extends ListRequest {
    private PurchasedType purchasedType;

    public PurchasedType getPurchasedType() {
        return purchasedType;
    }
}
