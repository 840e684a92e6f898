package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.pririvik.qiyuxing.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MoeNativeActivityTest {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("PlayerPrefs", Context.MODE_PRIVATE);
    }

    private static void assertEntersGame(ShadowActivity launcher) {
        // Most recent first: MainActivity was started after UnityPlayerActivity.
        assertEquals(MainActivity.class.getName(), launcher.getNextStartedActivity().getComponent().getClassName());
        assertEquals(UnityPlayerActivity.class.getName(), launcher.getNextStartedActivity().getComponent().getClassName());
        assertNull(launcher.getNextStartedActivity());
    }

    @Test
    public void acceptingIsStoredAndEntersTheGameNowAndOnEveryLaunch() {
        MoeNativeActivity first = Robolectric.buildActivity(MoeNativeActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("欢迎来到齐驭行", shadowOf(dialog).getTitle());
        assertFalse(shadowOf(dialog).isCancelable());
        assertNull(shadowOf(first).getNextStartedActivity());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs(first).getBoolean("PrivacyAcceptedKey", false));
        assertEntersGame(shadowOf(first));

        MoeNativeActivity second = Robolectric.buildActivity(MoeNativeActivity.class).setup().get();
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertEntersGame(shadowOf(second));
    }

    @Test
    public void decliningFinishesStoresNothingAndAsksAgain() {
        MoeNativeActivity first = Robolectric.buildActivity(MoeNativeActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.isFinishing());
        assertFalse(prefs(first).contains("PrivacyAcceptedKey"));
        assertNull(shadowOf(first).getNextStartedActivity());

        Robolectric.buildActivity(MoeNativeActivity.class).setup();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(again != dialog && again.isShowing());
    }
}
