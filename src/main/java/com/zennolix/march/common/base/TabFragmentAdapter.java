/*
 * Pager adapter backed directly by a caller-supplied fragment list. getItem and getCount read that
 * list on every call, so the count and the pages follow whatever the list holds when the pager
 * asks.
 */
package com.zennolix.march.common.base;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabFragmentAdapter extends FragmentStatePagerAdapter {

    /**
     * The empty list is replaced by the constructor argument, so the adapter shares the caller's
     * list and sees later changes to it after notifyDataSetChanged.
     */
    List<Fragment> fragments = new ArrayList<>();

    private List<String> titles;

    public TabFragmentAdapter(FragmentManager manager, List<Fragment> fragments) {
        super(manager);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int index) {
        return fragments.get(index);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public TabFragmentAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }


    /**
     * 总是返回 POSITION_NONE，数据刷新时所有页面都会重新创建
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return FragmentStatePagerAdapter.POSITION_NONE;
    }
}
