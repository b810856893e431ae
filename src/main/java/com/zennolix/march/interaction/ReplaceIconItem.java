/*
 * Selectable row that reads its title, icon, initial check state and divider visibility from XML
 * attributes, inflates its layout into itself and shows the icon left of the title. Callers toggle
 * the checkbox and attach a click listener to the row.
 */
package com.zennolix.march.interaction;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennolix.march.R;

public class ReplaceIconItem extends RelativeLayout {

  TextView titleView;
  CheckBox checkBox;
  String titleText;
  int iconResId;
  boolean checked;
  private View dividerView;
  private Context context;

  public ReplaceIconItem(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;

    initFromAttributes(attrs);
  }

  /**
   * Attributes are read by index into R.styleable.mu: 2 is the title, 3 the icon (defaulting to
   * R.mipmap.c), 0 the initial check state (false) and 1 whether the divider shows (true). The
   * array is recycled before inflating.
   */
  private void initFromAttributes(AttributeSet attrs) {
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.mu);

    titleText = a.getString(2);
    iconResId = a.getResourceId(3, R.mipmap.c);
    checked = a.getBoolean(0, false);
    boolean showDivider = a.getBoolean(1, true);

    a.recycle();

    LayoutInflater.from(context).inflate(R.layout.b4, this);

    titleView = findViewById(R.id.sf);
    checkBox = findViewById(R.id.t3);
    dividerView = findViewById(R.id.G4);


    dividerView.setVisibility(showDivider?VISIBLE:GONE);
    checkBox.setChecked(checked);
    titleView.setText(titleText);

    Drawable drawable = getResources().getDrawable(iconResId);
    // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's minimum
    // size.
    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
    titleView.setCompoundDrawables(drawable, null, null, null);
  }

  public CheckBox getCheckBox(){
    return checkBox;
  }

  public void setViewListener(OnClickListener onClickListener){
    this.setOnClickListener(onClickListener);
  }
}
