/*
 * Checks MainActivity's drawer navigation, its share, rate, more-apps and wiki intents, and the
 * back-button flow. The helpers work together: shown idles the looper and returns whatever
 * fragment sits in main_container, select fires a drawer menu item as a tap would, and title reads
 * the action bar. The tests also read static state set when MainActivity starts: the application
 * context, the shared text-to-speech engine and the SettingsFragment values loaded from
 * preferences. Because controller.recreate returns a new instance, tests that rotate reassign
 * activity before reading anything from it.
 */
package com.caldarex.suryanamaskar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The controller is kept so tests can recreate the activity the way a configuration change
     * does.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private MainActivity activity = controller.get();

    private Fragment shown() {
        // Fragment replacement is committed asynchronously; idling runs the pending transaction
        // before the lookup.
        ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    private void select(int itemId) {
        // performIdentifierAction runs the same handler a tap on the drawer item would, with no
        // flags.
        activity.navigationView.getMenu().performIdentifierAction(itemId, 0);
    }

    private String title() {
        return activity.getSupportActionBar().getTitle().toString();
    }

    @Test
    public void startShowsHomeWithStoredSettingsAndSurvivesRotation() {
        assertTrue(shown() instanceof HomeFragment);
        assertEquals(activity.getString(R.string.main_yoga_name), title());
        assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
        // MainActivity keeps the application context in a static field; the phone-call test later
        // reaches the telephony service through it.
        assertEquals(activity.getApplicationContext(), MainActivity.context);
        assertFalse(shadowOf(MainActivity.textToSpeechMain).isShutdown());
        // With empty preferences, start-up leaves pose time 5, ready time 7, rounds 3 and all
        // three switches on.
        assertEquals(5, SettingsFragment.yogaTimer);
        assertEquals(7, SettingsFragment.yogaTimer_Ready);
        assertEquals(3, SettingsFragment.repeatValue);
        assertTrue(SettingsFragment.soundON && SettingsFragment.speakON && DetailsActivity.autoRepeat);

        // After recreation the restored state must not gain a second Home fragment; the loop below
        // skips null slots in the fragment list and expects exactly one.
        activity = controller.recreate().get();
        assertTrue(shown() instanceof HomeFragment);
        int fragments = 0;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (fragment != null) fragments++;
        assertEquals(1, fragments);
    }

    @Test
    public void drawerScreensReplaceTheFragmentAndSetTheTitle() {
        // Each row holds a drawer item id, the fragment class expected in the container and the
        // title string; About keeps the app name as its title, and Home comes last so the loop
        // ends on the start screen.
        Object[][] screens = {
                {R.id.settingsMenu, SettingsFragment.class, R.string.settingsHead},
                {R.id.aboutMenu, AboutFragment.class, R.string.main_yoga_name},
                {R.id.benefitsMenu, BenefitsFragment.class, R.string.benifitsHead},
                {R.id.precautionMenu, PrecautionFragment.class, R.string.precautionsHead},
                {R.id.homeMenu, HomeFragment.class, R.string.main_yoga_name}};
        for (Object[] screen : screens) {
            select((Integer) screen[0]);
            assertEquals(screen[1], shown().getClass());
            assertEquals(activity.getString((Integer) screen[2]), title());
        }
    }

    @Test
    public void drawerLinksSendTheirIntentsAndToasts() {
        // The store links are checked against this app id string.
        String appId = activity.getString(R.string.APP_ID);

        select(R.id.shareMenu);
        // Sharing goes through a chooser, so the plain-text send intent is read from the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(activity.getString(R.string.SHARESUBJECT), share.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // The share text is the SHARETEXT string, a space, then a link ending in the app id.
        assertTrue(text.startsWith(activity.getString(R.string.SHARETEXT) + " "));
        assertTrue(text.endsWith("id=" + appId));
        assertEquals(activity.getString(R.string.TOAST_SHARE_APP), ShadowToast.getTextOfLatestToast());

        select(R.id.rateMenu);
        // Rating opens the market scheme URI for this app id directly.
        assertEquals("market://details?id=" + appId, shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(activity.getString(R.string.TOAST_RATE_APP), ShadowToast.getTextOfLatestToast());

        select(R.id.moreApps);
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("developer?id="));
        assertEquals(activity.getString(R.string.TOAST_MORE_APP), ShadowToast.getTextOfLatestToast());

        select(R.id.wikiMenu);
        Intent wiki = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, wiki.getAction());
        assertEquals(activity.getString(R.string.WIKI_LINK), wiki.getDataString());
        assertEquals(activity.getString(R.string.TOAST_WIKI_LINK), ShadowToast.getTextOfLatestToast());
        // Link items start activities and show toasts but leave the fragment in the container
        // unchanged.
        assertTrue(shown() instanceof HomeFragment);
    }

    @Test
    public void backReturnsHomeFromASubScreenThenAsksToCloseAlsoAfterRotation() {
        // Opening a sub-screen and then recreating checks back handling against the restored
        // fragment, not only a freshly added one.
        select(R.id.benefitsMenu);
        activity = controller.recreate().get();
        // Something must be spoken so that the stop assertion below shows back stops speech.
        MainActivity.textToSpeechMain.speak("text", 0, null);
        // First back from a sub-screen returns to Home and stops speech instead of showing the
        // close dialog.
        activity.onBackPressed();
        assertTrue(shown() instanceof HomeFragment);
        assertEquals(activity.getString(R.string.main_yoga_name), title());
        assertTrue(shadowOf(MainActivity.textToSpeechMain).isStopped());

        // Back on Home asks with a dialog; its negative button dismisses it and leaves the
        // activity running.
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs any work the click posted before the finishing check.
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());

        // This time the positive button shuts the engine down and finishes the activity.
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(MainActivity.textToSpeechMain).isShutdown());
        assertTrue(activity.isFinishing());
    }
}
