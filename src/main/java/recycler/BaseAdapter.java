package recycler;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the app's list adapters: holds the fragment or context that shows the list, and reports
 * a tap on a row to the {@link OnItemClickListener} with the row's position.
 */
public abstract class BaseAdapter extends RecyclerView.Adapter<BaseAdapter.BaseViewHolder> {

    protected Context context;
    protected Fragment fragment;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(BaseAdapter adapter, int position);
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public BaseAdapter() {
    }

    public BaseAdapter(Context context) {
        this.context = context;
    }

    /** The context is the fragment's while it is attached. */
    public BaseAdapter(Fragment fragment) {
        this.fragment = fragment;
        this.context = fragment == null ? null : fragment.getContext();
    }

    public abstract Object getItem(int position);

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /** Binds the row's tap to the item click listener. */
    @Override
    public void onBindViewHolder(@NonNull final BaseViewHolder holder, int position) {
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (onItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(BaseAdapter.this, pos);
            }
        });
    }

    /** Frees what the adapter holds (listeners it registered); subclasses that hold any override it. */
    public void release() {
    }
}
