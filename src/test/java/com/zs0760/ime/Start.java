/*
 * Runs the app by hand under Robolectric. A @BeforeClass starts the StubServer so the app's calls
 * have somewhere to answer them. The test then finds the launcher activity through the package
 * manager, renders it to a PNG, binds the keyboard to a text field and renders that too. The
 * static helpers startKeyboard, press, key, waitUntil and show are shared with other tests, which
 * rely on startKeyboard's order: decoder registered, service set up, window token set, input
 * started, window shown, looper idled.
 */
package com.zs0760.ime;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import android.widget.TextView;

import com.zs0760.ime.widget.KeyButton;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import app.api.ApiCalls;
import server.StubServer;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The README's start command (not part of the test suite): starts the app under Robolectric as Android would,
 * the server stand-in first, then the manifest's Application, then its launcher activity, then the keyboard (IMEService) bound to a text field;
 * saves a screenshot of each to target/ and prints the texts shown, then presses a few keys and prints what the
 * text field holds.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w393dp-h851dp-xxhdpi")
public class Start {
    /** The stand-in of the app's server (stubs/server) starts first; the setting ime.server.url points the app at it. */
    @BeforeClass
    public static void startServer() throws Exception {
        // Kept only in a local variable, so this class never stops it.
        StubServer server = ApiCalls.startServer();
        System.out.println("Server stand-in: " + server.baseUrl());
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher intent comes from the package manager, so this starts whichever activity
        // the app declares as its entry rather than a fixed class.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String name = launch.getComponent().getClassName();
        Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
        // setup takes the activity through create, start, resume and visible. Idling the main
        // looper afterwards lets posted work run before the screenshot.
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        ShadowLooper.idleMainLooper();
        show(activity.getWindow().getDecorView(), "target/start-app.png");

        EditText field = new EditText(activity);
        IMEService ime = startKeyboard(field);
        // The keyboard shows in a window of its own, as the system shows it.
        show(ime.getContainerView().getRootView(), "target/start-keyboard.png");

        // A few key presses, as a finger makes them: English "hi", then a digit from the number keyboard.
        String[] keys = {"KEY_EN", "h", "i", "KEY_NUM", "7"};
        // key returns null when no visible key matches. Order matters: KEY_EN and KEY_NUM are
        // pressed before the letters and the digit they precede are looked up.
        for (String key : keys) press(key(ime, key));
        System.out.println("Pressed " + String.join(" ", keys) + "; the text field holds: " + field.getText());
    }

    /**
     * Binds the keyboard to a text field as the system does: the service and its decoder, the window token, the input,
     * then shows the keyboard's window, which creates its views and starts the input view.
     */
    public static IMEService startKeyboard(EditText field) {
        Application app = RuntimeEnvironment.getApplication();
        // The decoder's binder is registered before the keyboard service is set up, so a bind to
        // PinyinDecoderService gets this binder.
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PinyinDecoderService.class),
                Robolectric.setupService(PinyinDecoderService.class).onBind(null));
        IMEService ime = Robolectric.setupService(IMEService.class);
        // attachToken: Robolectric has no display area to attach the window context to, so the token goes
        // straight to the keyboard's window.
        ReflectionHelpers.callInstanceMethod(ime.getWindow(), "setToken", ClassParameter.from(IBinder.class, new Binder()));
        EditorInfo info = new EditorInfo();
        info.packageName = app.getPackageName();
        // startInput is given the field's own input connection, so committed text lands in the
        // EditText.
        InputMethod method = ime.onCreateInputMethodInterface();

        method.startInput(field.onCreateInputConnection(info), info);
        // What showSoftInput does once the system lets it through.
        ime.showWindow(true);
        // Idling runs the work that showWindow posted, so callers find the views already created.
        ShadowLooper.idleMainLooper();
        return ime;
    }

    /** A tap of a finger on the view: down, then up at the same point. */
    public static void press(View view) {
        long now = SystemClock.uptimeMillis();
        // The centre of the view, in the view's own coordinates, which is what dispatchTouchEvent
        // expects.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        view.dispatchTouchEvent(down);
        // The up comes 50 ms after the down, so the gesture is a short tap.
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(up);
        // MotionEvents come from a pool, so they are recycled once dispatched.
        down.recycle();
        up.recycle();
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper, its clock moving on, until the condition holds (server calls answer on other threads); fails after 10 s. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        // 500 rounds of 20 ms of looper clock make the 10 s limit. The real 20 ms sleep lets
        // answers from other threads arrive between checks.
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        Assert.fail("timed out waiting for " + what);
    }

    public static void waitUntil(BooleanSupplier condition) {
        waitUntil("the condition", condition);
    }

    /** The key of the keyboard shown whose text or tag (KEY_*) is the given one, or null. */
    public static View key(IMEService ime, String textOrTag) {
        // Searches only the key container, so candidate or tool views with the same text never
        // match.
        return find(ime.skbContainer, textOrTag);
    }

    private static View find(View view, String textOrTag) {
        // Views that are not VISIBLE are skipped together with their children, so a key in a
        // hidden layout is not found even if it carries the text.
        if (view.getVisibility() != View.VISIBLE) return null;
        // The tag is compared first. contentEquals compares the key's CharSequence without
        // converting it.
        if (view instanceof KeyButton && (textOrTag.equals(view.getTag())
                || textOrTag.contentEquals(((KeyButton) view).getText()))) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), textOrTag);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void show(View root, String png) throws Exception {
        android.util.DisplayMetrics screen = root.getResources().getDisplayMetrics();
        // The width is exactly the screen's and the height at most the screen's, so a keyboard
        // window measures to its own height rather than the whole screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        // At least 1×1, because createBitmap rejects a zero size when the view measured empty.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(png);
        // Creates the parent directory when it is missing. The path is relative to the working
        // directory.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
        printTexts(root);
    }

    static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        // Prints only non-empty texts of visible views, depth first, indented by two spaces.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
