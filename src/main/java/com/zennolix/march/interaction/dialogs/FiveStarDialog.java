/*
 * Shows a five-star rating row: tapping a star's container fills that star and every star before
 * it, and picks the label text below. The five containers and the five star images sit in two
 * lists in the same order. Each container's tag holds its index, which ties a tap to the stars to
 * fill. The two click targets, the Je text and the rating label, get their listeners from the
 * setters.
 */
package com.zennolix.march.interaction.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennolix.march.R;

import java.util.ArrayList;

/**
 * 五星评价
 */
public class FiveStarDialog extends Dialog {

    private ArrayList<ImageView> stars;
    private ArrayList<RelativeLayout> starContainers;
    private TextView rateButton;
    private TextView ratingLabel;
    private Context context;

    public FiveStarDialog(Context context) {
        super(context, R.style.Z4);
        stars = new ArrayList<>();
        starContainers = new ArrayList<>();

        initViews(context);
    }

    private void initViews(Context context) {
        this.setContentView(R.layout.i1);

        this.context = context;
        rateButton = (TextView) findViewById(R.id.Je);
        ratingLabel = (TextView) findViewById(R.id.qf);

        stars.add((ImageView) findViewById(R.id.A7));
        stars.add((ImageView) findViewById(R.id.B7));
        stars.add((ImageView) findViewById(R.id.C7));
        stars.add((ImageView) findViewById(R.id.D7));
        stars.add((ImageView) findViewById(R.id.E7));

        starContainers.add((RelativeLayout) findViewById(R.id.vb));
        starContainers.add((RelativeLayout) findViewById(R.id.wb));
        starContainers.add((RelativeLayout) findViewById(R.id.xb));
        starContainers.add((RelativeLayout) findViewById(R.id.yb));
        starContainers.add((RelativeLayout) findViewById(R.id.zb));

        int index = 0;

        // Tags hold indexes 0 to 4, matching the order of stars; the click handler parses the tag
        // back to learn which star was tapped.
        for (View star: starContainers) {
            star.setTag(index++);
            star.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = Integer.parseInt(v.getTag().toString());
                    highlightStars(position);
                }
            });
        }

        // Outside taps do not close the dialog; the back key still can, since cancelable keeps its
        // default.
        this.setCanceledOnTouchOutside(false);
    }

    private void highlightStars(int position) {

        // Guards against an index past the last star; with five stars, position must be 0 to 4.
        if (position >= stars.size()) {
            return;
        }

        // Resets every star to n5 first so a lower tap after a higher one clears the extra stars,
        // then fills 0 through position with p5; tapping the third container (tag 2) fills stars
        // 0, 1 and 2.
        for (ImageView imageView: stars) {
            imageView.setBackgroundResource(R.drawable.n5);
        }

        for (int index = 0; index <= position; index++) {
            stars.get(index).setBackgroundResource(R.drawable.p5);
        }

        // Only the last star (position 4) picks l9; any lower rating picks Q3.
        if (position == stars.size() - 1) {
            ratingLabel.setText(R.string.l9);
        } else {
            ratingLabel.setText(R.string.Q3);
        }
    }

    /**
     * The rate action sits on the label that reads l9 (five stars: store) or Q3 (feedback).
     */
    public void setOnRateClickListener(View.OnClickListener listener) {
        setLaterClickListener(listener);
    }

    /**
     * The close action sits on the Je text.
     */
    public void setOnCloseClickListener(View.OnClickListener listener) {
        setRateClickListener(listener);
    }

    public void setRateClickListener(View.OnClickListener listener) {
        rateButton.setOnClickListener(listener);
    }

    public void setLaterClickListener(View.OnClickListener listener) {
        ratingLabel.setOnClickListener(listener);
    }
}
