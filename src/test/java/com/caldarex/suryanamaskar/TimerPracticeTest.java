/*
 * Runs timed practice in DetailsActivity on Robolectric's paused main looper, advancing virtual
 * time to step the ready countdown, the pose countdowns and the bell. store seeds preferences
 * before startPractice builds MainActivity once, taps Home's timer button and launches
 * DetailsActivity from the captured intent, hooking the bell so bells counts each ring. idle moves
 * the clock, and idleUntilRound polls the round line every 200 ms. Tests cover a full two-round
 * run with its spoken texts, a second run in one process, the auto-repeat switch, pausing during a
 * phone call, and speech after the activity is stopped and resumed.
 */
package com.caldarex.suryanamaskar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TimerPracticeTest {

    private final SharedPreferences prefs =
            RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.MyPREFERENCES, Context.MODE_PRIVATE);
    private MainActivity main;
    private ActivityController<DetailsActivity> controller;
    private DetailsActivity details;
    /**
     * Incremented by the bell's completion listener; each test instance starts it at 0.
     */
    private int bells;

    @Before
    public void playableBell() {
        // Each data source gets a 100 ms duration and no preparation delay, so the bell prepares,
        // plays and completes within idled time.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    private void store(int poseSeconds, int readySeconds, int rounds) {
        prefs.edit().putInt(MainActivity.timerValuePref, poseSeconds)
                .putInt(MainActivity.timerValuePref_ready, readySeconds)
                .putInt(MainActivity.repeatValuePref, rounds).commit();
    }

    /** Starts the practice as Home's Start with timer does, counting each bell that plays. */
    private void startPractice() {
        // MainActivity is built once per test, so a second startPractice reuses it, as a user
        // coming back to Home would.
        if (main == null) main = Robolectric.buildActivity(MainActivity.class).setup().get();
        controller = Robolectric.buildActivity(DetailsActivity.class, HomeAndLearnTest.tapOnHome(main, R.id.timerstart)).setup();
        details = controller.get();
        // The player is read from DetailsActivity's private field mediaPlayer; renaming that field
        // breaks this lookup.
        MediaPlayer bell = ReflectionHelpers.getField(details, "mediaPlayer");
        // MediaPlayer holds a single completion listener, so this replaces any listener the
        // activity set.
        bell.setOnCompletionListener(player -> bells++);
    }

    private void idle(int millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** Runs the countdowns until the round line reads roundLine, for at most 20 seconds. */
    private void idleUntilRound(String roundLine) {
        // At most 100 steps of 200 ms, 20 seconds of virtual time; the assertion then reports the
        // line reached if the target never appears.
        for (int i = 0; i < 100 && !text(R.id.round_no).equals(roundLine); i++) idle(200);
        assertEquals(roundLine, text(R.id.round_no));
    }

    private String text(int id) {
        return ((TextView) details.findViewById(id)).getText().toString();
    }

    private boolean overlayShown() {
        return details.findViewById(R.id.yogaPrepare).getVisibility() == View.VISIBLE;
    }

    @Test
    public void practiceRunsEveryPoseOfBothHalvesForEachRoundThenCongratulates() {
        // One-second pose and ready times with two rounds keep the run short in virtual time.
        store(1, 1, 2);
        startPractice();
        assertEquals(main.getString(R.string.starting_yoga_with_timer) + " 1 " + main.getString(R.string.timer_in_sec),
                ShadowToast.getTextOfLatestToast());
        assertTrue(overlayShown());
        assertEquals("1", text(R.id.readyTimer));
        assertEquals("ROUND : 1(1)/2", text(R.id.round_no));
        // The description stays empty while the ready overlay is up.
        assertEquals("", text(R.id.aasanDescView));

        // 1.5 s covers the one-second ready count, after which the overlay hides and the first
        // bell rings.
        idle(1500);
        assertFalse(overlayShown());
        assertEquals(1, bells);
        // The second half of round 1 brings the overlay back with the second-half info and the
        // auto-start row.
        idleUntilRound("ROUND : 1(2)/2");
        assertTrue(overlayShown());
        assertEquals(View.VISIBLE, details.findViewById(R.id.info_2ndHalf).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.auto_start_2ndhalf_layout).getVisibility());
        idleUntilRound("ROUND : 2(1)/2");
        idleUntilRound("ROUND : 2(2)/2");
        // The extra 20 seconds let the last half finish and the congratulation appear.
        idle(20000);
        assertTrue(overlayShown());
        assertEquals("CONGRATULATIONS ! \n2 ROUNDS COMPLETED :)", text(R.id.prepareForYogaText));
        // Four halves, two per round over two rounds, ring 13 bells each.
        assertEquals(4 * 13, bells);

        // Expected speech: the twelve English names per half, a line before each later half or
        // round, then the closing message.
        List<String> half = Arrays.asList(main.getResources().getStringArray(R.array.yogaEngName));
        List<String> spoken = new ArrayList<>(half);
        spoken.add("Starting second half for round 1");
        spoken.addAll(half);
        spoken.add("Starting round 2");
        spoken.addAll(half);
        spoken.add("Starting second half for round 2");
        spoken.addAll(half);
        spoken.add("Congratulations, You have completed 2 rounds of Surya Namaskar");
        assertEquals(spoken, shadowOf(details.textToSpeech).getSpokenTextList());
    }

    @Test
    public void aSecondPracticeInTheSameRunStillHasItsSecondHalf() {
        // One round with one-second timers; 30 seconds finish both halves.
        store(1, 1, 1);
        startPractice();
        idle(30000);
        assertTrue(text(R.id.prepareForYogaText).startsWith("CONGRATULATIONS"));
        // Back leaves this DetailsActivity; the next start builds a new one from the same
        // MainActivity in the same process.
        details.onBackPressed();

        startPractice();
        // Reaching the second half of round 1 with no congratulation shows the finished run did
        // not end the new one early.
        idleUntilRound("ROUND : 1(2)/1");
        assertFalse(text(R.id.prepareForYogaText).startsWith("CONGRATULATIONS"));
    }

    @Test
    public void autoRepeatSwitchIsStoredAndWhenOffTheSecondHalfWaits() {
        store(1, 1, 1);
        // Auto-repeat is stored as false before start, so the switch opens unchecked.
        prefs.edit().putBoolean(MainActivity.autoRepeatPref, false).commit();
        startPractice();
        Switch autoRepeat = (Switch) details.findViewById(R.id.autoRepeatSwitch);
        assertFalse(autoRepeat.isChecked());
        assertEquals("OFF", autoRepeat.getText().toString());
        // Each toggle updates the label and writes the preference at once.
        autoRepeat.performClick();
        assertEquals("ON", autoRepeat.getText().toString());
        assertTrue(prefs.getBoolean(MainActivity.autoRepeatPref, false));
        autoRepeat.performClick();
        assertEquals("OFF", autoRepeat.getText().toString());
        assertFalse(prefs.getBoolean(MainActivity.autoRepeatPref, true));

        idleUntilRound("ROUND : 1(2)/1");
        // With auto-repeat off, 10 more seconds pass while the overlay stays up with the ready
        // count at 1 and the first pose name, waiting instead of going on.
        idle(10000);
        assertTrue(overlayShown());
        assertEquals("1", text(R.id.readyTimer));
        assertEquals(main.getResources().getStringArray(R.array.yogaNames)[0], text(R.id.aasanName));
    }

    @Test
    public void aPhoneCallStopsTheCountdownsAndTheBellUntilTheLineIsIdle() {
        // No store call here, so the run uses the defaults: pose 5 and ready 7 seconds.
        startPractice();
        String[] names = main.getResources().getStringArray(R.array.yogaNames);
        // The telephony manager is reached through the static context MainActivity saved.
        TelephonyManager telephony = (TelephonyManager) MainActivity.context.getSystemService(Context.TELEPHONY_SERVICE);
        // Ringing alone leaves the calling flag false; only off-hook sets it.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(PhoneCallListener.isPhoneCalling);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertTrue(PhoneCallListener.isPhoneCalling);

        // During the call 10.5 s pass and the ready count stays at 7, so the countdown is held.
        idle(10500);
        assertTrue(overlayShown());
        assertEquals("7", text(R.id.readyTimer));

        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertFalse(PhoneCallListener.isPhoneCalling);
        // Once the line is idle, 7 s finish the ready count and the first bell rings.
        idle(7000);
        assertFalse(overlayShown());
        assertEquals(1, bells);

        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        // A second call during the first pose holds it at 5 seconds with no new bell.
        idle(10000);
        assertEquals(names[0], text(R.id.aasanName));
        assertEquals("5", text(R.id.aasanTimer));
        assertEquals(1, bells);

        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // After the call the pose needs its full 5 seconds: at 4 s it is still pose 0, and one
        // more second moves to pose 1.
        idle(4000);
        assertEquals(names[0], text(R.id.aasanName));
        idle(1000);
        assertEquals(names[1], text(R.id.aasanName));
    }

    @Test
    public void poseNamesAreStillSpokenAfterSwitchingAwayAndBack() {
        store(1, 1, 1);
        startPractice();
        idle(2500);
        // Simulates leaving and returning; the same controller keeps the same activity instance.
        controller.pause().stop().restart().resume();
        idle(1000);
        String[] englishNames = main.getResources().getStringArray(R.array.yogaEngName);
        // With one-second times the ready count ends at 1 s and poses 0 and 1 start near 1 s and 2
        // s; after the restart, the name at index 2 is the last one spoken.
        assertEquals(englishNames[2], shadowOf(details.textToSpeech).getLastSpokenText());
    }
}
