/*
 * Tips panel that inflates its layout into itself, fills a title and a description from string
 * resources rendered as HTML, and lets the caller react to its button.
 */
package com.zennolix.march.interaction;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennolix.march.R;

import java.util.Locale;

public class HideAppIconTipsView extends RelativeLayout {

  TextView titleView;
  TextView descView;
  Button knowButton;

  private Context context;

  public HideAppIconTipsView(Context context, AttributeSet attrs) {
    super(context, attrs);

    this.context = context;

    initView();
  }

  private void initView() {
    LayoutInflater.from(context).inflate(R.layout.t1, this);

    titleView = findViewById(R.id.nf);
    descView = findViewById(R.id.of);
    knowButton = findViewById(R.id.a3);

    // R.string.Z8 is a format pattern whose argument is the R.string.M2 text; Locale.US keeps
    // formatting independent of the device locale before the result is parsed as HTML.
    String strTitle = String.format(Locale.US, context.getString(R.string.Z8),
        getResources().getString(R.string.M2));

    titleView.setText(Html.fromHtml(strTitle));
    descView.setText(Html.fromHtml(context.getString(R.string.a9)));
  }

  public void setBtnKnowListener(OnClickListener onClickListener) {
    knowButton.setOnClickListener(onClickListener);
  }
}
