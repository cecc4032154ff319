/*
 * Animates a burst of ten star sprites thrown from one point and pulled back down by a fixed
 * gravity. emit sets the origin and launches the particles, draw renders each particle and then
 * advances it one frame, and allFinished reports when all have left the area given to init or
 * setPosition. init must run before draw to load the static bitmap, which is decoded once and
 * shared by all instances.
 */
package com.galnono.android.game.sudoku.ui.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.galnono.android.game.sudoku.DrawableRes;

import java.util.ArrayList;
import java.util.List;

public class StarEffect extends PositionedEffect {
    int startX;
    int startY;
    List<StarParticle> particles = null;
    Matrix matrix = new Matrix();
    static Bitmap starBitmap;
    static double gravity = 1.256;

    class StarParticle {
        public double baseY;
        int frame = 0;
        public double particleX;
        public double particleY;
        double velX;
        double velY;
        float scale;

        public StarParticle() {
        }

        public boolean isOffScreen() {
            // The top edge is not checked, so a star above the area stays live until it falls past
            // the bottom or crosses a side.
            return this.particleX < 0.0d || this.particleX > StarEffect.this.areaWidth || this.particleY > StarEffect.this.areaHeight;
        }

        public void launch() {
            this.particleX = StarEffect.this.startX;
            this.particleY = StarEffect.this.startY;
            this.baseY = StarEffect.this.startY;
            // The random ranges are scale 1.4 to under 1.5, angle 45 to 84 degrees, speed 18 to
            // 37, and upward speed 15.8 to under 30.8. For example, angle 60 and speed 20 give
            // velX = 20 * cos 60 = 10 pixels per frame, with the sign flipped half the time.
            this.scale = (StarEffect.random.nextFloat() / 10.0f) + 1.4f;
            int angle = StarEffect.random.nextInt(40) + 45;
            int speed = StarEffect.random.nextInt(20) + 18;
            double radians = Math.toRadians(angle);
            double cos = Math.cos(radians);
            this.velX = speed * cos;
            double lift = StarEffect.random.nextFloat() * 15.0f;
            this.velY = -(lift + 15.8d);
            if (StarEffect.random.nextBoolean()) {
                this.velX = -this.velX;
            }
            this.frame = 0;
        }

        public void draw(Canvas canvas) {
            if (!isOffScreen()) {
                StarEffect.this.matrix.reset();
                StarEffect.this.matrix.preScale(this.scale, this.scale, (int) this.particleX, (int) this.particleY);
                // Centres the bitmap on the particle and scales it about that point; the reset
                // clears the previous particle's transform.
                StarEffect.this.matrix.preTranslate((int) this.particleX - (StarEffect.starBitmap.getWidth() / 2),
                                                    (int) this.particleY - (StarEffect.starBitmap.getHeight() / 2));
                canvas.drawBitmap(StarEffect.starBitmap, StarEffect.this.matrix, null);
                this.frame++;
                this.particleX += this.velX;
                // Vertical position follows a parabola: y = y0 + t * (vy + g / 2 * t)
                double elapsed = this.frame * 10 / 5.0f;
                // Each frame counts as 2 time units. With velY -20, frame 1 gives t = 2 and y =
                // baseY + 2 * (-20 + 1.256), about baseY - 37.5. The star peaks near t = 16, about
                // frame 8.
                this.particleY = this.baseY + (elapsed * (this.velY + ((0.5d * StarEffect.gravity) * elapsed)));
            }
        }
    }

    @Override
    public void init(Context context, int w, int h) {
        super.init(context, w, h);
        if (starBitmap == null) {
            starBitmap = BitmapFactory.decodeResource(context.getResources(), DrawableRes.sudoku_animation_star);
        }
    }

    public void emit(int x, int y) {
        this.startX = x;
        this.startY = y;
        if (this.particles == null) {
            this.particles = new ArrayList<>();
            for (int i = 0; i < 10; i++) {
                StarParticle particle = new StarParticle();
                particle.launch();
                this.particles.add(particle);
            }
            // Later calls relaunch the same ten particles from the new origin and reset their
            // frames.
            return;
        }
        for (int i = 0; i < 10; i++) {
            this.particles.get(i).launch();
        }
    }

    @Override
    public void setPosition(int w, int h) {
        super.setPosition(w, h);
    }

    public void draw(Canvas canvas) {
        int i = 0;
        while (this.particles != null && i < 10) {
            this.particles.get(i).draw(canvas);
            i++;
        }
    }

    public boolean allFinished() {
        int i = 0;
        // Before any emit the list is null, so this returns true.
        while (this.particles != null && i < this.particles.size()) {
            if (!this.particles.get(i).isOffScreen()) {
                return false;
            }
            i++;
        }
        return true;
    }
}
