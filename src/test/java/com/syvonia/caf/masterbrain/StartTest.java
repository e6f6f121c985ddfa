/*
 * Starts whatever activity the manifest marks as launcher, draws its window into a PNG and checks
 * that the login form's controls are shown. NATIVE graphics mode makes Robolectric really render,
 * so the image holds real pixels.
 */
package com.syvonia.caf.masterbrain;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/** The app's start here: launches the manifest's launcher activity and saves its window as target/start.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest extends AppTest {

    @Test
    public void launcherShowsTheLoginScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(PicassoProvider.class, app.getPackageName() + ".com.squareup.picasso");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
        idle();
        View window = activity.getWindow().getDecorView();
        // At xhdpi a dp is two pixels, so a decor view spanning the 360 by 640 dp screen gives a
        // 720 by 1280 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The path is relative to the working directory; a missing target folder makes
        // FileOutputStream throw.
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        for (int id : new int[] {R.id.login_input_email, R.id.login_input_password, R.id.loginButton,
                R.id.loginWithGoogle, R.id.forgetPasswordTextView, R.id.createAccountButton}) {
            // isShown is true only when the view and all its ancestors are visible and it is
            // attached to a window.
            assertTrue(activity.findViewById(id).isShown());
        }
    }
}
