/*
 * Shows the benefits screen, whose speaker icon starts or stops reading the benefits text aloud
 * with MainActivity's shared text-to-speech engine. onCreateView inflates the layout and registers
 * the fragment for icon clicks; each click checks isSpeaking on that engine to decide between
 * stopping and speaking, updating the icon image accordingly.
 */
package com.caldarex.suryanamaskar;

import android.app.Activity;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

public class BenefitsFragment extends Fragment implements OnClickListener{
	
	View parentHolder;
    Activity referenceActivity;
    ImageView tts_icon_speak;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentHolder = inflater.inflate(R.layout.fragment_benefits, container, false);
        tts_icon_speak = (ImageView) parentHolder.findViewById(R.id.tts_icon_button);
        // speakon marks the idle state that onClick restores on stop.
        tts_icon_speak.setBackgroundResource(R.drawable.speakon);
        tts_icon_speak.setOnClickListener(this);
        return parentHolder;
    }
	
	
	@Override
	public void onClick(View v) 
	{
		Toast.makeText(MainActivity.context, "SPEAK",Toast.LENGTH_SHORT).show();
		// isSpeaking covers any utterance on the shared engine, not only this screen's text.
		if(MainActivity.textToSpeechMain.isSpeaking())
		{
			MainActivity.textToSpeechMain.stop();
			tts_icon_speak.setBackgroundResource(R.drawable.speakon);
			Toast.makeText(MainActivity.context,"SPEAK STOP",Toast.LENGTH_SHORT).show();
		}
		else
		{
			Toast.makeText(MainActivity.context,"SPEAK START",Toast.LENGTH_SHORT).show();
			tts_icon_speak.setBackgroundResource(R.drawable.speakoff);
			// QUEUE_FLUSH drops anything still queued on the engine before this text is read.
			MainActivity.textToSpeechMain.speak(getString(R.string.benifits), TextToSpeech.QUEUE_FLUSH, null);
		}
	
	}

}
