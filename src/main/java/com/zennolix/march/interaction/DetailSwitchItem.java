/*
 * Row view that inflates its layout straight into itself and exposes a title, a summary and a
 * checkbox. It never changes the checkbox itself: callers fetch it with getCheckBox and attach a
 * click listener to the whole row through setViewListener.
 */
package com.zennolix.march.interaction;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennolix.march.R;

public class DetailSwitchItem extends RelativeLayout {

  TextView titleView;
  TextView summaryView;
  CheckBox checkBox;

  private Context context;

  public DetailSwitchItem(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;

    initView();
  }

  private void initView() {
    // Inflating with this as root attaches the children directly, so the lookups below work at
    // once.
    LayoutInflater.from(context).inflate(R.layout.a1, this);

    titleView = findViewById(R.id.uf);
    summaryView = findViewById(R.id.Le);
    checkBox = findViewById(R.id.t3);
  }

  public void setTexts(String title, String summary) {
    titleView.setText(title);
    summaryView.setText(summary);
  }

  public CheckBox getCheckBox(){
    return checkBox;
  }

  public void setViewListener(OnClickListener onClickListener) {
    this.setOnClickListener(onClickListener);
  }

}
