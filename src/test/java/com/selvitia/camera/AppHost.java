package com.selvitia.camera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvitia.camera.allwinner.AllwinnerCameraRun;
import com.selvitia.camera.amba.AmbaCameraRun;
import com.selvitia.camera.ly.LYCameraRun;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's host here: brings up a camera stand-in of the family that the system property family
 * names (amba, the default: an SJ8 Pro; ly: the model -Dmodel names, sj8air by default; allwinner),
 * its card holding a few photos made here, and puts the phone on its Wi-Fi, starts the launcher
 * activity that the manifest names, lets the splash pass, connects from the home screen as a user
 * does, and reports the screen that opened (activity, visible texts, a PNG).
 * Run with: mvn -B test -Dtest=AppHost [-Dfamily=ly [-Dmodel=sj9] | -Dfamily=allwinner]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void start() throws Exception {
        // Default family: amba.
        String family = System.getProperty("family", "amba");
        boolean ly = family.equals("ly");
        boolean allwinner = family.equals("allwinner");
        File card = new File("target/app-card");
        File media = new File(card, ly ? "DCIM/PHOTO" : allwinner ? "photo" : "DCIM/100MEDIA");
        media.mkdirs();
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < colours.length; i++) {
            // Three solid 640x480 photos, red, green and blue, so each is told apart on the
            // screen.
            Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
            photo.eraseColor(colours[i]);
            // i = 0..2 gives names ending _001 to _003; upper-case .JPG except for allwinner.
            try (FileOutputStream out = new FileOutputStream(new File(media, allwinner ? "20240101_12000" + i + "_00" + (i + 1) + ".jpg" : "2024_0101_12000" + i + "_00" + (i + 1) + ".JPG"))) {
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        try (CameraRun<?> camera = ly ? new LYCameraRun(System.getProperty("model", "sj8air"), card)
                : allwinner ? new AllwinnerCameraRun(card) : new AmbaCameraRun("sj8pro", card)) {
            Application app = RuntimeEnvironment.getApplication();
            Activity activity = CameraRun.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            System.out.println("launcher: " + activity.getClass().getName());
            // Moves the looper clock by 1 s so the splash's delayed start of the next screen
            // fires.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // The screen the splash started becomes the home from which connect taps through.
            activity = CameraRun.connect(CameraRun.start(shadowOf(activity).getNextStartedActivity()));
            View root = activity.getWindow().getDecorView();
            StringBuilder texts = new StringBuilder();
            collectTexts(root, texts);
            File png = new File("target/app-start.png");
            // Needs a laid-out root: a zero width or height makes createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen: " + activity.getClass().getName());
            System.out.println("texts:" + texts);
            System.out.println("picture: " + png.getAbsolutePath());
        }
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // isShown also checks ancestors, so hidden branches are skipped whole.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
