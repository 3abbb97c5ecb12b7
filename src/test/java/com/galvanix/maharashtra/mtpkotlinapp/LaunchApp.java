/*
 * Walks the app's screens in Robolectric as a user launching it would. Each started intent names
 * the next activity class, which is built and brought up; the loop then polls for a further start
 * for up to five seconds. Implicit intents, which have no component, are printed and not followed.
 * When a screen starts nothing within its time, its visible text is printed depth-first and its
 * decor view is drawn at 720 by 1280 into a PNG. The server this method starts is stopped in every
 * case.
 */
package com.galvanix.maharashtra.mtpkotlinapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

/**
 * The README's start command (not part of the test suite): starts the stub server on this
 * machine's default port, launches the app from its launcher activity as a user starts it and
 * follows each screen it opens, then prints what the screen it lands on shows and saves its
 * picture to target/screen.png. Run: mvn -B -o test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Owned by this method alone and stopped in the finally block, even when a screen throws.
        StubServer server = new StubServer(StubServer.DEFAULT_PORT);
        try {
            // MAIN plus LAUNCHER, aimed at SplashActivity, is the intent a launcher tap produces.
            Intent next = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashActivity.class);
            Activity activity = null;
            while (next != null) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                activity = Robolectric.buildActivity(screen, next).setup().get();
                // Five seconds of wall-clock time per screen: a screen that starts nothing within
                // it is taken as the last one.
                long end = System.currentTimeMillis() + 5_000;
                // Cleared so the inner loop keeps polling until a new start appears or time runs
                // out.
                next = null;
                while (next == null && System.currentTimeMillis() < end) {
                    // Idling between polls lets posted messages and finished requests run so the
                    // screen can start its successor.
                    AppTestSupport.idle();
                    next = shadowOf(app).getNextStartedActivity();
                    // An intent without a component cannot be built into an activity here, so it
                    // is only logged and polling goes on.
                    if (next != null && next.getComponent() == null) {
                        System.out.println("(asks: " + next.getAction() + ")");
                        next = null;
                    }
                }
            }
            // activity is never null here, because the outer loop always runs at least once.
            View root = activity.getWindow().getDecorView();
            System.out.println("Screen: " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"");
            print(root);
            // No real window sizes the view tree, so it is measured exactly and laid out by hand;
            // without this the drawing would be empty.
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
            Bitmap picture = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(picture));
            // The path is relative to the working directory, so target must already exist, as it
            // does under a Maven build.
            File file = new File("target", "screen.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: " + file.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    private static void print(View view) {
        // A view that is GONE or INVISIBLE is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText is tested before TextView because it is a subclass; its hint is printed with
        // its contents, even when the field is empty.
        if (view instanceof EditText) {
            System.out.println("  [" + ((EditText) view).getHint() + ": " + ((EditText) view).getText() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
