/*
 * Shows the precautions page with one button that starts or stops reading the precautions text
 * aloud. It uses the shared TextToSpeech engine that MainActivity creates in onCreate, so that
 * activity must exist before the button is clicked. The icon changes to speakoff when speech
 * starts and back to speakon when it is stopped.
 */
package com.caldarex.suryanamaskar;

import android.app.Activity;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

public class PrecautionFragment extends Fragment implements View.OnClickListener {

    View parentHolder;
    ImageView tts_icon_speak;
    Activity referenceActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentHolder=inflater.inflate(R.layout.fragment_precaution, container, false);
        tts_icon_speak = (ImageView)parentHolder.findViewById(R.id.tts_icon_button);
        tts_icon_speak.setBackgroundResource(R.drawable.speakon);
        tts_icon_speak.setOnClickListener(this);
        return parentHolder;
    }

    @Override
    public void onClick(View v) {
        Toast.makeText(MainActivity.context,"SPEAK",Toast.LENGTH_SHORT).show();

        // The branch follows the engine's own isSpeaking state, not the icon, so a click after
        // speech has ended by itself starts it again. QUEUE_FLUSH drops any speech that is still
        // queued.
        if(MainActivity.textToSpeechMain.isSpeaking()){
            MainActivity.textToSpeechMain.stop();
            tts_icon_speak.setBackgroundResource(R.drawable.speakon);
            Toast.makeText(MainActivity.context,"SPEAK STOP",Toast.LENGTH_SHORT).show();
        }else {
            Toast.makeText(MainActivity.context,"SPEAK START",Toast.LENGTH_SHORT).show();
            tts_icon_speak.setBackgroundResource(R.drawable.speakoff);
            MainActivity.textToSpeechMain.speak(getString(R.string.precautions),TextToSpeech.QUEUE_FLUSH, null);
        }
    }

}
