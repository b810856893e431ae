/*
 * Supplies title and value pairs from DetailItem entries to an AdapterView list. Row views are
 * reused through the holder stored in each view's tag.
 */
package com.zennolix.march.interaction.adapters.appusage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zennolix.libs.utils.AppContext;
import com.zennolix.march.R;
import com.zennolix.march.business.model.DetailItem;

import java.util.List;

public class TextPairAdapter extends BaseAdapter {

    List<DetailItem> items;

    public TextPairAdapter(List<DetailItem> items) {
        this.items = items;
    }

    /**
     * Swaps the list without calling notifyDataSetChanged, so the list view keeps its old rows
     * until the caller notifies it.
     */
    public void setItems(List<DetailItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id follows the position, not the item, when the
        // list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        DetailItem item = items.get(i);
        TextPairViewHolder holder;
        // A null view means there is no row to recycle, so a new row is inflated and its holder is
        // attached as the tag. Otherwise the tag set earlier returns the holder and findViewById
        // is skipped.
        if (view == null) {
            // attachToRoot is false because the AdapterView adds the returned view itself.
            // viewGroup still supplies the layout parameters.
            view = LayoutInflater.from(AppContext.get()).inflate(R.layout.F1, viewGroup, false);
            holder = new TextPairViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (TextPairViewHolder) view.getTag();
        }
        holder.bind(item);
        return view;
    }

    private final class TextPairViewHolder {
        View rootView;
        TextView titleView;
        TextView subtitleView;

        private TextPairViewHolder(View rootView) {
            this.rootView = rootView;
            titleView = rootView.findViewById(R.id.uf);
            subtitleView = rootView.findViewById(R.id.Af);
        }

        public void bind(DetailItem item) {
            titleView.setText(item.title);
            subtitleView.setText(item.value);
        }
    }

}
