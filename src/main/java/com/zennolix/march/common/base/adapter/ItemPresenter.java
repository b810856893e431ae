/*
 * Binds one model to one row view; ModelAdapter creates one presenter per view holder, links the
 * holder through setViewHolder on each bind, and calls onDetach and then bind for each model.
 */
package com.zennolix.march.common.base.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Description:列表item处理器
 */
public abstract class ItemPresenter<V extends ViewProvider, M> {
    protected V view;
    private RecyclerView.ViewHolder viewHolder = null;

    public ItemPresenter(V view){
        this.view = view;
    }

    public abstract void bind(@NonNull M mModel);

    /**
     * 未绑定 ViewHolder 时返回 NO_POSITION。
     */
    protected int getPosition() {
            // A linked holder can still report NO_POSITION after its row is removed, so callers
            // should check either way.
            return viewHolder != null ? viewHolder.getAdapterPosition() : RecyclerView.NO_POSITION;
    }

    public V getView() {
        return view;
    }

    public RecyclerView.ViewHolder getViewHolder() {
        return viewHolder;
    }

    public void setViewHolder(RecyclerView.ViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    public void onAttach(){
        //do nothing
    }

    public void onDetach(){
        //do nothing
    }


}
