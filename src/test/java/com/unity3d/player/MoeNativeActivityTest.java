/*
 * Tests the privacy notice that MoeNativeActivity shows before the game. On a launch without
 * stored consent it shows a dialog that cannot be cancelled, with a WebView loading
 * privacyContext. Accepting stores PrivacyAcceptedKey in PlayerPrefs, starts MainActivity and
 * finishes, and later launches skip the dialog. Declining finishes without storing anything, so
 * the next launch asks again.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.webkit.WebView;

import com.pririvik.qiyuxing.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MoeNativeActivityTest {

    private static MoeNativeActivity launch() {
        return Robolectric.buildActivity(MoeNativeActivity.class).setup().get();
    }

    private static AlertDialog press(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("欢迎来到齐驭行", shadowOf(dialog).getTitle());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(button).performClick();
        // The click's work is posted to the main looper, so it is run before the caller checks its
        // effects.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private static void assertEntersGame(MoeNativeActivity launcher) {
        assertEquals(MainActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        // The second read being null proves MainActivity was the only activity started.
        assertNull(shadowOf(launcher).getNextStartedActivity());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void acceptingIsStoredAndEntersTheGameNowAndOnEveryLaunch() {
        MoeNativeActivity first = launch();
        // Nothing starts while the notice waits for an answer.
        assertNull(shadowOf(first).getNextStartedActivity());
        WebView notice = (WebView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertEquals(first.privacyContext, shadowOf(notice).getLastLoadDataWithBaseURL().data);
        AlertDialog dialog = press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(first.getSharedPreferences("PlayerPrefs", 0).getBoolean("PrivacyAcceptedKey", false));
        assertEntersGame(first);

        MoeNativeActivity second = launch();
        // The latest dialog is still the first one, so the second launch showed no notice.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertEntersGame(second);
    }

    @Test
    public void decliningFinishesStoresNothingAndAsksAgain() {
        MoeNativeActivity first = launch();
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(first.isFinishing());
        // Declining writes no key at all, not even a false value.
        assertTrue(first.getSharedPreferences("PlayerPrefs", 0).getAll().isEmpty());
        assertNull(shadowOf(first).getNextStartedActivity());

        launch();
        // press asserts that a fresh notice is showing, so consent was asked again.
        press(AlertDialog.BUTTON_NEGATIVE);
    }
}
