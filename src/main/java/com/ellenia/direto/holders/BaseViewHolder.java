package com.ellenia.direto.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public abstract void bind(T model);

    /**
     * No-op by default; subclasses that hold resources override it to release them when the row is
     * recycled.
     */
    public void recycle() {
        // Implement in a child class if needed
    }

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
