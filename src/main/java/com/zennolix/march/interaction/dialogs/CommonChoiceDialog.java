/*
 * Shows a titled single-choice list of SettingItem rows, each drawn as a radio button whose
 * checked state comes from the item's selected flag. The Builder records settings in AlertParams.
 * Its create() builds the dialog, sets the cancel behaviour and then lets apply() push the title,
 * items and listeners onto it. ChoiceAdapter keeps its own copy of the item list, so later item
 * changes swap contents inside the same adapter. A tap on a row hands the row view and its
 * SettingItem to the chosen-item listener and then dismisses the dialog.
 */
package com.zennolix.march.interaction.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.zennolix.march.R;
import com.zennolix.march.business.model.SettingItem;

import java.util.ArrayList;
import java.util.List;

public class CommonChoiceDialog extends Dialog {

    private ListView listView;
    /**
     * Null until the first setItems call; updateItems and the row click handler both work through
     * this adapter once it exists.
     */
    private ChoiceAdapter adapter;
    private TextView titleView;

    public CommonChoiceDialog(@NonNull Context context) {
        super(context, R.style.Z4);
        // setContentView must run before the two lookups below, since findViewById searches the
        // inflated d1 layout.
        this.setContentView(R.layout.d1);

        titleView = (TextView) findViewById(R.id.uf);
        listView = (ListView) findViewById(R.id.s8);
    }

    /**
     * The first call creates the adapter and attaches it to the list; later calls keep that
     * adapter and only replace its contents. A null list throws, because the adapter copies it
     * with addAll.
     */
    public void setItems(List<SettingItem> items) {

        if (adapter == null) {
            adapter = new ChoiceAdapter(items,getContext());
            listView.setAdapter(adapter);
        } else {
            adapter.replaceItems(items);
        }
    }

