/*
 * Settings screen for the sound and speech switches, the two timer lengths and the round count.
 * Each value is kept both in a public static field and in the preferences file named by
 * MainActivity.MyPREFERENCES. onCreateView finds every view, then setSharedPrefsSettings fills
 * them from the stored values, and only after that are the switch listeners and the six stepper
 * buttons wired. Every change updates the static field, the label and the stored value together,
 * so code that reads the static fields sees the new value at once.
 * MainActivity.setSharedpreferences must run first, because both MainActivity.sharedpreferences
 * and MainActivity.context are set there.
 */
package com.caldarex.suryanamaskar;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

public class SettingsFragment extends Fragment implements View.OnClickListener {

    View parentHolder;
    Activity referenceActivity;

    /**
     * Other classes read these through the class name. MainActivity.setSharedpreferences loads
     * them at startup, and the switch listeners keep them in step with the stored booleans.
     */
    public static boolean soundON;
    public static boolean speakON;

    Switch aSoundSwitch;
    Switch aSpeakSwitch;

    /**
     * Length in seconds, held between 1 and 59 by the stepper buttons. A stored value outside that
     * range is still loaded unchanged, and the buttons then only move it back toward the range.
     */
    public static int yogaTimer;
    private TextView timerValueTextView;
    private ImageView timerIncButton;
    private ImageView timerDecButton;

    /**
     * Ready countdown in seconds, with the same 1 to 59 limits as yogaTimer but its own preference
     * key, timerValuePref_ready.
     */
    public static int yogaTimer_Ready;
    private TextView timerValueTextView_ready;
    private ImageView timerIncButton_ready;
    private ImageView timerDecButton_ready;

    /**
     * Number of rounds, held between 1 and 1000 by the round buttons and stored under
     * repeatValuePref.
     */
    public static int repeatValue;
    private TextView repeatValueView;
    private ImageView roundDecButton;
    private ImageView roundIncButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        referenceActivity=getActivity();

        parentHolder=inflater.inflate(R.layout.fragment_settings, container, false);

        aSoundSwitch=(Switch)parentHolder.findViewById(R.id.soundSwitchFrag);
        aSpeakSwitch=(Switch)parentHolder.findViewById(R.id.SpeakSwitch);

        timerDecButton=(ImageView)parentHolder.findViewById(R.id.timerdecbutton);
        timerIncButton=(ImageView)parentHolder.findViewById(R.id.timerincbutton);
        timerValueTextView=(TextView)parentHolder.findViewById(R.id.textTimerValueText);

        timerValueTextView_ready=(TextView)parentHolder.findViewById(R.id.textTimerReadyText);
        timerDecButton_ready=(ImageView)parentHolder.findViewById(R.id.timerdecbutton_ready);
        timerIncButton_ready=(ImageView)parentHolder.findViewById(R.id.timerincbutton_ready);

        roundDecButton=(ImageView)parentHolder.findViewById(R.id.rounddecbutton);
        roundIncButton=(ImageView) parentHolder.findViewById(R.id.roundincbutton);
        repeatValueView=(TextView)parentHolder.findViewById(R.id.rounds_to_repeat);
        // This must follow the lookups above because it writes into those views. It must also come
        // before the listeners are attached, so the initial setChecked calls do not fire them and
        // save again.
        setSharedPrefsSettings();

