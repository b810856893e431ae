/*
 * Supplies the root View that a row presenter works with and that ModelAdapter puts in the holder.
 */
package com.zennolix.march.common.base.adapter;

import android.view.View;

public interface ViewProvider {

    View getView();
}
