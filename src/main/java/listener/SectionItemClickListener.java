package listener;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Tap on a child row of a sectioned list: the row's view, its holder, the group index and the
 * index inside the group. The one interface for the settings, main-screen and message lists.
 */
public interface SectionItemClickListener {
    void onItemClick(View view, RecyclerView.ViewHolder holder, int group, int child);
}
