package com.garreria.zjrapp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garreria.zjrapp.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: the shop server stand-in, then App and the launcher activity in Robolectric (its only
 * way in is a JUnit runner), the home page loaded from the server, its texts printed and a screenshot saved under
 * target/. Not part of the test suite (the suite's start test is MainActivityTest).
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestCase {

    /**
     * Sets the graphics mode before JUnit starts the Robolectric environment, so that drawing the
     * screen into a bitmap gives real pixels.
     */
    public static void main(String[] args) {
        System.setProperty("robolectric.graphicsMode", "NATIVE");
        Result result = JUnitCore.runClasses(StartApp.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        // The exit status is 0 only when the start test passed, so a shell script can check it;
        // any failure trace is printed just above.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        System.out.println("shop server stand-in: " + server.baseUrl());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity main = start(MainActivity.class, launch);
        View screen = main.getWindow().getDecorView();
        // The home page counts as loaded once a price sign shows anywhere on the screen, which
        // happens only after the goods come back from the server.
        waitUntil(() -> texts(screen).contains("¥"));
        StringBuilder shown = new StringBuilder();
        onScreen(screen, shown);
        System.out.println("---- home page ----\n" + shown);
        File png = new File("target/start-screen.png");
        // The @Config qualifiers make the screen 360 × 640 dp at xhdpi, which is 2 px per dp, so
        // the bitmap is at most 720 × 1280 px (the decor view's size).
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    /** The texts a person sees: shown views inside the screen (the pager's other pages are beside it). */
    private static void onScreen(View view, StringBuilder out) {
        // A hidden or fully clipped view ends the walk for its whole subtree; getGlobalVisibleRect
        // is false for the pager's neighbouring pages, which lie beside the screen.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Empty texts are skipped so that they add no blank lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                onScreen(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
