/*
 * Sends plain text through the system chooser, so the user picks the receiving app every time.
 */
package common.lib.game.android.app.base.util;

import android.content.Context;
import android.content.Intent;

public class ShareUtils {

    /**
     * Offers the text to the apps that take plain text, under the given chooser title.
     */
    public static void shareText(Context context, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The title is used twice: as the subject for apps that read one, and as the chooser's
        // heading.
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(intent, title);
        // NEW_TASK lets callers pass the application context instead of an Activity.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
