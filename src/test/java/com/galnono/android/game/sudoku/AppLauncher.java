/*
 * Takes the activity class from the launch intent, so a change of the launcher entry in the
 * manifest needs no change here. NATIVE graphics mode makes the bitmap hold real rendered pixels,
 * and the w360dp-h720dp qualifier fixes the screen size and so the picture size. The file is
 * written and the texts are printed only after the looper has run the frames, so both show the
 * settled screen.
 */
package com.galnono.android.game.sudoku;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start, with Robolectric as the host: boots the application and the launcher activity that
 * the manifest names, runs the main looper past the launch delay, writes a picture of the screen
 * (with the dialog that is up, if any) to target/screen.png and prints the texts on it.
 * Not part of the test run: mvn -B test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This is null when the manifest has no launcher entry, and the next line then fails with
        // a NullPointerException.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass fails right here with a ClassCastException if the named class is not an
        // Activity.
        Class<? extends Activity> main = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, postCreate, resume and visible, so the decor view is attached
        // and measured before anything is drawn.
        Activity activity = Robolectric.buildActivity(main, intent).setup().get();
        // Advances the looper clock by 3 s, running every task posted with a delay up to that.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        // Robolectric draws no frames by itself: draw two seconds of them, as a display would.
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // 120 frames 16 ms apart cover 1920 ms; each draw paints over the last one, so the bitmap
        // ends up with only the final frame.
        for (int frame = 0; frame < 120; frame++) {
            screen.draw(canvas);
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
        System.out.println("Screen of " + app.getClass().getName() + " / " + main.getName() + ":");
        printTexts(screen);
        // Only the most recent dialog is drawn; an older dialog that is still showing is left out.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            // Centres the dialog on the screen: a 1080 px wide screen with a 900 px wide dialog
            // gives a 90 px shift; the shift also stays on the canvas.
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            System.out.println("Dialog " + dialog.getClass().getName() + ":");
            printTexts(window);
        }
        // The path is relative to the working directory, and the target folder must already exist
        // or the stream fails to open.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/screen.png");
    }

    private static void printTexts(View view) {
        // isShown is false when the view or any of its ancestors is not visible, so a hidden
        // branch is skipped whole.
        if (!view.isShown()) {
            return;
        }
        // Buttons and EditTexts are TextViews too, so their texts are printed as well; empty texts
        // are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
