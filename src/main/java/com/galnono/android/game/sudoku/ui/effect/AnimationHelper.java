/*
 * Each effect adds a temporary child to the shared FrameLayout, drives it with an animator, then
 * removes that child in the end callback before calling the caller's Runnable. Both effects read
 * the container's current size and window position, so they need a container that has been laid
 * out; before layout both sizes are 0. Nothing is kept between calls, so effects may overlap, and
 * each one owns only the view it added.
 */
package com.galnono.android.game.sudoku.ui.effect;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Plays effects in the overlay above the game screen: the win burst of stars, and a reward image
 * that flies onto its target view. Each effect removes its own view and then runs its callback.
 */
public class AnimationHelper {
    /**
     * Parent of every effect view; an effect adds and removes only its own child and never touches
     * the others.
     */
    private final FrameLayout container;

    public AnimationHelper(FrameLayout container) {
        this.container = container;
    }

    /**
     * Three star bursts across the middle of the overlay, for a second and a half.
     */
    public void playWinAnimation(Runnable onEnd) {
        Context context = container.getContext();
        int w = container.getWidth();
        int h = container.getHeight();
        StarEffect[] effects = new StarEffect[3];
        for (int i = 0; i < effects.length; i++) {
            effects[i] = new StarEffect();
            effects[i].init(context, w, h);
            // Bursts sit at a quarter, a half and three quarters of the width, on the vertical
            // centre: with w = 800 and h = 600 they are at (200, 300), (400, 300) and (600, 300).
            effects[i].emit(w * (i + 1) / 4, h / 2);
        }
        // A full-size view whose only job is to paint the three effects; each invalidate from the
        // animator repaints them.
        View view = new View(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                for (StarEffect effect : effects) {
                    effect.draw(canvas);
                }
            }
        };
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The animated value itself is never read; the animator only times 1500 ms of redraws and
        // fires the end callback.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(1500);
        animator.addUpdateListener(animation -> view.invalidate());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                container.removeView(view);
                // onEnd must not be null here, while play accepts a null callback.
                onEnd.run();
            }
        });
        animator.start();
    }

    /**
     * The image starts at the middle of the overlay and moves onto the centre of target while its
     * scale goes from 1 to scaleStep.
     */
    public void play(int drawableRes, View target, Runnable onEnd, float scaleStep) {
        ImageView image = new ImageView(container.getContext());
        image.setImageResource(drawableRes);
        // The image gets the platform's launcher-icon size in pixels, whatever the drawable's own
        // size.
        int size = target.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
        container.addView(image, new FrameLayout.LayoutParams(size, size));
        int[] from = new int[2];
        int[] to = new int[2];
        // The difference between the two window positions converts the target's place into
        // container coordinates: with the container at (0, 100) and the target at (300, 900), the
        // image ends at x 300, y 800 plus the centring offsets.
        container.getLocationInWindow(from);
        target.getLocationInWindow(to);
        image.setX((container.getWidth() - size) / 2f);
        image.setY((container.getHeight() - size) / 2f);
        // Scaling pivots on the view's centre by default, so the growing or shrinking image stays
        // centred on the target.
        image.animate()
                .x(to[0] - from[0] + (target.getWidth() - size) / 2f)
                .y(to[1] - from[1] + (target.getHeight() - size) / 2f)
                .scaleX(scaleStep)
                .scaleY(scaleStep)
                .setDuration(800)
                .withEndAction(() -> {
                    container.removeView(image);
                    if (onEnd != null) {
                        onEnd.run();
                    }
                });
    }
}