        // Each toggle sets the static flag, the switch label and the stored boolean together.
        // commit writes synchronously on the UI thread, and its boolean result is not checked.
        aSoundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    soundON=true;
                    aSoundSwitch.setText("ON");
                    SharedPreferences.Editor editor=MainActivity.context
                            .getSharedPreferences(MainActivity.MyPREFERENCES, Context.MODE_PRIVATE).edit();
                    editor.putBoolean(MainActivity.soundChoicePref,true);
                    editor.commit();
                }
                else{
                    soundON=false;
                    aSoundSwitch.setText("OFF");
                    SharedPreferences.Editor editor=MainActivity.context
                            .getSharedPreferences(MainActivity.MyPREFERENCES, Context.MODE_PRIVATE).edit();
                    editor.putBoolean(MainActivity.soundChoicePref,false);
                    editor.commit();
                }
            }
        });
        // Same pattern as the sound switch, but it writes speakON and the speakChoicePref key.
        aSpeakSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    speakON=true;
                    aSpeakSwitch.setText("ON");
                    SharedPreferences.Editor editor=MainActivity.context
                            .getSharedPreferences(MainActivity.MyPREFERENCES, Context.MODE_PRIVATE).edit();
                    editor.putBoolean(MainActivity.speakChoicePref,true);
                    editor.commit();
                }
                else{
                    speakON=false;
                    aSpeakSwitch.setText("OFF");
                    SharedPreferences.Editor editor=MainActivity.context
                            .getSharedPreferences(MainActivity.MyPREFERENCES, Context.MODE_PRIVATE).edit();
                    editor.putBoolean(MainActivity.speakChoicePref,false);
                    editor.commit();
                }
            }
        });
        // All six stepper buttons share onClick, which tells them apart by view id.
        timerDecButton.setOnClickListener(this);
        timerIncButton.setOnClickListener(this);
        timerDecButton_ready.setOnClickListener(this);
        timerIncButton_ready.setOnClickListener(this);
        roundDecButton.setOnClickListener(this);
        roundIncButton.setOnClickListener(this);


        return parentHolder;
    }

    @Override
    public void onClick(View v) {
        // Each case checks its bound before changing the value. For example, yogaTimer at 5 drops
        // to 4, the label shows "4 SECS" and 4 is stored, while yogaTimer at 1 only shows a toast
        // and stays at 1.
        switch (v.getId()){

            case R.id.timerdecbutton:
                if(yogaTimer >1){
                    yogaTimer--;
                    timerValueTextView.setText(String.valueOf(yogaTimer)+" SECS");
                    SharedPreferences.Editor editor=MainActivity.context
                            .getSharedPreferences(MainActivity.MyPREFERENCES, Context.MODE_PRIVATE).edit();
                    editor.putInt(MainActivity.timerValuePref, yogaTimer);
                    editor.commit();
                }
                else {
                    Toast.makeText(MainActivity.context.getApplicationContext(), "Timer Value Too Low", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.timerincbutton:
                // Upper limit 59: a click at 58 moves to 59, and any further click only shows the
                // "too high" toast.
                if(yogaTimer<59){
                    yogaTimer++;
                    timerValueTextView.setText(String.valueOf(yogaTimer) + " SECS");
                    SharedPreferences.Editor editor=MainActivity.context
                            .getSharedPreferences(MainActivity.MyPREFERENCES, Context.MODE_PRIVATE).edit();
                    editor.putInt(MainActivity.timerValuePref, yogaTimer);
                    editor.commit();
                }
                else {
                    Toast.makeText(MainActivity.context.getApplicationContext(), "Timer Value Too High", Toast.LENGTH_SHORT).show();
                }
                break;
            // The two ready-timer cases mirror the two cases above, but use yogaTimer_Ready, its
            // own label and timerValuePref_ready.
            case R.id.timerdecbutton_ready:
                if(yogaTimer_Ready >1){
                    yogaTimer_Ready--;
                    timerValueTextView_ready.setText(String.valueOf(yogaTimer_Ready)+" SECS");
                    SharedPreferences.Editor editor=MainActivity.context
                            .getSharedPreferences(MainActivity.MyPREFERENCES, Context.MODE_PRIVATE).edit();
                    editor.putInt(MainActivity.timerValuePref_ready, yogaTimer_Ready);
                    editor.commit();
                }
                else {
                    Toast.makeText(MainActivity.context.getApplicationContext(), "Timer Value Too Low", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.timerincbutton_ready:
                if(yogaTimer_Ready<59){
                    yogaTimer_Ready++;
                    timerValueTextView_ready.setText(String.valueOf(yogaTimer_Ready) + " SECS");
                    SharedPreferences.Editor editor=MainActivity.context
                            .getSharedPreferences(MainActivity.MyPREFERENCES, Context.MODE_PRIVATE).edit();
                    editor.putInt(MainActivity.timerValuePref_ready, yogaTimer_Ready);
                    editor.commit();
                }
                else {
                    Toast.makeText(MainActivity.context.getApplicationContext(), "Timer Value Too High", Toast.LENGTH_SHORT).show();
                }
                break;
            // The round count never drops below 1. At 1 a click shows a toast and nothing is
            // stored.
            case R.id.rounddecbutton:
                if(repeatValue>1){
                    repeatValue--;
                    repeatValueView.setText(String.valueOf(repeatValue));
                    SharedPreferences.Editor editor=MainActivity.context
                            .getSharedPreferences(MainActivity.MyPREFERENCES, Context.MODE_PRIVATE).edit();
                    editor.putInt(MainActivity.repeatValuePref, repeatValue);
                    editor.commit();
                }else {
                    Toast.makeText(MainActivity.context.getApplicationContext(), "Don't be too lazy !", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.roundincbutton:
                // The round count stops at 1000. A click at 999 stores 1000, and a click at 1000
                // only shows a toast.
                if(repeatValue<1000){
                    repeatValue++;
                    repeatValueView.setText(String.valueOf(repeatValue));
                    SharedPreferences.Editor editor=MainActivity.context
                            .getSharedPreferences(MainActivity.MyPREFERENCES, Context.MODE_PRIVATE).edit();
                    editor.putInt(MainActivity.repeatValuePref, repeatValue);
                    editor.commit();
                }else {
                    Toast.makeText(MainActivity.context.getApplicationContext(), "You wont be able to do this much", Toast.LENGTH_SHORT).show();
                }

        }
    }

    /**
     * Restores the screen from storage and also reassigns the three static integers. Missing keys
     * fall back to true for both switches, and to DEFAULT_TIMER (5), DEFAULT_READY (7) and
     * DEFAULT_REPEAT (3) for the integers, the same defaults that
     * MainActivity.setSharedpreferences uses. The switch states come from storage rather than from
     * soundON and speakON.
     */
    public void setSharedPrefsSettings(){
        //Settings : Booleans
        if(MainActivity.sharedpreferences.getBoolean(MainActivity.soundChoicePref,true)){
            aSoundSwitch.setChecked(true);
            aSoundSwitch.setText("ON");
        }else
        {
            aSoundSwitch.setChecked(false);
            aSoundSwitch.setText("OFF");
        }
        if(MainActivity.sharedpreferences.getBoolean(MainActivity.speakChoicePref,true)){
            aSpeakSwitch.setChecked(true);
            aSpeakSwitch.setText("ON");
        }
        else
        {
            aSpeakSwitch.setChecked(false);
            aSpeakSwitch.setText("OFF");
        }
        //Settings :Integers

        yogaTimer=MainActivity.sharedpreferences.getInt(MainActivity.timerValuePref,MainActivity.DEFAULT_TIMER);
        // The label appends " SECS" to the number, so a stored 5 shows as "5 SECS". The stepper
        // handlers use the same format, so the text stays consistent after each click.
        timerValueTextView.setText(String.valueOf(yogaTimer)+" SECS");

        yogaTimer_Ready=MainActivity.sharedpreferences.getInt(MainActivity.timerValuePref_ready,MainActivity.DEFAULT_READY);
        timerValueTextView_ready.setText(String.valueOf(yogaTimer_Ready)+" SECS");

        repeatValue=MainActivity.sharedpreferences.getInt(MainActivity.repeatValuePref,MainActivity.DEFAULT_REPEAT);
        repeatValueView.setText(String.valueOf(repeatValue));
    }
}
