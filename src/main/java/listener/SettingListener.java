package listener;

import android.view.View;

/**
 * Long press on a row at the given adapter position.
 */
public interface SettingListener {
    void onItemLongClick(View view, int position);
}
