/*
 * Exercises SettingsFragment through the drawer: its two switches, the pose-time, ready-time and
 * round steppers, their bounds and their persistence. openSettings starts a fresh MainActivity,
 * selects Settings and returns the fragment container, and text and tap work inside that view.
 * Values are read back three ways: the labels, the static fields on SettingsFragment, and the
 * SharedPreferences file that prefs points at. The last test then follows stored values into
 * Home's label, the practice intent and DetailsActivity.
 */
package com.caldarex.suryanamaskar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The same preferences file and mode MainActivity uses, so values written here are what the
     * next start loads.
     */
    private final SharedPreferences prefs =
            RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.MyPREFERENCES, Context.MODE_PRIVATE);
    private MainActivity main;

    /** Starts the app and opens Settings from the drawer. */
    private View openSettings() {
        // Each call builds a new activity, which reloads settings from preferences; the field
        // keeps the latest so tests can read strings from it.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.navigationView.getMenu().performIdentifierAction(R.id.settingsMenu, 0);
        ShadowLooper.idleMainLooper();
        return main.findViewById(R.id.main_container);
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void tap(View screen, int id, int times) {
        for (int i = 0; i < times; i++) screen.findViewById(id).performClick();
    }

    @Test
    public void eachControlChangesShowsAndStoresItsSetting() {
        View settings = openSettings();
        Switch sound = (Switch) settings.findViewById(R.id.soundSwitchFrag);
        Switch speak = (Switch) settings.findViewById(R.id.SpeakSwitch);
        assertEquals("ON", sound.getText().toString());
        assertEquals("ON", speak.getText().toString());
        sound.performClick();
        speak.performClick();
        assertEquals("OFF", sound.getText().toString());
        assertEquals("OFF", speak.getText().toString());
        assertFalse(SettingsFragment.soundON || SettingsFragment.speakON);
        // With true as the default, this passes only if false was written under both keys.
        assertFalse(prefs.getBoolean(MainActivity.soundChoicePref, true) || prefs.getBoolean(MainActivity.speakChoicePref, true));

        assertEquals("5 SECS", text(settings, R.id.textTimerValueText));
        // From 5, two steps up and one down: 5 to 7, then 6.
        tap(settings, R.id.timerincbutton, 2);
        tap(settings, R.id.timerdecbutton, 1);
        assertEquals("6 SECS", text(settings, R.id.textTimerValueText));
        assertEquals(6, prefs.getInt(MainActivity.timerValuePref, 0));

        assertEquals("7 SECS", text(settings, R.id.textTimerReadyText));
        // Ready time 7, two steps down to 5, one up to 6.
        tap(settings, R.id.timerdecbutton_ready, 2);
        tap(settings, R.id.timerincbutton_ready, 1);
        assertEquals("6 SECS", text(settings, R.id.textTimerReadyText));
        assertEquals(6, prefs.getInt(MainActivity.timerValuePref_ready, 0));

        assertEquals("3", text(settings, R.id.rounds_to_repeat));
        // Rounds 3, two steps up to 5, one down to 4.
        tap(settings, R.id.roundincbutton, 2);
        tap(settings, R.id.rounddecbutton, 1);
        assertEquals("4", text(settings, R.id.rounds_to_repeat));
        assertEquals(4, prefs.getInt(MainActivity.repeatValuePref, 0));
    }

    @Test
    public void pastABoundTheValueStaysAndAToastShows() {
        // Values are seeded at the edges, pose time 1, ready time 59 and rounds 1000, so one step
        // outward hits each bound.
        prefs.edit().putInt(MainActivity.timerValuePref, 1).putInt(MainActivity.timerValuePref_ready, 59)
                .putInt(MainActivity.repeatValuePref, 1000).commit();
        View settings = openSettings();
        // Below the bound the label keeps 1 and a toast explains.
        tap(settings, R.id.timerdecbutton, 1);
        assertEquals("Timer Value Too Low", ShadowToast.getTextOfLatestToast());
        assertEquals("1 SECS", text(settings, R.id.textTimerValueText));
        tap(settings, R.id.timerincbutton_ready, 1);
        assertEquals("Timer Value Too High", ShadowToast.getTextOfLatestToast());
        assertEquals(59, prefs.getInt(MainActivity.timerValuePref_ready, 0));
        // Rounds above 1000 are refused, and the static field keeps 1000.
        tap(settings, R.id.roundincbutton, 1);
        assertEquals("You wont be able to do this much", ShadowToast.getTextOfLatestToast());
        assertEquals(1000, SettingsFragment.repeatValue);

        // The lower round bound needs rounds stored as 1 and a fresh start, since settings are
        // loaded when MainActivity starts.
        prefs.edit().putInt(MainActivity.repeatValuePref, 1).commit();
        settings = openSettings();
        tap(settings, R.id.rounddecbutton, 1);
        assertEquals("Don't be too lazy !", ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(settings, R.id.rounds_to_repeat));
    }

    @Test
    public void storedValuesAreLoadedAtTheNextStartAndUsedByHomeAndPractice() {
        View settings = openSettings();
        // Pose time 5+3=8, ready time 7-4=3, rounds 3+1=4; each tap is written to preferences.
        tap(settings, R.id.timerincbutton, 3);
        tap(settings, R.id.timerdecbutton_ready, 4);
        tap(settings, R.id.roundincbutton, 1);
        // Zeroing the statics proves the values seen next come from preferences rather than
        // surviving in memory.
        SettingsFragment.yogaTimer = SettingsFragment.yogaTimer_Ready = SettingsFragment.repeatValue = 0;

        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(8, SettingsFragment.yogaTimer);
        assertEquals(main.getString(R.string.timer_value_text) + " 8 " + main.getString(R.string.timer_in_sec),
                text(main.findViewById(R.id.main_container), R.id.currentTimerViewHome));
        Intent practice = HomeAndLearnTest.tapOnHome(main, R.id.timerstart);
        assertEquals(8, practice.getIntExtra("timerValue", 0));
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, practice).setup().get();
        // The ready countdown begins at the stored 3, and the round line shows the stored total of
        // 4.
        assertEquals("3", ((TextView) details.findViewById(R.id.readyTimer)).getText().toString());
        assertEquals("ROUND : 1(1)/4", ((TextView) details.findViewById(R.id.round_no)).getText().toString());
    }
}
