/*
 * Checks the speak button on the About, Benefits and Precautions screens. A custom shadow replaces
 * Robolectric's TextToSpeech shadow for this class through @Config, so the engine reports speaking
 * from speak until stop and the second tap in each pass meets an engine that is speaking. For each
 * screen the test checks the shown text, taps once to speak it with QUEUE_FLUSH and swap the icon,
 * then taps again to stop and restore it.
 */
package com.caldarex.suryanamaskar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ReadAloudTest.SpeakingTextToSpeech.class)
public class ReadAloudTest {

    /** Robolectric's engine never says it is speaking; this one does from speak until stop. */
    @Implements(TextToSpeech.class)
    public static class SpeakingTextToSpeech extends ShadowTextToSpeech {
        @Implementation
        protected boolean isSpeaking() {
            // Speaking means a text has gone to speak and stop has not been called since; before
            // any speak the last text is null, so this returns false.
            return getLastSpokenText() != null && !isStopped();
        }
    }

    @Test
    public void eachInfoScreenSpeaksItsTextThenStopsOnTheNextTap() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each row pairs a drawer item with the string resource its screen shows and speaks.
        int[][] screens = {
                {R.id.aboutMenu, R.string.main_description},
                {R.id.benefitsMenu, R.string.benifits},
                {R.id.precautionMenu, R.string.precautions}};
        for (int[] screen : screens) {
            main.navigationView.getMenu().performIdentifierAction(screen[0], 0);
            ShadowLooper.idleMainLooper();
            View speakButton = main.findViewById(R.id.tts_icon_button);
            // The text view is taken as the last child of the column holding the speak button, so
            // the layout must keep it in that place.
            ViewGroup column = (ViewGroup) speakButton.getParent();
            String text = main.getString(screen[1]);
            assertEquals(text, ((TextView) column.getChildAt(column.getChildCount() - 1)).getText().toString());
            // At rest the button shows the speakon icon; while speaking it shows speakoff.
            assertEquals(R.drawable.speakon, shadowOf(speakButton.getBackground()).getCreatedFromResId());

            speakButton.performClick();
            // The engine is the static one MainActivity owns, shared by all three screens.
            ShadowTextToSpeech engine = shadowOf(MainActivity.textToSpeechMain);
            assertEquals(text, engine.getLastSpokenText());
            assertEquals(TextToSpeech.QUEUE_FLUSH, engine.getQueueMode());
            assertEquals("SPEAK START", ShadowToast.getTextOfLatestToast());
            assertEquals(R.drawable.speakoff, shadowOf(speakButton.getBackground()).getCreatedFromResId());

            // On the second tap the shadow reports speaking, so the tap stops the engine and
            // restores the icon.
            speakButton.performClick();
            assertTrue(engine.isStopped());
            assertEquals("SPEAK STOP", ShadowToast.getTextOfLatestToast());
            assertEquals(R.drawable.speakon, shadowOf(speakButton.getBackground()).getCreatedFromResId());
        }
    }
}
