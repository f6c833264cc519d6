/*
 * Renders the start screen under native graphics so that drawing the decor view produces real
 * pixels. It writes those pixels as a PNG, then walks the view tree printing visible texts, any
 * dialog message and the screen the activity started next.
 */
package com.ALDAREL.MARBLEVISITOR.NM;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Not a test: the README's start command. Launches the start screen (Main2Activity) as the
 * launcher would, saves it as target/start-screen.png and prints its texts.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        // idle() runs before the capture, so work posted during startup shows in the picture and
        // in the printed texts.
        Activity activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        idle();
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; a view of width or height 0 would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws; try-with-resources
        // closes the file even if compress fails.
        try (FileOutputStream png = new FileOutputStream("target/start-screen.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("Start screen saved as target/start-screen.png; its texts:");
        printTexts(screen);
        if (alertMessage() != null) {
            System.out.println("Dialog: " + alertMessage());
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        // An explicit intent prints its class name; an implicit one, such as a view intent, prints
        // its action and data instead.
        System.out.println("Next screen: " + (next == null ? "none" : next.getComponent() != null
                ? next.getComponent().getClassName() : next.getAction() + " " + next.getData()));
    }

    /**
     * Depth-first walk: a TextView, including a Button, prints only if isShown is true, meaning it
     * and every ancestor are visible. Any other group is recursed into, and hidden descendants
     * then fail isShown.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
