package com.caldarex.suryanamaskar;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Steps through 12 poses. In timer mode each pose counts down on its own. Each round has two
 * halves, and rounds repeat up to SettingsFragment.repeatValue. Without the timer extra the user
 * moves between poses with the arrows.
 */
public class DetailsActivity extends Activity implements OnClickListener{
	
	private Switch repeatSwitch;
	AdView adView;
	private ImageView timerIcon;
	private RelativeLayout whiteback;
	private TextView timerTextView_Ready;
	private TextView info_2ndHalf;
	private LinearLayout auto_start_2ndHalf_switch_layout;
	private TextView roundNo_textView;
	private TextView prepareForYogaText;
    private ImageView asanImageView;
    private TextView aasanNameTextView;
    private TextView aasanHeading;
    private TextView aasanDescTextView;
    private TextView breathControl;
    private TextView timerTextView;
    private ImageView backButton;
    private ImageView nextButton;
    //timer value
    private int timerValue = SettingsFragment.yogaTimer;
    /**
     * Kept in milliseconds; the countdowns subtract 1000 per tick and show value/1000 as seconds.
     */
    private int timerValue_ready = SettingsFragment.yogaTimer_Ready * 1000;
    //contains only full numbers Not including decimal
    public static int yogaTimerValue; // used to for appearing toast message for start with timer functionality
    
