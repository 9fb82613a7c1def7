/*
 * Wraps one content view as a swipeable card inside a StackView. Touches go to the content until
 * the finger moves past the touch slop; from then on this view claims the gesture and moves the
 * content with the finger. On release, a fast enough fling animates the content off screen and
 * then calls parent.pop(); otherwise the content springs back. The down point, the intercepted
 * flag and the velocity tracker are reset on each down event, and dispatchDraw paints a scrim that
 * fades as the content moves away.
 */
package io.rita.rita;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

public class CardView extends FrameLayout {

  /**
   * Drag threshold in pixels; a move larger than this on either axis turns the gesture into a
   * drag.
   */
  private final int touchSlop;
  private final int minFlingVelocity;
  private final int maxFlingVelocity;

  private VelocityTracker velocityTracker;

  /**
   * Becomes true once the gesture has passed the slop; after that every event of the gesture is
   * intercepted and handled as a drag.
   */
  private boolean intercepted;

  private final StackView parent;

  /**
   * The down point at first, then moved to where the slop was crossed, so the content starts from
   * zero translation instead of jumping by the slop distance.
   */
  private float downX;
  private float downY;

  private final View contentView;

  public CardView(StackView parent, View contentView) {
    super(contentView.getContext());

    this.parent = parent;
    this.contentView = contentView;

    addView(contentView);

    ViewConfiguration configuration = ViewConfiguration.get(getContext());
    touchSlop = configuration.getScaledTouchSlop();
    // Fifteen times the platform minimum, so only a quick flick dismisses the card; for example, a
    // scaled minimum of 50 px/s gives a threshold of 750 px/s.
    minFlingVelocity = 15 * configuration.getScaledMinimumFlingVelocity();
    maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
      downX = ev.getX(0);
      downY = ev.getY(0);

      velocityTracker = VelocityTracker.obtain();

      intercepted = false;
    }

    if (!intercepted) {
      // A release before the slop was crossed means a tap or a small move, so the tracker is
      // released and the children keep the events.
      if (ev.getAction() == MotionEvent.ACTION_UP ||
          ev.getAction() == MotionEvent.ACTION_CANCEL) {

        velocityTracker.recycle();

        return false;
      }

      float deltaX = ev.getX(0) - downX;
      float deltaY = ev.getY(0) - downY;
      if (Math.abs(deltaX) > touchSlop || Math.abs(deltaY) > touchSlop) {
        intercepted = true;
      }

      if (intercepted) {
        downX = ev.getX(0);
        downY = ev.getY(0);
      }

      velocityTracker.addMovement(ev);

      return intercepted;
    }

    return true;
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    if (!intercepted) {
      // Until a drag is recognised, events reaching this view go through the same slop check. The
      // down event has been through it already, and a second pass would obtain a second tracker.
      return ev.getAction() != MotionEvent.ACTION_DOWN && onInterceptTouchEvent(ev);
    }

    velocityTracker.addMovement(ev);

    float deltaX = ev.getX(0) - downX;
    float deltaY = ev.getY(0) - downY;
    contentView.setTranslationX(deltaX);
    contentView.setTranslationY(deltaY);

    if (ev.getAction() == MotionEvent.ACTION_UP) {
      // Velocity in pixels per second, capped at the platform maximum.
      velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
      float velocityX = velocityTracker.getXVelocity();
      float velocityY = velocityTracker.getYVelocity();

      if (Math.abs(velocityX) > minFlingVelocity ||
          Math.abs(velocityY) > minFlingVelocity) {
        animateAway(velocityX, velocityY);
      } else {
        animateBack();
      }

      velocityTracker.recycle();
    } else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
      animateBack();
      velocityTracker.recycle();
    }

    parent.invalidate();
    invalidate();

    return true;
  }

  /**
   * Attached only to the x animator: both animators share duration and interpolator, so one
   * invalidate per frame keeps the scrim in step.
   */
  private ValueAnimator.AnimatorUpdateListener invalidateOnUpdate = new ValueAnimator.AnimatorUpdateListener() {
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
      invalidate();
    }
  };

  private void animateBack() {
    ObjectAnimator xAnim = ObjectAnimator.ofFloat(contentView, View.TRANSLATION_X, 0);
    ObjectAnimator yAnim = ObjectAnimator.ofFloat(contentView, View.TRANSLATION_Y, 0);
    xAnim.addUpdateListener(invalidateOnUpdate);
    AnimatorSet anim = new AnimatorSet();
    anim.playTogether(xAnim, yAnim);
    anim.setDuration(300);
    anim.setInterpolator(new DecelerateInterpolator(2.0f));
    anim.start();
  }

  private void animateAway(float velocityX, float velocityY) {
    float targetX;
    float targetY;
    // Moves one full width or height along the faster axis and scales the other axis by the
    // velocity ratio to keep the direction; e.g. vx=2000, vy=-1000 on an 800 px wide card gives
    // targetX=800, targetY=-400. The divisor is never zero because the larger component has passed
    // the fling threshold.
    if (Math.abs(velocityX) > Math.abs(velocityY)) {
      targetX = Math.signum(velocityX) * getWidth();
      targetY = Math.signum(velocityY) * (Math.abs(velocityY) / Math.abs(velocityX)) * Math.abs(targetX);
    } else {
      targetY = Math.signum(velocityY) * getHeight();
      targetX = Math.signum(velocityX) * (Math.abs(velocityX) / Math.abs(velocityY)) * Math.abs(targetY);
    }

    ObjectAnimator xAnim = ObjectAnimator.ofFloat(contentView, View.TRANSLATION_X, targetX);
    ObjectAnimator yAnim = ObjectAnimator.ofFloat(contentView, View.TRANSLATION_Y, targetY);
    xAnim.addUpdateListener(invalidateOnUpdate);
    AnimatorSet anim = new AnimatorSet();
    anim.playTogether(xAnim, yAnim);
    anim.setDuration(300);
    anim.setInterpolator(new DecelerateInterpolator(2.0f));
    anim.start();
    anim.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        parent.pop();
      }
    });
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    float translationX = contentView.getTranslationX();
    float translationY = contentView.getTranslationY();

    // Alpha falls linearly from 100 at rest to 0 at 80% of the diagonal; e.g. a 600x800 view gives
    // maxDistance 800, so a 400 px drag gives t=0.5 and alpha 50. The scrim is drawn before the
    // children, so the content stays on top.
    double maxDistance = Math.hypot(getWidth(), getHeight()) * 0.8f;
    double t = 1 - Math.min(Math.hypot(translationX, translationY), maxDistance) / maxDistance;
    canvas.drawARGB((int) (100 * t), 0, 0, 0);

    super.dispatchDraw(canvas);
  }

}
