/*
 * Shared steps for the user-centre tests, all run on the Robolectric main thread. login() must run
 * before LoginActivity is built, so that the activity finds the stored session. started() and
 * tap() then drive whatever that activity opens. started() consumes Robolectric's queue of started
 * activities, so an intent it skips is gone for any later call.
 */
package com.zs0760.ime.usercentre;

import static com.zs0760.ime.Start.waitUntil;
import app.api.ApiCalls;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.api.ImeService;
import com.zs0760.ime.App;
import com.zs0760.ime.api.model.AuthResult;

import java.util.function.Predicate;


import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


/** Shared steps of the user-centre tests: the stand-in, a phone login through it, waiting, and tapping texts. */
final class UC {
    private UC() { }

    /**
     * Runs one ApiCalls.Suspend call to its result and rethrows InterruptedException unchecked, so
     * lambdas in tests need not declare it.
     */
    static <T> T call(ApiCalls.Suspend<T> f) {
        try {
            return ApiCalls.call(f);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** The phone-token login LoginActivity makes, stored as it stores it. */
    static AuthResult login() {
        AuthResult auth;
        try {
            auth = ApiCalls.phoneLogin(new ImeService(), "");
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        // The result is put on the App instance, which the tests read back through getAuthResult
        // and getAccessToken.
        App.Companion.getInstance().setAuthResult(auth);
        return auth;
    }

    /** The next started activity that matches, skipping others (such as the first-run input settings). */
    static Intent started(Predicate<Intent> match) {
        // A one-element array lets the lambda hand the match out, since a captured local must stay
        // effectively final.
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            Intent i;
            // Each getNextStartedActivity removes one intent, so non-matching intents are used up
            // here; an empty queue returns false and leaves waitUntil to poll again.
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (match.test(i)) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    static Intent started(Class<?> activity) {
        // Only explicit intents can match, and only by their full class name; an intent with no
        // component is skipped.
        return started(i -> i.getComponent() != null && i.getComponent().getClassName().equals(activity.getName()));
    }

    static View dialogView() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Gives null both when no dialog was ever shown and when the latest one is dismissed, so
        // callers can poll it with waitUntil.
        return d == null || !d.isShowing() ? null : d.getWindow().getDecorView();
    }

    /**
     * Depth-first in child order, comparing whole texts exactly, so the first view whose full text
     * equals the given text wins.
     */
    static TextView find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Taps the text as a user would: the nearest view that takes the click. */
    static void tap(View root, String text) {
        View v = find(root, text);
        if (v == null) fail("no \"" + text + "\" shown");
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }
}
