// Stand-in for the ViewRevealAnimator library (it.sephiroth.android.library.viewrevealanimator),
// which can't be had here. Like a ViewFlipper it shows one of its children at a time; moving to
// another child can reveal it in a growing circle from a given point over the child shown before.
// The listener hears when a reveal starts and when it ends; setDisplayedChild's index wraps around,
// as in ViewAnimator.
package it.sephiroth.android.library.viewrevealanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ViewRevealAnimator extends FrameLayout {

    public interface OnViewAnimationListener {
        /** A reveal starts. */
        void onViewAnimationStart();

        /** A reveal has ended. */
        void onViewAnimationEnd();
    }

    private int displayed = 0;
    /** The child left under a running reveal, -1 when there is none. */
    private int previous = -1;
    private boolean animateFirstView = false;
    private boolean firstViewShown = false;
    private OnViewAnimationListener listener;
    private ValueAnimator reveal;
    private float revealX, revealY, revealRadius;
    private final Path clip = new Path();

    public ViewRevealAnimator(Context context) {
        super(context);
        setChildrenDrawingOrderEnabled(true);
    }

    public ViewRevealAnimator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChildrenDrawingOrderEnabled(true);
    }

    /** Whether the child shown first is revealed (from the centre) when the view comes on screen. */
    public void setAnimateFirstView(boolean animateFirstView) {
        this.animateFirstView = animateFirstView;
    }

    public void setOnViewAnimationListener(OnViewAnimationListener listener) {
        this.listener = listener;
    }

    /** The index of the child shown. */
    public int getDisplayedChild() {
        return displayed;
    }

    /**
     * Shows the child at index (past the last comes the first, before the first the last). With
     * animate it is revealed from origin (the centre when origin is null) over the child shown
     * before; a reveal still running is ended first.
     */
    public void setDisplayedChild(int index, boolean animate, Point origin) {
        int count = getChildCount();
        if (count == 0)
            return;
        if (index >= count)
            index = 0;
        else if (index < 0)
            index = count - 1;
        if (index == displayed)
            return;
        if (reveal != null)
            reveal.end();
        previous = displayed;
        displayed = index;
        if (animate) {
            startReveal(origin);
        } else {
            previous = -1;
            updateVisibility();
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        updateVisibility();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (animateFirstView && !firstViewShown) {
            firstViewShown = true;
            post(new Runnable() {
                @Override
                public void run() {
                    if (reveal == null && getChildCount() > 0)
                        startReveal(null);
                }
            });
        }
    }

    private void updateVisibility() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == displayed || i == previous ? View.VISIBLE : View.GONE);
        }
    }

    private void startReveal(Point origin) {
        updateVisibility();
        int width = getWidth();
        int height = getHeight();
        revealX = origin != null ? origin.x : width / 2f;
        revealY = origin != null ? origin.y : height / 2f;
        // The circle grows until it reaches the farthest corner.
        float dx = Math.max(revealX, width - revealX);
        float dy = Math.max(revealY, height - revealY);
        float maxRadius = (float) Math.sqrt(dx * dx + dy * dy);
        revealRadius = 0;

        reveal = ValueAnimator.ofFloat(0, maxRadius);
        reveal.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
        reveal.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                revealRadius = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        reveal.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null)
                    listener.onViewAnimationStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                reveal = null;
                previous = -1;
                updateVisibility();
                invalidate();
                if (listener != null)
                    listener.onViewAnimationEnd();
            }
        });
        reveal.start();
    }

    /** The child being shown is drawn last, so a reveal lies over the child shown before. */
    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        if (displayed >= childCount)
            return drawingPosition;
        if (drawingPosition == childCount - 1)
            return displayed;
        return drawingPosition < displayed ? drawingPosition : drawingPosition + 1;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (reveal != null && child == getChildAt(displayed)) {
            int save = canvas.save();
            clip.reset();
            clip.addCircle(revealX, revealY, revealRadius, Path.Direction.CW);
            canvas.clipPath(clip);
            boolean more = super.drawChild(canvas, child, drawingTime);
            canvas.restoreToCount(save);
            return more;
        }
        return super.drawChild(canvas, child, drawingTime);
    }
}
