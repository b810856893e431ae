package listener;

import android.view.View;

/**
 * Tap on a group (header or toggle) at the given position. Lists call onItemClick; implementers
 * override onItemClick or its other name onAppToggle.
 */
public interface GroupClickListener {
    default void onItemClick(View view, int position) {
        onAppToggle(view, position);
    }

    default void onAppToggle(View view, int position) {
    }
}
