/*
 * Shows a stack of circular colour swatches anchored at the bottom, where only the top (last)
 * child is visible while collapsed. Tapping while collapsed fans all swatches upward; tapping
 * while expanded moves the tapped swatch to the top, reports its colour to the listener and
 * collapses. Each swatch keeps its colour as its tag, and the public expanded flag tells callers
 * which state the picker is in. A listener must be set before a colour is picked, because
 * onColorClicked calls it without a null check.
 */
package io.rita.rita;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class ColorPicker extends FrameLayout {

  public interface OnColorPickedListener {
    void onColorPicked(int color);
  }

  private OnColorPickedListener listener;

  public boolean expanded;

  private TimeInterpolator decelerateInterpolator = new DecelerateInterpolator(2.0f);

  public ColorPicker(Context context) {
    super(context);
  }

  public ColorPicker(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ColorPicker(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public ColorPicker(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  /**
   * Used for children added without layout params, which is how setColors adds them, so every
   * swatch is a 40dp square sitting at the bottom.
   */
  @Override
  protected LayoutParams generateDefaultLayoutParams() {
    float density = getResources().getDisplayMetrics().density;
    LayoutParams lp = new LayoutParams((int) (40 * density), (int) (40 * density));
    lp.gravity = Gravity.BOTTOM;
    return lp;
  }

  public void contract() {
    expanded = false;
    for (int i = 0; i < getChildCount(); i++) {
      ViewPropertyAnimator anim = getChildAt(i)
          .animate()
          .setDuration(200)
          .setInterpolator(decelerateInterpolator)
          .translationY(0);
      // Only the topmost child hides the others when its animation ends; the others get a null
      // listener so that one left from an earlier contract, when the view was on top, does not
      // fire.
      if (i == getChildCount() - 1) {
        anim.setListener(new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            hideAllButTopView();
          }
        });
      } else {
        anim.setListener(null);
      }

    }
  }

  public void expand() {
    expanded = true;
    float density = getResources().getDisplayMetrics().density;
    for (int i = 0; i < getChildCount(); i++) {
      getChildAt(i).setVisibility(VISIBLE);
      getChildAt(i)
          .animate()
          .setDuration(200)
          .setInterpolator(decelerateInterpolator)
          .translationY((getChildCount() - 1 - i) * density * -48);
    }
  }

  private void hideAllButTopView() {
    // Starts at count-2 so the last child, drawn on top, stays visible.
    for (int i = getChildCount() - 2; i >= 0; i--) {
      getChildAt(i).setVisibility(GONE);
    }
  }

  public void setOnColorPickedListener(OnColorPickedListener listener) {
    this.listener = listener;
  }

  private OnClickListener onColorClicked = new OnClickListener() {
    @Override
    public void onClick(View v) {
      if (expanded) {
        // Removing and re-adding puts the view last, which makes it the top swatch that stays
        // visible after contract.
        removeView(v);
        addView(v);
        listener.onColorPicked((int) v.getTag());
        contract();
      } else {
        expand();
      }
    }
  };

  public void setColors(int[] colors) {
    removeAllViews();
    for (final int color : colors) {
      ImageView v = new ImageView(getContext());
      v.setTag(color);
      v.setImageDrawable(getColorCircle(color));
      v.setOnClickListener(onColorClicked);
      // Inserting at index 0 leaves the first colour of the array as the last child, so it is the
      // swatch shown on top.
      addView(v, 0);
    }
    hideAllButTopView();
  }

  private Drawable getColorCircle(final int color) {
    float density = getResources().getDisplayMetrics().density;
    // The darker oval fills the bounds and the base colour is inset 1.5dp inside it, which leaves
    // a darker rim.
    return new LayeredDrawable((int) (1.5 * density), new Drawable[]{
      new ShapeDrawable() {{
        setShape(new OvalShape());
        getPaint().setColor(darkenColor(color));
      }},
      new ShapeDrawable() {{
        setShape(new OvalShape());
        getPaint().setColor(color);
      }}
    });
  }

  private int darkenColor(int color) {
    float[] hsv = new float[3];
    Color.colorToHSV(color, hsv);
    // Scales brightness by 0.8, e.g. a value of 1.0 becomes 0.8, keeping hue and saturation.
    hsv[2] *= 0.8f;
    return Color.HSVToColor(hsv);
  }

  private class LayeredDrawable extends Drawable {

    private final int inset;
    private final Drawable[] drawables;

    public LayeredDrawable(int inset, Drawable[] drawables) {
      this.inset = inset;
      this.drawables = drawables;
    }

    @Override
    public void draw(Canvas canvas) {
      for (Drawable d : drawables) {
        d.draw(canvas);
      }
    }

    @Override
    public void setAlpha(int alpha) {
      for (Drawable d : drawables) {
        d.setAlpha(alpha);
      }
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
      for (Drawable d : drawables) {
        d.setColorFilter(cf);
      }
    }

    @Override
    public int getOpacity() {
      // Reports the first layer's opacity, or 0 (PixelFormat.UNKNOWN) when there are no layers.
      return 0 < drawables.length ? drawables[0].getOpacity() : 0;
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
      super.setBounds(left, top, right, bottom);
      for (int i = 0; i < drawables.length; i++) {
        // Layer i is shrunk by i insets on each side, so later layers sit inside earlier ones.
        drawables[i].setBounds(
            left + inset * i,
            top + inset * i,
            right - inset * i,
            bottom - inset * i);
      }
    }
  }

}
