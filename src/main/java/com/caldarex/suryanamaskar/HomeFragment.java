/*
 * Home screen offering two entries into DetailsActivity: learn mode, started with no extras, and
 * timed mode, which passes SettingsFragment.yogaTimer as the "timerValue" extra. onCreateView
 * inflates the layout, shows the current timer in seconds and attaches this fragment to both
 * buttons; onClick picks the intent by the clicked view's id.
 */
package com.caldarex.suryanamaskar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class HomeFragment extends Fragment implements OnClickListener{
	
	Button timerStartButton;
	Button learnStartButton;
	TextView timerInfoView;
	View parentHolder;
	Activity referenceActivity;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept as the context for the intents built in onClick.
        referenceActivity = getActivity();// Get activity reference
        parentHolder = inflater.inflate(R.layout.fragment_home, container, false);
        timerStartButton = (Button) parentHolder.findViewById(R.id.timerstart);
        timerInfoView = (TextView) parentHolder.findViewById(R.id.currentTimerViewHome);
        learnStartButton = (Button) parentHolder.findViewById(R.id.yogaLearnButton);
        // The seconds shown are read once here, so a later change to yogaTimer appears only when
        // this view is recreated.
        timerInfoView.setText(getString(R.string.timer_value_text)+ " "+ Integer.toString(SettingsFragment.yogaTimer) + " " + getString(R.string.timer_in_sec));
        timerStartButton.setOnClickListener(this);
        learnStartButton.setOnClickListener(this);
        return parentHolder;
    }

	@Override
	public void onClick(View v) 
	{
	switch(v.getId())
	{
	case R.id.yogaLearnButton:
		Intent learnIntent = new Intent(referenceActivity, DetailsActivity.class);
		MainActivity.isActivityStarted = true;
		startActivity(learnIntent);
		break;	
	case R.id.timerstart:
		Intent timerIntent = new Intent(referenceActivity, DetailsActivity.class);
		// DetailsActivity takes any extras as timed mode and multiplies this value by 1000, e.g. 5
		// becomes 5000 ms per pose.
		timerIntent.putExtra("timerValue", SettingsFragment.yogaTimer);
		startActivity(timerIntent);
		break;
	}
	}
}
