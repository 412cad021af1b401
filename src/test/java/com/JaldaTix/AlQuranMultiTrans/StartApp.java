/*
 * Runs the app once to look at it and asserts nothing: it prints the server URL, the screen's
 * texts and, if a dialog is showing, the dialog's texts. Using native graphics, it draws the
 * window into a bitmap, draws any open dialog centred over it, and saves the result as a PNG.
 */
package com.JaldaTix.AlQuranMultiTrans;

import static com.JaldaTix.AlQuranMultiTrans.AppTestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app in Robolectric, the Android host here: the content server stand-in on this
 * machine, storage granted, the surah list launched. Prints what the screen shows and writes
 * target/screen.png. Run: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        startServer();
        System.out.println("Content server: " + app().getSharedPreferences("My_Data", 0).getString("server_url", ""));
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        QuranSurahListActivity activity = launch().get();
        View screen = activity.getWindow().getDecorView();
        System.out.println("Screen: " + texts(screen));
        // The bitmap takes the decor view's laid-out size, so it is created only after launch has
        // laid out the window.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogView = dialog.getWindow().getDecorView();
            System.out.println("Dialog: " + texts(dialogView));
            // The dialog has its own window, so it is drawn on its own, moved by half the size
            // difference to centre it; a 400-wide dialog on a 480-wide screen moves right by 40.
            canvas.translate((screen.getWidth() - dialogView.getWidth()) / 2f, (screen.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/screen.png");
        stopServer();
    }
}