    private String[] yogaNames;
    private String[] yogaEngNames;
    private String[] yogaDesc;
    private String[] breathing;
    private Integer[] yogaPoseImage;
    private boolean isStartWithTimer = false;
    private boolean activityPaused = false;
    private boolean activityStopped = false;
    private boolean activityDestroyed = false;
    //set current Pose No.
    private int currentYogaPos;
    /**
     * Static, so it carries over between DetailsActivity instances; only the repeat switch
     * listener changes it.
     */
    public static boolean autoRepeat = true;
    /**
     * Static, so it outlives this activity; onCreate and StartNextRoundYoga set it back to false.
     */
    public static boolean isSecondHalf = false;
    private MediaPlayer mediaPlayer;
    private Context context;
    private Handler handler;
    public int current_round_no = 1;
    public TextToSpeech textToSpeech;
    //To detect phone call
    PhoneCallListener phoneCallListener;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//Register phone call listener
		context = MainActivity.context;
		// While PhoneCallListener.isPhoneCalling is true, both countdowns hold their value and the
		// bell is not played; they go on from there once the line is idle.
		phoneCallListener = new PhoneCallListener();
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneCallListener,PhoneStateListener.LISTEN_CALL_STATE);
        //Initialize the media player for music
        mediaPlayer = MediaPlayer.create(context, R.raw.bellsoundshort);
		Bundle extras = getIntent().getExtras();
		// Any extras at all select timer mode; HomeFragment's learn button starts this activity
		// with none.
		if(extras !=null)
		{
			//get activity intent from home : with timer
	         yogaTimerValue = extras.getInt("timerValue",MainActivity.DEFAULT_TIMER);
	         // Seconds to milliseconds, e.g. a timerValue extra of 5 gives 5000. The default
	         // applies only if extras exist without that key.
	         timerValue = yogaTimerValue * 1000;
	         Toast.makeText(getApplicationContext(), getString(R.string.starting_yoga_with_timer)+" "
                     + Integer.toString(yogaTimerValue) + " " + getString(R.string.timer_in_sec), 
                     Toast.LENGTH_LONG).show();
	         isStartWithTimer = true;
	    }
		else
		{
			//Get activity intent from home : without timer
			isStartWithTimer = false;
			Toast.makeText(getApplicationContext(), 
					getString(R.string.learn_posture_mode), Toast.LENGTH_LONG).show();
		}
			//set current pose to zero for full yoga start
			currentYogaPos = 0;
			isSecondHalf = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details);
		// Reference to image view
		asanImageView = (ImageView) findViewById(R.id.aasanPose);
		backButton = (ImageView) findViewById(R.id.moveLeftIcon);
		nextButton = (ImageView) findViewById(R.id.moveRightIcon);
		aasanNameTextView = (TextView) findViewById(R.id.aasanName);
		aasanDescTextView = (TextView) findViewById(R.id.aasanDescView);
		aasanHeading = (TextView) findViewById(R.id.aasanHeading);
		breathControl= (TextView) findViewById(R.id.breathControl);
		timerTextView = (TextView) findViewById(R.id.aasanTimer);
		timerIcon = (ImageView) findViewById(R.id.timerIcon);	
		whiteback = (RelativeLayout) findViewById(R.id.yogaPrepare);
		timerTextView_Ready = (TextView) findViewById(R.id.readyTimer);
		auto_start_2ndHalf_switch_layout = (LinearLayout) findViewById(R.id.auto_start_2ndhalf_layout);
		info_2ndHalf = (TextView) findViewById(R.id.info_2ndHalf);
		repeatSwitch = (Switch) findViewById(R.id.autoRepeatSwitch);
		roundNo_textView = (TextView) findViewById(R.id.round_no);
		prepareForYogaText = (TextView) findViewById(R.id.prepareForYogaText);
		
		Resources res = context.getResources();
	    yogaNames = res.getStringArray(R.array.yogaNames);
	    yogaEngNames = res.getStringArray(R.array.yogaEngName);
	    yogaDesc = res.getStringArray(R.array.yogaDesc);
	    breathing = res.getStringArray(R.array.brathing);
	    // Indexes 0..11 must line up with the four string arrays above; currentYogaPos is capped
	    // at 11 throughout.
	    yogaPoseImage = new Integer[] {
	    		R.drawable.pose1,
	            R.drawable.pose2,
	            R.drawable.pose3,
	            R.drawable.pose4,
	            R.drawable.pose5,
	            R.drawable.pose6,
	            R.drawable.pose7,
	            R.drawable.pose8,
	            R.drawable.pose9,
	            R.drawable.pose10,
	            R.drawable.pose11,
	            R.drawable.pose12,};
	    
	    // Create an ad.
		    adView = (AdView) this.findViewById(R.id.adView);
		    AdRequest adRequest = new AdRequest.Builder().build();
		    adView.loadAd(adRequest);
	    
		    // initialize text to speech
		    textToSpeech = new TextToSpeech(MainActivity.context, new TextToSpeech.OnInitListener() 
		    {
        	@Override
        	public void onInit(int status) 
        		{
        		}
			});  
		    // Below the default rate of 1.0, so pose names are spoken a little slower.
		    textToSpeech.setSpeechRate(0.85f);
		  //initialize number of rounds
		  setRoundNosTextView(current_round_no,currentYogaPos+1);
		  //method call for showing current pose on screen
	      ShowCurrentPoseOnScreen(currentYogaPos);
	      //truen on or off auto repeat switch as per shared prefs
	      setSharedPrefsSettings();
	      // Attached after setSharedPrefsSettings, so restoring the switch from prefs does not
	      // trigger a write back to prefs.
	      repeatSwitch.setOnCheckedChangeListener(new  OnCheckedChangeListener() 
	      {  
	       @Override  
	       public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
	       {
	    	   if(isChecked)
	    	   {
	    		   autoRepeat = true;
	    		   repeatSwitch.setText("ON");
	    		   //save settings using prefs method
	    		   SharedPreferences settings = MainActivity.context.getSharedPreferences(MainActivity.MyPREFERENCES,
	    	                Context.MODE_PRIVATE);
	    	            SharedPreferences.Editor editor = settings.edit();
	    	            editor.putBoolean(MainActivity.autoRepeatPref, true); 
	    	            // Commit the edits!
	    	            editor.commit();
	    	   }
	    	   else
	    	   {
	    		   autoRepeat = false;
	    		   repeatSwitch.setText("OFF");
	    		   //save settings using prefs method
	    		   SharedPreferences settings = MainActivity.context.getSharedPreferences(MainActivity.MyPREFERENCES,
	    	                Context.MODE_PRIVATE);
	    	            SharedPreferences.Editor editor = settings.edit();
	    	            editor.putBoolean(MainActivity.autoRepeatPref, false); 
	    	            // Commit the edits!
	    	            editor.commit();
	    			}
	       }  
	       });
	      // Integer division shows whole seconds, e.g. 5000 shows "5".
	      timerTextView_Ready.setText(Integer.toString(timerValue_ready/1000));
	      timerTextView.setText(Integer.toString(timerValue/1000));
		  //Set action click for icons
		  backButton.setOnClickListener(this);
		  nextButton.setOnClickListener(this);
		 // Keep screen on
		  getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		  //timer ready
		  StartYogaAfterPrepare();
		}
	
	//method to set shared preferences settings (auto start from 2nd half)
	public void setSharedPrefsSettings()
	{
		//Auto repeat switch preference
		if( MainActivity.sharedpreferences.getBoolean(MainActivity.autoRepeatPref, true))
		{
			repeatSwitch.setChecked(true);
			repeatSwitch.setText("ON");
		}
		else
		{
			repeatSwitch.setChecked(false);
			repeatSwitch.setText("OFF");
		}
	}
	
	//method for showing current pose on screen
	void ShowCurrentPoseOnScreen (int yogaPoseNo)
	{
		 asanImageView.setImageDrawable(context.getResources().getDrawable(yogaPoseImage[yogaPoseNo]));
	     aasanNameTextView.setText(yogaNames[yogaPoseNo]);
	     // Timer mode blanks the description so only the name, heading and breathing show during a
	     // countdown.
	     if(isStartWithTimer)
	    	 aasanDescTextView.setText(""); // set empty value if start with ready timer
	     else
			 aasanDescTextView.setText(yogaDesc[yogaPoseNo]);
	     aasanHeading.setText(yogaEngNames[yogaPoseNo]);
	     breathControl.setText(breathing[yogaPoseNo]);
	}
	
	//method to have timerValue to wait
	void WaitForStartingYoga()
	{
		// Each timer method replaces this shared handler field. A runnable that re-posts itself
		// uses whichever handler is current; all are bound to the main thread's looper.
		handler = new Handler();
		Runnable r = new Runnable()
        {
            @Override
            public void run() 
            {
            	// Decrements before display, e.g. a 3 s ready timer shows 2, 1, 0 at one-second
            	// ticks.
            	if (!PhoneCallListener.isPhoneCalling)
            		timerValue_ready = timerValue_ready - 1000;
            	timerTextView_Ready.setText(Integer.toString(timerValue_ready/1000));
                // The loop ends at zero or when the activity is destroyed; each falls through to
                // the branch below. During a call it goes on without counting down.
                if ((timerValue_ready > 0 || PhoneCallListener.isPhoneCalling) && !activityDestroyed)
                {
                    handler.postDelayed(this, 1000);
                }
                else
                {
                	whiteback.setVisibility(View.GONE);
                	if(SettingsFragment.soundON && mediaPlayer!=null && !activityDestroyed && !PhoneCallListener.isPhoneCalling)
            		{
                		mediaPlayer.start();
            		}
                	//Start timer for first pose
                	HandleTimer();
                	// Not reached in learn mode: this countdown only runs when isStartWithTimer is
                	// true.
                	if(SettingsFragment.speakON)
                		SpeakForFirstPose();
                    
                }
                
            }
        };
        handler.postDelayed(r, 1000);
		
		
	}
	//start yoga for ready and timerValues greater than zero
	void StartYogaAfterPrepare()
	{
		if(isStartWithTimer)
        {
        	// Re-read from settings so every round and half gets the full ready countdown.
        	timerValue_ready = SettingsFragment.yogaTimer_Ready * 1000;
        	WaitForStartingYoga();
        	
        }
        else
        {
        	timerIcon.setVisibility(View.GONE);
        	timerTextView.setVisibility(View.GONE);
        	whiteback.setVisibility(View.GONE);
        	if(SettingsFragment.speakON)
        		SpeakForFirstPose();
        }
	}
	void StartYoga2ndHalf()
	{
		// Acts only after HandleTimer has flagged the first half as done.
		if(isSecondHalf)
		{
			whiteback.setVisibility(View.VISIBLE);
			auto_start_2ndHalf_switch_layout.setVisibility(View.VISIBLE);
			info_2ndHalf.setVisibility(View.VISIBLE);
			currentYogaPos = 0;
			if(SettingsFragment.speakON)
				textToSpeech.speak("Starting second half for round " + Integer.toString(current_round_no), TextToSpeech.QUEUE_FLUSH, null);
			timerValue = SettingsFragment.yogaTimer * 1000;
			ShowCurrentPoseOnScreen(currentYogaPos);
		    	timerValue_ready = SettingsFragment.yogaTimer_Ready * 1000;
		    	timerTextView_Ready.setText(Integer.toString(timerValue_ready/1000));
		    	
		    	// With auto repeat off, the overlay stays visible and no countdown is started
		    	// here.
		    	if (autoRepeat)
		    		WaitForStartingYoga();
		}
	}
	
	//Speak the name of the current pose after a short delay
	private void SpeakForFirstPose()
	{
		handler = new Handler();
		Runnable r = new Runnable()
        {
            @Override
            public void run() 
            {
            	// Speaks only in timer mode, so the learn-mode call from StartYogaAfterPrepare
            	// stays silent.
            	if (SettingsFragment.speakON && isStartWithTimer)
            		textToSpeech.speak(yogaEngNames[currentYogaPos], TextToSpeech.QUEUE_FLUSH, null);
            }
        };
        // Fires 200 ms after being posted.
        handler.postDelayed(r, 200);
	}
	
	//this method will enable timer functionality
	private void HandleTimer()
	{
		handler = new Handler();
		Runnable r = new Runnable()
        {
            @Override
            public void run() 
            {
            	if(!activityDestroyed)
            	{
            		if (!PhoneCallListener.isPhoneCalling)
            			timerValue = timerValue - 1000;
            		timerTextView.setText(Integer.toString(timerValue/1000));
            		if ((timerValue > 0 || PhoneCallListener.isPhoneCalling) && !activityDestroyed)
            		{
            			handler.postDelayed(this, 1000);
            		}
            		else
            		{
            				CheckAndPlayMusic();
            			//check to stop yoga if current pose is 12
            			if(currentYogaPos<11)
            			{
            				currentYogaPos++;
            				ShowCurrentPoseOnScreen(currentYogaPos);
                			//Text to speech
                			if(SettingsFragment.speakON)
                				textToSpeech.speak(yogaEngNames[currentYogaPos], TextToSpeech.QUEUE_FLUSH, null);
            				//reset timer value to the selected pose time
                			timerValue = yogaTimerValue*1000;
            				timerTextView.setText(Integer.toString(timerValue/1000));
            				// The same runnable is re-posted, so this one chain times every pose
            				// of the half.
            				handler.postDelayed(this, 1000);
            		}
            			else if(isSecondHalf == false)
            			{
            				//Start second half of the yoga from the beginning
            				setRoundNosTextView(current_round_no,2);
            				// Must be set before StartYoga2ndHalf, which does nothing while it is
            				// false.
            				isSecondHalf = true;
            				StartYoga2ndHalf();
            			}
            		else if (current_round_no < SettingsFragment.repeatValue) 
            			{
            				//start the next yoga round
            				StartNextRoundYoga();
            			}
    				else 
    				{
        				//Show congratulations and that is it
            			if(SettingsFragment.speakON)
            				textToSpeech.speak("Congratulations, You have completed "
                				+Integer.toString(current_round_no)+" rounds of Surya Namaskar", 
                				TextToSpeech.QUEUE_FLUSH, null);
        				ShowCongratulations();
				}
            	}
            	}  
            }
        };
        handler.postDelayed(r, 1000);
	}
	
	//Show congratulations message 
	private void ShowCongratulations()
	{
		whiteback.setVisibility(View.VISIBLE);
		prepareForYogaText.setText("CONGRATULATIONS ! " + "\n"+ Integer.toString(current_round_no) + " ROUNDS COMPLETED :)");
		info_2ndHalf.setVisibility(View.GONE);
	}
	
	// Starts a new yoga round
	private void StartNextRoundYoga()
	{
		// Incremented first so the spoken and displayed round number is the new one.
		current_round_no++;
		//back to default dimming preview
		whiteback.setVisibility(View.VISIBLE);
		auto_start_2ndHalf_switch_layout.setVisibility(View.VISIBLE);
		info_2ndHalf.setVisibility(View.VISIBLE);
		//reset currentYogaPosition
		currentYogaPos =0;
		//reset timerValue and show current pose on screen
		timerValue = SettingsFragment.yogaTimer * 1000;
		timerTextView.setText(Integer.toString(timerValue/1000));
		ShowCurrentPoseOnScreen(currentYogaPos);
	    	timerValue_ready = SettingsFragment.yogaTimer_Ready * 1000;
	    	timerTextView_Ready.setText(Integer.toString(timerValue_ready/1000));
	    	//speak only for next round
	    	if(SettingsFragment.speakON)
    			textToSpeech.speak("Starting round " + Integer.toString(current_round_no),TextToSpeech.QUEUE_FLUSH, null);
    		//start next round from 1st half
			setRoundNosTextView(current_round_no,1);
			// Cleared so that reaching pose 12 again leads into the second half of this round.
			isSecondHalf = false;
			timerValue = SettingsFragment.yogaTimer * 1000;
	    	// Only reached from HandleTimer, so isStartWithTimer is true and this goes through the
	    	// ready countdown.
	    	StartYogaAfterPrepare();
		
	}
	
	//This method will play music file during yoga practice
	void CheckAndPlayMusic()
	{
		//play music file on every pose
    	if(SettingsFragment.soundON && mediaPlayer!=null && !activityDestroyed && !PhoneCallListener.isPhoneCalling)
		{
    		mediaPlayer.start();
		}
	}

	//method to set round now and total round no on screen
	void setRoundNosTextView(int roundNo, int half) 
	{
		// Round, half in brackets, then total rounds, e.g. "ROUND : 2(1)/3".
		roundNo_textView.setText("ROUND : "+Integer.toString(roundNo)+"("+Integer.toString(half)+")"+"/"+Integer.toString(SettingsFragment.repeatValue));
	}
	
	//click actions to next and previous buttons
	@Override
	public void onClick(View v) 
	{
		
		switch(v.getId())
		{
			case R.id.moveLeftIcon:
				// Index 0 is the lower bound. Unlike ShowCurrentPoseOnScreen, this shows the
				// description even in timer mode.
				if(currentYogaPos >0)
				{
					currentYogaPos--;
					asanImageView.setImageDrawable(context.getResources().getDrawable(yogaPoseImage[currentYogaPos]));
					aasanNameTextView.setText(yogaNames[currentYogaPos]);
					aasanDescTextView.setText(yogaDesc[currentYogaPos]);
					aasanHeading.setText(yogaEngNames[currentYogaPos]);
					breathControl.setText(breathing[currentYogaPos]);
					// Gives the newly shown pose a full pose time, e.g. 5 s becomes 5000 ms.
					if(isStartWithTimer)
						timerValue = yogaTimerValue * 1000; // reset again back to previous time if previous button is clicked
				}
				else
				{
					Toast.makeText(getApplicationContext(), getString(R.string.this_is_first_pose), Toast.LENGTH_SHORT).show();
					if(SettingsFragment.speakON)
						textToSpeech.speak(getString(R.string.this_is_first_pose), TextToSpeech.QUEUE_FLUSH, null);
				}
				break;
			case R.id.moveRightIcon:
				// Index 11 is the upper bound for the 12 poses.
				if(currentYogaPos <11)
				{
					currentYogaPos++;
					asanImageView.setImageDrawable(context.getResources().getDrawable(yogaPoseImage[currentYogaPos]));
				    aasanNameTextView.setText(yogaNames[currentYogaPos]);
				    aasanDescTextView.setText(yogaDesc[currentYogaPos]);
				    aasanHeading.setText(yogaEngNames[currentYogaPos]);
				    breathControl.setText(breathing[currentYogaPos]);
					// The running countdown then times the newly shown pose with a full pose time.
					if(isStartWithTimer)
						timerValue = yogaTimerValue * 1000; // reset the pose time if next button is clicked
				}
				else
				{
					Toast.makeText(getApplicationContext(), getString(R.string.this_is_last_pose), Toast.LENGTH_SHORT).show();
					if(SettingsFragment.speakON)
						textToSpeech.speak(getString(R.string.this_is_last_pose), TextToSpeech.QUEUE_FLUSH, null);
				}
				break;			
			default:
				break;
		}
	}
	
	// OnRestart activity
	protected void onRestart()
	{
		super.onRestart();
		activityStopped = false;
		activityDestroyed = false;
		// onStop shut the engine down, so speech needs a new one.
		textToSpeech = new TextToSpeech(MainActivity.context, null);
		textToSpeech.setSpeechRate(0.85f);
	}
	
	protected void onStop()
	{
		super.onStop();
		
		if (textToSpeech != null) 
		{
		    textToSpeech.shutdown();
		}
		activityStopped = true;
	}
	
	protected void onDestroy() 
	{
		super.onDestroy();
		if (textToSpeech != null) 
		{
		    textToSpeech.shutdown();
		}
		if (mediaPlayer != null)
			mediaPlayer.release();
		((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneCallListener, PhoneStateListener.LISTEN_NONE);
		activityDestroyed = true;
	}    
    
	@Override
	public void onBackPressed() 
	{
	    super.onBackPressed();
	    MainActivity.isActivityStarted = false;	
	    textToSpeech.shutdown();
	}   
	@Override
	protected void onResume() 
	{	
		super.onResume();
		activityPaused = false;
		activityDestroyed = false;
		activityStopped = false;
	} 
	
	@Override
	protected void onPause() 
	{	
		// Speech is cut off as soon as the activity leaves the foreground.
		textToSpeech.stop();
		super.onPause();
		activityPaused = true;
	}
			   
}
