/*
 * Drives MainActivity's Home screen under Robolectric and checks both ways into DetailsActivity:
 * the learn button starts it with no extras, and the timer button passes the pose time as
 * "timerValue". The shared helper tapOnHome idles the main looper, clicks a button inside the
 * fragment container and returns the captured intent; SettingsTest and TimerPracticeTest reuse it
 * to launch practice. The second test builds DetailsActivity from the learn intent and walks the
 * twelve poses with the arrow icons, comparing each screen with the string arrays and pose
 * drawables, including the toasts at both ends.
 */
package com.caldarex.suryanamaskar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeAndLearnTest {

    /**
     * JUnit builds a new instance per test method, so each test gets its own MainActivity taken
     * through create, start and resume.
     */
    private final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

    /** Taps a Home button and returns the intent it starts. */
    static Intent tapOnHome(MainActivity main, int buttonId) {
        // Idling first lets the pending fragment transaction commit, so the Home buttons exist
        // inside main_container; without it findViewById can return null.
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.main_container).findViewById(buttonId).performClick();
        // getNextStartedActivity removes the intent from Robolectric's queue, so each call sees
        // only the intent started by this tap.
        return shadowOf(main).getNextStartedActivity();
    }

    private static String text(DetailsActivity details, int id) {
        return ((TextView) details.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsThePoseTimeAndStartsBothModes() {
        ShadowLooper.idleMainLooper();
        // With nothing stored, the Home label shows 5 seconds, the same value the timer intent
        // carries below.
        assertEquals(main.getString(R.string.timer_value_text) + " 5 " + main.getString(R.string.timer_in_sec),
                ((TextView) main.findViewById(R.id.currentTimerViewHome)).getText().toString());

        Intent learn = tapOnHome(main, R.id.yogaLearnButton);
        assertEquals(DetailsActivity.class.getName(), learn.getComponent().getClassName());
        // The learn intent carries no extras at all; this assertion fails even for an empty
        // bundle.
        assertNull(learn.getExtras());

        Intent timer = tapOnHome(main, R.id.timerstart);
        assertEquals(DetailsActivity.class.getName(), timer.getComponent().getClassName());
        // The default of 0 would fail this check if the key were missing, so it proves
        // "timerValue" holds 5.
        assertEquals(5, timer.getIntExtra("timerValue", 0));
    }

    @Test
    public void learnModeStepsThroughTheTwelvePosesWithinBounds() {
        // Feeding the captured intent to buildActivity reproduces the launch Home performed,
        // without a real activity stack.
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, tapOnHome(main, R.id.yogaLearnButton)).setup().get();
        assertEquals(main.getString(R.string.learn_posture_mode), ShadowToast.getTextOfLatestToast());
        // In learn mode the prepare overlay and both timer views are hidden.
        assertEquals(View.GONE, details.findViewById(R.id.yogaPrepare).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.timerIcon).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.aasanTimer).getVisibility());
        // The round line gives the current round, the half in parentheses, then the total; 1(1)/3
        // is round 1, first half, of the default 3 rounds.
        assertEquals("ROUND : 1(1)/3", text(details, R.id.round_no));

        String[] names = main.getResources().getStringArray(R.array.yogaNames);
        String[] engNames = main.getResources().getStringArray(R.array.yogaEngName);
        String[] desc = main.getResources().getStringArray(R.array.yogaDesc);
        String[] breathing = main.getResources().getStringArray(R.array.brathing);
        // Pose image ids in the same order as the string arrays, indexes 0 to 11.
        int[] images = {R.drawable.pose1, R.drawable.pose2, R.drawable.pose3, R.drawable.pose4, R.drawable.pose5, R.drawable.pose6,
                R.drawable.pose7, R.drawable.pose8, R.drawable.pose9, R.drawable.pose10, R.drawable.pose11, R.drawable.pose12};

        // Left on the first pose only shows a toast and stays put, so the loop below still starts
        // at pose 0.
        details.findViewById(R.id.moveLeftIcon).performClick();
        assertEquals(main.getString(R.string.this_is_first_pose), ShadowToast.getTextOfLatestToast());
        for (int pose = 0; pose < 12; pose++) {
            // Pose 0 is checked as it opened; each later pass moves right once, so pass n shows
            // pose n.
            if (pose > 0) details.findViewById(R.id.moveRightIcon).performClick();
            assertEquals(names[pose], text(details, R.id.aasanName));
            assertEquals(engNames[pose], text(details, R.id.aasanHeading));
            assertEquals(desc[pose], text(details, R.id.aasanDescView));
            assertEquals(breathing[pose], text(details, R.id.breathControl));
            // getCreatedFromResId reports which drawable resource the ImageView was set from, so
            // images are compared by id rather than by pixels.
            assertEquals(images[pose], shadowOf(((ImageView) details.findViewById(R.id.aasanPose)).getDrawable()).getCreatedFromResId());
        }
        // Right on the last pose stays on index 11 and shows a toast; one step left then lands on
        // index 10.
        details.findViewById(R.id.moveRightIcon).performClick();
        assertEquals(main.getString(R.string.this_is_last_pose), ShadowToast.getTextOfLatestToast());
        assertEquals(names[11], text(details, R.id.aasanName));
        details.findViewById(R.id.moveLeftIcon).performClick();
        assertEquals(names[10], text(details, R.id.aasanName));
        assertEquals(desc[10], text(details, R.id.aasanDescView));
    }
}
