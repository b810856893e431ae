package com.zennolix.march.interaction.activities.feedback.anim;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * The page indicator's dot grows and settles back when its page becomes current.
 */
public class IndicatorAnimation extends ViewAnimator {
  @Override
  public void prepareAnimation(View target) {
    animatorSet.playTogether(
        ObjectAnimator.ofFloat(target, "scaleX", 1f, 1.5f, 1f),
        ObjectAnimator.ofFloat(target, "scaleY", 1f, 1.5f, 1f));
  }
}
