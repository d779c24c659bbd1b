package com.caldarex.suryanamaskar;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class MainActivity extends AppCompatActivity {

    /**
     * Static, so it survives the activity being recreated on rotation. True means a back press
     * asks to close the app. False means a back press returns to HomeFragment first.
     */
    private static boolean exitOnEscape = true;

    /**
     * Name of the private preferences file. SettingsFragment opens the same file by this name to
     * write changes.
     */
    public static final String MyPREFERENCES = "myPrefs.suryanamaskar" ;

    public static final String soundChoicePref = "SoundPref";
    public static final String speakChoicePref = "SpeakPref";
    public static final String autoRepeatPref="autoRepeatPref";

    public static final String timerValuePref_ready = "TimerValue_ReadyPref";
    public static final String timerValuePref = "TimerValuePref";
    public static final String repeatValuePref="RepeatValuePref";

    /**
     * Fallbacks used when a key has never been stored. SettingsFragment reads with the same
     * constants, so both sides agree.
     */
    public static final int DEFAULT_TIMER=5;
    public static final int DEFAULT_READY=7;
    public static final int DEFAULT_REPEAT=3;

    /**
     * These statics are shared with the fragments, which reach them through MainActivity. They are
     * assigned in onCreate, so fragments must not use them before it runs.
     */
    public static SharedPreferences sharedpreferences;
    public static TextToSpeech textToSpeechMain;
    public static Context context;

    Toolbar toolbar;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    ActionBarDrawerToggle actionBarDrawerToggle;

    public static boolean isActivityStarted=false;
    public static final String HOME_FRAGMENT_TAG="HOME";

    MenuItem menuItem;

    AdView adView;

    @Override
    protected void onDestroy() {
        // The TTS engine is shared by fragments through this static field. After shutdown it
        // cannot speak until onCreate builds a new one.
        textToSpeechMain.shutdown();
        super.onDestroy();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Restoring state comes first. Syncing afterwards makes the toolbar icon match whether the
        // drawer was left open.
        super.onPostCreate(savedInstanceState);
        //Default drawer icon on ActionBar.
        actionBarDrawerToggle.syncState();
    }

    /**
     * Copies stored settings into the static fields that other screens read. Missing keys give
     * sound, speak and auto-repeat on, a 5 s timer, a 7 s ready timer and 3 rounds.
     */
    public void setSharedpreferences(){
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        SettingsFragment.soundON=sharedpreferences.getBoolean(soundChoicePref,true);
        DetailsActivity.autoRepeat= sharedpreferences.getBoolean(autoRepeatPref,true);
        SettingsFragment.speakON =sharedpreferences.getBoolean(speakChoicePref,true);
        SettingsFragment.yogaTimer =sharedpreferences.getInt(timerValuePref,DEFAULT_TIMER);
        SettingsFragment.yogaTimer_Ready =sharedpreferences.getInt(timerValuePref_ready,DEFAULT_READY);

        SettingsFragment.repeatValue=sharedpreferences.getInt(repeatValuePref,DEFAULT_REPEAT);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.activity_main);

        //To get App Context from Utility classes or adapter class.
        context=this.getApplicationContext();

        //Get applicable shared preferences
        setSharedpreferences();

        //Get the references of main views.
        toolbar=(Toolbar)findViewById(R.id.toolbarId);
        drawerLayout=(DrawerLayout) findViewById(R.id.drawer_layoutID);
        navigationView=(NavigationView)findViewById(R.id.navigation_view);

        //Text To Speech Object
        textToSpeechMain=new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                //Nothing.
            }
        });
        // Below the normal rate of 1.0, so spoken instructions come out slower.
        textToSpeechMain.setSpeechRate(0.85f);

        adView=(AdView)findViewById(R.id.adView);
        AdRequest adRequest=new AdRequest.Builder().build();
        // The ad loads asynchronously; the rest of onCreate does not wait for it.
        adView.loadAd(adRequest);

        //ActionBar references
        setSupportActionBar(toolbar);

        //Default ActionBarDrawerToggle
        actionBarDrawerToggle=new ActionBarDrawerToggle(MainActivity.this,drawerLayout,toolbar,R.string.drawer_open,R.string.drawer_close);
        //Links the ActionBarDrawerToggle to our DrawerLayout
        drawerLayout.setDrawerListener(actionBarDrawerToggle);

        //Opens HomeFragment by default //If fragment manager doesnt contain any.
        /*If user presses back button in detailsFragment, the home page fragment must be reloaded.
          * But if we dont click the go back button, again we shouldnt re-create the fragment since it will give a blank screen on rotation.
        */

        fragmentManager=getSupportFragmentManager();

        // On a fresh start the manager has no fragments and getFragments() returns null. After
        // rotation the restored fragments make it non-null, so HomeFragment is not added a second
        // time.
        if (fragmentManager.getFragments() == null) {

            /*This is workable if the HomeFragment is explicitly declared in XML layout. Since it has the android:id handle.
            * We havet got one here. So use the third argument as tag in add method. with same set of callers.
            */
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // If we open this way we cannot retrieve this with findFragmentById
            // So the fragment is added with a tag.
            fragmentTransaction.add(R.id.main_container, new HomeFragment(),HOME_FRAGMENT_TAG);
            // commit() is asynchronous; the fragment appears after onCreate returns, not on this
            // line.
            fragmentTransaction.commit();
            // getSupportActionBar() is non-null here because the toolbar was installed as the
            // action bar above.
            getSupportActionBar().setTitle(R.string.main_yoga_name);
        }

        // Each content item swaps the container and sets exitOnEscape. Share, rate, more apps and
        // wiki leave the current fragment in place.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItemSelected) {
                //If user presses back button after navigating sub header items such as bencfits, precautions, about etc
                 // we give back the selected menu item from this variable.
                menuItem=menuItemSelected;
                // Each screen sets its own title because replace() does not change the action bar.
                switch (menuItemSelected.getItemId()){
                    case R.id.homeMenu:
                        // Unlike the first load, this HomeFragment gets no HOME_FRAGMENT_TAG, so
                        // findFragmentByTag will not find it.
                        fragmentTransaction=getSupportFragmentManager().beginTransaction().replace(R.id.main_container,new HomeFragment());
                        fragmentTransaction.commit();
                        getSupportActionBar().setTitle(R.string.main_yoga_name);
                        menuItemSelected.setChecked(true);
                        drawerLayout.closeDrawer(GravityCompat.START);
                        // Exit on escape true.
                        exitOnEscape=true;
                        break;
                    case R.id.settingsMenu:
                        fragmentTransaction=getSupportFragmentManager().beginTransaction().replace(R.id.main_container,new SettingsFragment());
                        fragmentTransaction.commit();
                        getSupportActionBar().setTitle(R.string.settingsHead);
                        drawerLayout.closeDrawer(GravityCompat.START);
                        menuItemSelected.setChecked(true);
                        // Back press on a sub item returns to the home fragment instead of exiting.
                        exitOnEscape=false;
                        break;
                    case R.id.aboutMenu:
                        fragmentTransaction=getSupportFragmentManager().beginTransaction().replace(R.id.main_container,new AboutFragment());
                        fragmentTransaction.commit();
                        getSupportActionBar().setTitle(R.string.main_yoga_name);
                        menuItemSelected.setChecked(true);
                        drawerLayout.closeDrawer(GravityCompat.START);
                        exitOnEscape=false;
                        break;
                    case R.id.benefitsMenu:
                        fragmentTransaction=getSupportFragmentManager().beginTransaction().replace(R.id.main_container,new BenefitsFragment());
                        fragmentTransaction.commit();
                        getSupportActionBar().setTitle(R.string.benifitsHead);
                        menuItemSelected.setChecked(true);
                        drawerLayout.closeDrawer(GravityCompat.START);
                        exitOnEscape=false;
                        break;
                    case R.id.precautionMenu:
                        fragmentTransaction=getSupportFragmentManager().beginTransaction().replace(R.id.main_container,new PrecautionFragment());
                        fragmentTransaction.commit();
                        getSupportActionBar().setTitle(R.string.precautionsHead);
                        menuItemSelected.setChecked(true);
                        drawerLayout.closeDrawer(GravityCompat.START);
                        exitOnEscape=false;
                        break;
                    case R.id.shareMenu:
                        Toast.makeText(getApplicationContext(),getResources().getString(R.string.TOAST_SHARE_APP) ,Toast.LENGTH_LONG).show();
                        shareIt();
                        drawerLayout.closeDrawer(GravityCompat.START);
                        exitOnEscape =true;
                        break;
                    case R.id.rateMenu:
                        Toast.makeText(getApplicationContext(),getResources().getString(R.string.TOAST_RATE_APP) ,Toast.LENGTH_LONG).show();
                        // Opens the store listing for the id held in APP_ID.
                        // Falls back to the web listing where no app handles the market scheme.
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + getResources().getString(R.string.APP_ID))));
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=" + getResources().getString(R.string.APP_ID))));
                        }
                        drawerLayout.closeDrawer(GravityCompat.START);
                        exitOnEscape=true;
                        break;
                    // Leaves exitOnEscape unchanged, so back keeps whatever behaviour the current
                    // screen had.
                    case R.id.moreApps:
                        Toast.makeText(getApplicationContext(),getResources().getString(R.string.TOAST_MORE_APP) ,Toast.LENGTH_LONG).show();
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper")));
                        drawerLayout.closeDrawer(GravityCompat.START);
                        break;
                    case R.id.wikiMenu:
                        Toast.makeText(getApplicationContext(),getResources().getString(R.string.TOAST_WIKI_LINK) ,Toast.LENGTH_LONG).show();
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(getResources().getString(R.string.WIKI_LINK))));
                        drawerLayout.closeDrawer(GravityCompat.START);
                        exitOnEscape=true;
                        break;
                }

                // Returning false tells NavigationView not to mark the item itself; the cases call
                // setChecked where needed.
                return false;
            }
        });

    }

    @Override
    public void onBackPressed() {
        // exitOnEscape only becomes false inside the navigation listener, which assigns menuItem
        // first; after rotation the static flag stays false but menuItem is null.
        if(!exitOnEscape){
            try{
                // Stops speech from the screen being left so it does not carry on over
                // HomeFragment.
                textToSpeechMain.stop();
                fragmentManager=getSupportFragmentManager();
                fragmentTransaction=getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.main_container,new HomeFragment());
                fragmentTransaction.commit();
                getSupportActionBar().setTitle(R.string.main_yoga_name);
                //In case if the previously selected item is navigation drawer, we need to switch it back to home.
                if(menuItem!=null)
                    menuItem.setChecked(false);
                // The next back press on the home screen asks to exit.
                exitOnEscape=true;
                return ;
            }catch (Exception e)
            {
            }


        }
        else {

            // A null negative listener just dismisses the dialog and keeps the app open.
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(getString(R.string.closing_activity))
                    .setMessage(getString(R.string.closing_application_ask))
                    .setPositiveButton(getString(R.string.closing_yes), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            //Stop TTS service
                            textToSpeechMain.shutdown();
                            //finishing activity
                            finish();
                        }

                    })
                    .setNegativeButton(getString(R.string.closing_no), null)
                    .show();

        }
    }
    /**
     * Sends plain text: SHARETEXT, a space, then the store URL ending in "?id=" plus APP_ID. The
     * chooser is shown every time, even if a default sharing app is set.
     */
    private void shareIt() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");

        String shareBody =getResources().getString(R.string.SHARETEXT) + " https://play.google.com/store/apps/details?id="+getResources().getString(R.string.APP_ID);
        String shareSub = getResources().getString(R.string.SHARESUBJECT);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }


}
