/*
 * Card view that inflates its layout into itself and holds a title, subtitle, description, icon
 * and one button. bindData fills all four content views in one call, and setButtonListener reacts
 * only to the button, not to the whole card.
 */
package com.zennolix.march.interaction;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennolix.march.R;

public class HideAppLockItem extends RelativeLayout {

  TextView titleView;
  TextView subtitleView;
  TextView descriptionView;
  ImageView iconView;
  Button button;
  private Context context;

  public HideAppLockItem(Context context, AttributeSet attrs) {
    super(context, attrs);

    this.context = context;

    initView();
  }

  private void initView() {
    LayoutInflater.from(context).inflate(R.layout.s1, this);

    titleView = findViewById(R.id.uf);
    subtitleView = findViewById(R.id.pf);
    descriptionView = findViewById(R.id.Le);
    iconView = findViewById(R.id.h7);
    button = findViewById(R.id.S2);
  }

  public void bindData(String title, String subTitle, String description, Drawable drawable) {
    titleView.setText(title);
    subtitleView.setText(subTitle);
    // Only the description is parsed as HTML; title and subtitle show their text as given.
    descriptionView.setText(Html.fromHtml(description));
    // A null drawable clears the icon.
    iconView.setImageDrawable(drawable);
  }

  public void setButtonListener(OnClickListener onClickListener){
    button.setOnClickListener(onClickListener);
  }
}
