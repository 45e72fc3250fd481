/*
 * Generic base for list adapters: it keeps the items in a list and answers getItem and
 * getItemCount from it, leaving view creation and binding to subclasses.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.content.Context;

import recycler.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context context;
    private List<T> items;

    public BaseListAdapter(Context context) {
        items = new ArrayList<>();
        this.context = context;
    }

    public void setItems(List<T> items) {
        // Only swaps the reference and requests no refresh here; getItemCount reports 0 for a null
        // list.
        this.items = items;
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
