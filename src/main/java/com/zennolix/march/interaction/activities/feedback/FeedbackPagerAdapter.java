/*
 * Pager adapter that splits the item list into pages of four. Each page is a GridView with its own
 * FeedbackGridAdapter. setItems builds all pages at once and keeps them in a list, and
 * instantiateItem only attaches the prebuilt view. getItemPosition returns POSITION_NONE, so after
 * notifyDataSetChanged the pager removes its current pages and asks for them again, which shows
 * the rebuilt ones.
 */
package com.zennolix.march.interaction.activities.feedback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import com.zennolix.march.R;

import java.util.ArrayList;
import java.util.List;

public class FeedbackPagerAdapter extends PagerAdapter {
    public static final int COLUMN_COUNT = 4;
    /**
     * A page holds as many items as there are columns, so each page is a single row of four.
     */
    public static final int ITEMS_PER_PAGE = COLUMN_COUNT;

    private ArrayList<FeedbackItem> items = new ArrayList<FeedbackItem>();
    private List<GridView> pages = new ArrayList<GridView>();

    private Context context;

    /**
     * Must be set before setItems, because each grid copies it when built. Setting it later does
     * not update pages that already exist.
     */
    private AdapterView.OnItemClickListener itemClickListener;

    public FeedbackPagerAdapter(Context context) {
        this.context = context;
    }

    private void buildPages() {
        // Rounds up: 9 items give 9 / 4 = 2 with remainder 1, so 3 pages. 8 items give 2 pages,
        // and 0 items give no pages.
        int pageCount = items.size() % ITEMS_PER_PAGE == 0 ? items.size() / ITEMS_PER_PAGE :
                items.size() / ITEMS_PER_PAGE + 1;
        // Old pages are cleared first, so calling setItems again replaces them.
        pages.clear();
        for (int i = 0; i < pageCount; ++i) {
            // Inflated without a parent. The layout's root must be a GridView for this cast to
            // succeed.
            GridView page = (GridView) LayoutInflater.from(context).inflate(R.layout.n1, null);
            FeedbackGridAdapter adapter = new FeedbackGridAdapter(items, i);
            page.setNumColumns(COLUMN_COUNT);
            page.setOnItemClickListener(this.itemClickListener);
            page.setAdapter(adapter);
            pages.add(page);
        }
    }

    public void setItems(List<FeedbackItem> items) {
        this.items.clear();
        // Copies the caller's list, so later changes to it, such as a new loadMailApps, do not
        // reach the pages until setItems is called again.
        this.items.addAll(items);
        buildPages();
        notifyDataSetChanged();
    }

    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The prebuilt page itself is returned as the key, which isViewFromObject matches by
        // identity.
        container.addView(pages.get(position));
        return pages.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
