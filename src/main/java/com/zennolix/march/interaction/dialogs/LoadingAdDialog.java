/*
 * Shows the b1 layout with its K0 image spinning about its centre at constant speed, one turn per
 * second, in a dialog that neither the back key nor an outside tap can close, so the caller must
 * dismiss it.
 */
package com.zennolix.march.interaction.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.zennolix.march.R;

public class LoadingAdDialog extends Dialog {

    public LoadingAdDialog(@NonNull Context context) {
        super(context, R.style.vl);
        // The spin starts in the constructor, before show() is called.
        startRotation();
    }

    private void startRotation() {
        setContentView(R.layout.b1);
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);

        ImageView imageView = (ImageView) findViewById(R.id.K0);

        RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF,0.5f);
        animation.setDuration(1000);
        // -1 is Animation.INFINITE, so the spin never stops by itself.
        animation.setRepeatCount(-1);
        animation.setInterpolator(new LinearInterpolator());
        imageView.startAnimation(animation);
    }
}
