/*
 * Keeps the row list for a RecyclerView adapter and pairs each change with the matching notify
 * call, so subclasses should edit data only through these methods. Inserts and removals also
 * refresh every row from the touched position to the end, and -1 means "append" or "last item".
 * setItems and setItemsSilently keep the caller's list itself, while resetItems copies the new
 * data into the existing list.
 */
package com.zennolix.march.common.base.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 适配器基类，封装了对列表的常用操作
 */
abstract class BaseListAdapter<VH extends RecyclerView.ViewHolder , T> extends
		RecyclerView.Adapter<VH> {

	protected List<T> items = new ArrayList<T>();

	private static final int INVALID_POSITION = -1;

	/**
	 * Marks each row from pos to the end as changed, so rows shifted by one after an insert or
	 * removal rebind with their new position.
	 */
	private void notifyChangedFrom(int pos) {
		for (int i = pos; i < getItemCount(); i++) {
			notifyItemChanged(i);
		}
	}

	public <R extends T> void addItem(R item, int pos) {
		// -1 appends: with 3 items, pos becomes 3 and the item goes at the end.
		if (pos == INVALID_POSITION) {
			pos = getItemCount();
		}
		items.add(pos, item);
		notifyItemInserted(pos);
		notifyChangedFrom(pos);
	}

	public void clearItems() {
		if (items != null) {
			items.clear();
		}
		notifyDataSetChanged();
	}

	public List<T> getItems() {
		return items;
	}

	public void removeItemAt(int pos) {
		// -1 targets the last item; on an empty list pos stays -1 and the range check below skips
		// the removal.
		if (pos == INVALID_POSITION && getItemCount() > 0) {
			pos = getItemCount() - 1;
		}
		if (pos > INVALID_POSITION && pos < getItemCount()) {
			items.remove(pos);
			notifyItemRemoved(pos);
			notifyChangedFrom(pos);
		}
	}

	public <R extends T> void removeItem(R item) {
		for (int i = 0; i < items.size(); i++) {
			// Only the first item equal to the argument is removed.
			if (items.get(i).equals(item)) {
				removeItemAt(i);
				break;
			}
		}
	}

	public <R extends T> void setItems(List<R> modelData) {
		if (modelData == null) {
			throw new IllegalArgumentException("modelData must not be null");
		}
		items = (List<T>) modelData;
		notifyDataSetChanged();
	}

	public T getItem(int index) {
		// Indexes at or past the end give null, which getItemViewType in ModelAdapter turns into
		// view type -1.
		if (index >= items.size()) {
			return null;
		}
		return items.get(index);
	}

	@Override
	public int getItemCount() {
		return items == null ? 0 : items.size();
	}

	/**
	 * 设置bean类数据，但不进行通知页面刷新
	 * 
	 * @param modelData
	 */
	public <R extends T> void setItemsSilently(List<R> modelData) {
		if (modelData == null) {
			throw new IllegalArgumentException("modelData must not be null");
		}
		items = (List<T>) modelData;
	}

	public <R extends T> void resetItems(@NonNull List<R> list) {

		if (items == null) {
			items = new ArrayList<T>();
		}
		int size = items.size();
		// The copy is taken before clear so passing the adapter's own list still works:
		// resetItems(getItems()) with 5 items keeps 5 in the copy, removes 5 rows, then inserts 5.
		List<R> newItems = new ArrayList<R>(list);
		items.clear();
		notifyItemRangeRemoved(0, size);
		items.addAll(newItems);
		notifyItemRangeInserted(0, newItems.size());
	}

}
