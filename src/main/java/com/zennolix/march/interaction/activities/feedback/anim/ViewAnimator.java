/*
 * Base for one-shot view animations. A subclass fills the shared AnimatorSet in prepareAnimation.
 * start then resets the target's alpha, scale, translation and rotation, applies the configured
 * duration, interpolator, delay and callback, and runs the set on the target. The setters return
 * this so they can be chained before start, and their values are read only when start runs.
 */
package com.zennolix.march.interaction.activities.feedback.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;
import android.view.animation.Interpolator;

public abstract class ViewAnimator {
  /**
   * Default length in milliseconds. It is applied to the whole set, so it replaces the duration of
   * every child animation that prepareAnimation added.
   */
  protected long duration = 200;
  protected AnimatorSet animatorSet = new AnimatorSet();

  private long delay;

  private AnimationCallback listener;

  /**
   * Keeps the wrapper last added to animatorSet so the next start can remove it; without this,
   * repeated starts would stack wrappers and deliver each callback several times.
   */
  private Animator.AnimatorListener forwardingListener;

  private Interpolator interpolator;

  /**
   * 重置 View 的所有属性
   */
  public static void resetView(View view) {
    view.setAlpha(1);
    view.setScaleX(1);
    view.setScaleY(1);
    view.setTranslationX(0);
    view.setTranslationY(0);
    view.setRotation(0);
    view.setRotationY(0);
    view.setRotationX(0);
  }

  public ViewAnimator setDelay(long delay) {
    this.delay = delay;
    return this;
  }

  public ViewAnimator setDuration(long duration) {
    this.duration = duration;
    return this;
  }

  public ViewAnimator setInterpolator(Interpolator interpolator) {
    this.interpolator = interpolator;
    return this;
  }

  public ViewAnimator setListener(AnimationCallback listener) {
    this.listener = listener;
    return this;
  }

  public void start(View target) {
    runAnimation(target);
  }

  protected void runAnimation(View target) {
    // The reset comes before prepareAnimation so each run starts from identity values, not from
    // wherever an earlier run left the view.
    resetView(target);
    prepareAnimation(target);
    animatorSet.setDuration(duration);
    if (interpolator != null) {
      animatorSet.setInterpolator(interpolator);
    }
    // A delay of zero or less leaves the set's existing start delay as it was.
    if (delay > 0) {
      animatorSet.setStartDelay(delay);
    }
    animatorSet.removeListener(forwardingListener);
    if (listener != null) {
      animatorSet.addListener(forwardingListener = new Animator.AnimatorListener() {

        @Override
        public void onAnimationCancel(Animator animation) {
          listener.onAnimationCancel(animation);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
          listener.onAnimationEnd(animation);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
          listener.onAnimationRepeat(animation);
        }

        @Override
        public void onAnimationStart(Animator animation) {
          listener.onAnimationStart(animation);
        }
      });
    }
    animatorSet.setTarget(target);
    animatorSet.start();
  }

  public abstract void prepareAnimation(View target);

  public interface AnimationCallback {
    public void onAnimationStart(Animator animation);
    public void onAnimationRepeat(Animator animation);
    public void onAnimationEnd(Animator animation);
    public void onAnimationCancel(Animator animation);
  }

}