    /**
     * Replaces any earlier item listener. The callback runs before dismiss(), so it sees the
     * dialog still showing, and position indexes the adapter's own copy of the items.
     */
    public void setItemClickListener(final OnItemChosenListener listener) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemChosen(view, adapter.getItem(position));
                dismiss();
            }
        });
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setTitleTextColor(@ColorInt int color) {
        titleView.setTextColor(color);
    }

    /**
     * TextView.setTextSize reads the value as scaled pixels (sp).
     */
    public void setTitleTextSize(int size) {
        titleView.setTextSize(size);
    }

    /**
     * Unlike setItems, this does nothing until setItems has created the adapter, so calling it
     * first leaves the list empty.
     */
    public void updateItems(List<SettingItem> items) {
        if (adapter != null) {
            adapter.replaceItems(items);
        }
    }

    public static class ChoiceAdapter extends BaseAdapter {

        private Context context;

        /**
         * The adapter's own copy of the caller's items, so later changes to the caller's list only
         * show after replaceItems copies them in again.
         */
        private List<SettingItem> items = new ArrayList<>();

        public ChoiceAdapter(List<SettingItem> items, Context context) {
            this.items.addAll(items);
            this.context = context;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public SettingItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, so the same id can name a different item after replaceItems.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Row recycling: a new row inflates c1 and caches its radio button in a ViewHolder
            // stored as the tag, while a reused row reads that holder back, so the lookup runs
            // once per row view.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.c1, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.checkBox = (RadioButton) convertView.findViewById(R.id.Ra);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Binding on every call is needed because a recycled row still shows the text and
            // checked state of the item it displayed before.
            viewHolder.bind(getItem(position));

            return convertView;
        }

        public void replaceItems(List<SettingItem> items) {
            this.items.clear();
            this.items.addAll(items);
            // Tells the ListView to redraw its rows from the new contents.
            notifyDataSetChanged();
        }

        public static class ViewHolder {
            public RadioButton checkBox;

            public void bind(SettingItem item) {
                checkBox.setChecked(item.selected);
                checkBox.setText(item.title);
            }
        }
    }

    /**
     * Receives the tapped row view and its SettingItem; called from the list's click handler just
     * before the dialog dismisses itself.
     */
    public interface OnItemChosenListener {

        void onItemChosen(View view, SettingItem item);
    }

    /**
     * The chosen-item listener under the name the settings screen uses.
     */
    public interface ChoiceListener extends OnItemChosenListener {

        void onChoiceSelected(View view, SettingItem item);

        @Override
        default void onItemChosen(View view, SettingItem item) {
            onChoiceSelected(view, item);
        }
    }

    /**
     * Holds the Builder's settings until create(); apply() copies onto the dialog only the values
     * that were set, so the rest keep the layout's defaults.
     */
    public static class AlertParams {

        public String title;
        @ColorInt
        public int titleColor;
        public int titleSize;
        public List<SettingItem> items;
        public OnItemChosenListener itemListener;
        public DialogInterface.OnCancelListener cancelListener;
        public DialogInterface.OnDismissListener dismissListener;
        public Context context;
        public boolean cancelable = true;

        public AlertParams(Context context) {
            this.context = context;
        }

        public void apply(CommonChoiceDialog dialog) {
            if (title != null) {
                dialog.setTitleText(title);
            }

            // Size and colour use 0 as "not set", so a size of 0 or the colour 0 (fully
            // transparent) is never applied; an opaque black such as 0xFF000000 is non-zero and is
            // applied.
            if (isSet(titleSize)) {
                dialog.setTitleTextSize(titleSize);
            }

            if (isSet(titleColor)) {
                dialog.setTitleTextColor(titleColor);
            }

            // With no items the list gets no adapter, so no rows show and updateItems stays a
            // no-op.
            if (items != null) {
                dialog.setItems(items);
            }

            if (itemListener != null) {
                dialog.setItemClickListener(itemListener);
            }

            if (cancelListener != null) {
                dialog.setOnCancelListener(cancelListener);
            }

            if (dismissListener != null) {
                dialog.setOnDismissListener(dismissListener);
            }
        }

        private boolean isSet(int value) {
            return value != 0;
        }
    }

    public static class Builder {

        /**
         * Package-private, so code in this package can read or change the pending settings before
         * create().
         */
        AlertParams params;

        public Builder(Context context) {
            params = new AlertParams(context);
        }

        /**
         * Each call builds a fresh dialog from the same params, so one Builder can produce several
         * dialogs.
         */
        public CommonChoiceDialog create() {
            CommonChoiceDialog dialog = new CommonChoiceDialog(params.context);

            dialog.setCancelable(params.cancelable);
            // The one cancelable flag drives both back-key cancel and cancel on an outside touch.
            dialog.setCanceledOnTouchOutside(params.cancelable);
            params.apply(dialog);

            return dialog;
        }

        public Builder setCancelable(boolean cancelable) {
            params.cancelable = cancelable;

            return this;
        }

        public Builder setItems(List<SettingItem> items) {
            params.items = items;

            return this;
        }

        public Builder setItemClickListener(OnItemChosenListener listener) {
            params.itemListener = listener;

            return this;
        }

        public Builder setCancelListener(DialogInterface.OnCancelListener listener) {
            params.cancelListener = listener;

            return this;
        }

        public Builder setDismissListener(DialogInterface.OnDismissListener listener) {
            params.dismissListener = listener;

            return this;
        }

        public Builder setTitleText(String text) {
            params.title = text;

            return this;
        }

        /**
         * setTitle, setChoices, setOnChoiceListener and setOnItemChosenListener are alternate
         * names that write the same params fields, so the last call under either name wins.
         */
        public Builder setTitle(String text) {
            return setTitleText(text);
        }

        public Builder setChoices(List<SettingItem> items) {
            return setItems(items);
        }

        /**
         * A ChoiceListener is stored as a plain OnItemChosenListener; taps reach onChoiceSelected
         * through its default onItemChosen.
         */
        public Builder setOnChoiceListener(ChoiceListener listener) {
            return setItemClickListener(listener);
        }

        public Builder setOnItemChosenListener(OnItemChosenListener listener) {
            return setItemClickListener(listener);
        }

        public Builder setTitleTextColor(@ColorInt int color) {
            params.titleColor = color;

            return this;
        }

        public Builder setTitleTextSize(int size) {
            params.titleSize = size;

            return this;
        }

        /**
         * Builds and shows in one step, returning the dialog so the caller can update or dismiss
         * it later.
         */
        public CommonChoiceDialog show() {
            CommonChoiceDialog dialog = this.create();
            dialog.show();

            return dialog;
        }
    }
}
