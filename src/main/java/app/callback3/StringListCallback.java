/*
 * BaseCallback with two String list deliveries, onStringsFetched and onSuccess, and an AdInfo
 * selection.
 */
package app.callback3;

import ad.AdInfo;

import java.util.List;

public interface StringListCallback extends BaseCallback {
    void onStringsFetched(List<String> list);

    void onItemSelected(AdInfo ad);

    void onSuccess(List<String> list);
}
