/*
 * Plays one bundled recitation audio file and keeps a list of ayahs highlighted in step with it.
 * Start offsets are read from asset text files and drive both seeking and a Handler timer.
 * onCreate reads preferences, loads the parallel lists, arms the timer for the position passed in
 * the intent, and seeks there. Each time the timer fires, the runnable either repeats the current
 * ayah or moves to the next one. List taps, the long-press dialog, the checkboxes and lifecycle
 * callbacks all change the shared state itemPoistion, timeStart, isPlaying and isRepeat.
 */
package com.solvira.waqiah.arabicaudio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ListView;
import android.widget.Toast;

import com.fhgpqvxvgnr.AdController;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.solvira.waqiah.arabicaudio.adapter.SurahListAdapter;
import com.solvira.waqiah.arabicaudio.db.BookMark;
import com.solvira.waqiah.arabicaudio.db.BookMarkDBHandler;
import com.solvira.waqiah.arabicaudio.util.MyConstants;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class SurahActivity extends Activity implements OnClickListener, OnItemClickListener,
		OnCheckedChangeListener, OnItemLongClickListener{
	/**
	 * The runnable advances only while itemPoistion is below 96; at 96 it finishes the activity
	 * instead of moving on.
	 */
	private static final int LIMIT_POSITION = 96;
	private SharedPreferences textPreferences;
	/**
	 * Index of the current ayah, shared by the timer, the click handlers and the bookmark code.
	 * The same index is used for every parallel list.
	 */
	private int itemPoistion;
	/**
	 * Millisecond offsets read from the pointer file: timeStart is the entry at the current
	 * position and timeEnd the entry after it.
	 */
	private int timeStart;
	private int timeEnd;
	/**
	 * These flags are boxed, so reading one before initializeData or
	 * initStateFromPreferencesSetting has assigned it would throw a NullPointerException when
	 * unboxed.
	 */
	private Boolean isPlaying;
	private Boolean isTranslation;
	private Boolean isRepeat;
	private Boolean isInstalled;
	private Button btnSurah1;
	private Button btnSurah2;
	private Intent LaunchIntent;
	private MediaPlayer mPlayer;
	private Handler hndlrAyahTimer;
	private SurahListAdapter adapterLesson;
	private List<String> listArabic = new ArrayList<String>();
	private List<String> listEnglish = new ArrayList<String>();
	private List<String> listUrdu = new ArrayList<String>();
	private List<String> listPointers = new ArrayList<String>();
	private List<String> listAyahIndex = new ArrayList<String>();
	private ListView lstLesson;
	private CheckBox chkTranslation;
	private CheckBox chkSound;
	private BookMarkDBHandler dbHandler = new BookMarkDBHandler(this);
	private Boolean isEnglish;
	private Boolean isUrdu;
	private PublisherInterstitialAd interstitialAd;
	/**
	 * Set in onPause only when audio was actually playing, so onResume restarts playback only in
	 * that case.
	 */
	private boolean wasPlaying;
	private AdController ad_interstitial;
	private AdController ad_alert;
	/**
	 * Reset in initializeData and incremented once per runnable firing.
	 */
	private int ad_counter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_surah);
		
		//Leadbolt Initialize
		ad_interstitial=new AdController(this,getResources().getString(R.string.leadbolt_section_id_interstitial));
        ad_alert=new AdController(this,getResources().getString(R.string.leadbolt_section_id_alert));
       
        
		
		lstLesson = (ListView) findViewById(R.id.lesson_list); 
		lstLesson.setOnItemClickListener(this);
		lstLesson.setOnItemLongClickListener(this);

		btnSurah1 = (Button) findViewById(R.id.btn_surah_1);
		btnSurah1.setOnClickListener(this);
		
		btnSurah2 = (Button) findViewById(R.id.btn_surah_2);
		btnSurah2.setOnClickListener(this);
		
		chkTranslation =(CheckBox) findViewById(R.id.chk_translation);
		chkTranslation.setOnCheckedChangeListener(this);
		
		chkSound =(CheckBox) findViewById(R.id.chk_sound);
		chkSound.setOnCheckedChangeListener(this);
		
		// get the current playing position in SurahIndex
		Intent i = getIntent();
		// Integer.parseInt throws NumberFormatException if the extra is absent (null) or not
		// numeric.
		String positionTxt = i.getStringExtra("curr_position");
		itemPoistion = Integer.parseInt(positionTxt);
		
		mPlayer = new MediaPlayer();
		mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mPlayer.release();
		mPlayer = MediaPlayer.create(this, R.raw.surah_waqiah);

		// Initialize Handler
		hndlrAyahTimer = new Handler();
		
		// Must run before initializeData, which reads isEnglish and isUrdu.
		initStateFromPreferencesSetting();
		
		initializeData();

		// updateAyahTimer sets timeStart and arms the timer, because initializeData has already
		// set isPlaying to true. playAudioSlice then seeks to the same offset and starts playback.
		updateAyahTimer(itemPoistion);
		playAudioSlice(Integer.parseInt(listPointers.get(itemPoistion)));
		
		// The first adapter gets no translation lists; reloadAdapter later builds one that
		// includes them.
		adapterLesson = new SurahListAdapter(this, R.layout.lesson_list_item,isTranslation,listAyahIndex,listArabic);
		lstLesson.setAdapter(adapterLesson);
		
		updateAdapter(itemPoistion);
		
		wasPlaying=false;
		
		//Screen will stay on all the time
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	/**
	 * onAdLoaded shows the interstitial as soon as loading finishes, so the ad appears
	 * asynchronously after this method returns.
	 */
	public void InterstitialAdmob(){
		  interstitialAd = new PublisherInterstitialAd(this);
		  interstitialAd.setAdUnitId(getString(R.string.admob_intrstl_id));
		    interstitialAd.loadAd(new PublisherAdRequest.Builder().build());
		    interstitialAd.setAdListener(new AdListener() {
		    	  @Override
		    	  public void onAdLoaded() {
		    	    if (interstitialAd.isLoaded()) {
		    	      interstitialAd.show();
		    	    }
		    	  }
		    	});
	}
	

	/**
	 * Detect back button pressed
	 */
	public void onBackPressed() {
		// Only starts the ad load; the default back handling runs immediately after it.
		InterstitialAdmob();
	    super.onBackPressed();
	}
	
	/**
	 * Pause all the stuff on pause
	 */
	protected void onPause() {		
		// Removing the callback stops auto-advance while the screen is paused. wasPlaying records
		// that playback should be restored.
		if (mPlayer.isPlaying()){
			mPlayer.pause();
			//Remove all callbacks from handler
			hndlrAyahTimer.removeCallbacks(runblAyahDuration);
			wasPlaying=true;
		}
			
		super.onPause();
	}

	/**
	 * Resume all the stuff on resume
	 */
	protected void onResume() {		
		// Playback restarts at timeStart, the beginning of the current ayah, not at the paused
		// point. The timer is then re-armed for that ayah's full length.
		if (wasPlaying){
			mPlayer.seekTo(timeStart);
			mPlayer.start();
			updateAyahTimer(itemPoistion);
			updateAdapter(itemPoistion);
			
			wasPlaying=false;
		}
			
			
		super.onResume();
	}

	/**
	 * Release all the stuff on resource release
	 */
	protected void onDestroy() {
		
		if(adapterLesson != null)
			adapterLesson = null;
	
		//Stop the media player
		if (mPlayer.isPlaying()){
			mPlayer.stop();
		}
		
		mPlayer.release();
		// Cancels any pending advance so the runnable cannot fire after the player is released.
		hndlrAyahTimer.removeCallbacks(runblAyahDuration);
        System.gc();
        
        ad_alert.destroyAd();
        ad_interstitial.destroyAd();
        
		super.onDestroy();
	}

	//Button Click Event
	@Override
	public void onClick(View v) {
		// Buttons are told apart by view identity.
		if (v == btnSurah1){	
			navigateToApp(MyConstants.OPEN_SURAH_1);
		}else if (v == btnSurah2){	
			navigateToApp(MyConstants.OPEN_SURAH_2);
		}
		
	}


	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		// Checking restarts the current ayah from timeStart; because isPlaying is now true,
		// updateAyahTimer posts the full duration. Unchecking pauses and cancels the timer but
		// keeps timeStart, so checking again replays the same ayah.
		if (buttonView == chkSound){
			isPlaying = isChecked;
			if (isChecked){
				mPlayer.seekTo(timeStart);
				mPlayer.start();
				updateAyahTimer(itemPoistion);
			}else{
				if ( mPlayer.isPlaying() ){
					mPlayer.pause();
				}
				hndlrAyahTimer.removeCallbacks(runblAyahDuration);
			}
		}else if (buttonView == chkTranslation){
			// Toggling translation rebuilds the adapter, since SurahListAdapter receives
			// isTranslation only at construction.
			isTranslation = isChecked;
			reloadAdapter(itemPoistion);
		}
		
	}
	
	// Runs when the current ayah's duration has elapsed
	final Runnable runblAyahDuration = new Runnable() {
		public void run() {
			
			ad_counter = ad_counter + 1;
				
		if (isRepeat)
		{			
			playAudioSlice(timeStart);
			updateAyahTimer(itemPoistion);
		}
		else
		{
			if (itemPoistion < LIMIT_POSITION )
				itemPoistion = itemPoistion + 1;
			else
				SurahActivity.this.finish();
			
			updateAdapter(itemPoistion);
			updateAyahTimer(itemPoistion);
		}
		}
	};
	
	public void initializeData (){
		
		// Each file holds one entry per line. Lists at the same index describe the same ayah.
		listPointers = populateFromFile("waqiah_pointer.txt");
		listAyahIndex = populateFromFile("waqiah_ayah_index.txt");
		listArabic = populateFromFile("waqiah_arabic.txt");
		// A translation list is left null when its language is turned off in preferences.
		if(isEnglish)
			listEnglish = populateFromFile("waqiah_english.txt");
		else
			listEnglish = null;
		
		if(isUrdu)
			listUrdu = populateFromFile("waqiah_urdu.txt");
		else
			listUrdu = null;
		
		// isPlaying must be true here for the first updateAyahTimer call in onCreate to arm the
		// timer.
		isPlaying = true;
		isTranslation = false;
		isRepeat = false;
		
		ad_counter = 0;
	}

	
	/**
	 * Always seeks, but starts playback only when sound is on and the player is idle. With sound
	 * off, it just positions the audio.
	 */
	public void playAudioSlice(int currTime){
		mPlayer.seekTo(currTime);
		
		if (isPlaying)
		{
			if (!mPlayer.isPlaying())
			{
				mPlayer.start();
			}
		}
	}
	
	/**
	 * List Item clicked
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		// updateAyahTimer must run before playAudioSlice, because it is what sets timeStart for
		// the tapped position.
		itemPoistion = position;
	
		updateAdapter(position);
		updateAyahTimer(position);
		
		if(isPlaying)
			playAudioSlice(timeStart);	
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v, int pos,
			long id) {
			
		// Only the ayah currently playing opens the options dialog; a long press on any other item
		// shows a hint.
		if (itemPoistion == pos)	{
			showConfirmationDialog();
		}else{
			Toast.makeText(this, R.string.msg_long_press, Toast.LENGTH_SHORT).show();
		}
		
		return true;
	}
	
	public void reloadAdapter(int pos){
			lstLesson.invalidateViews();
			// This constructor also receives the English and Urdu lists, either of which may be
			// null.
			adapterLesson = new SurahListAdapter(this, R.layout.lesson_list_item,isTranslation,listAyahIndex,listArabic,listEnglish,listUrdu);
			lstLesson.setAdapter(adapterLesson);
			updateAdapter(pos);
	}
	
	/**
	 * invalidateViews forces rows to redraw so the highlight moves to the new selection.
	 */
	public void updateAdapter(int position){
			// Any exception here is ignored, so a list refresh never interrupts playback.
			try
			{
				lstLesson.invalidateViews();
				lstLesson.setSelection(position);
				adapterLesson.setSelectedItem(position);
			}
			catch(Exception ex)
			{
				
			}	
	}

	public void updateAyahTimer(int position){
		
	        // Reads entries position and position+1, so the pointer file needs one more entry than
	        // the last position used. For example, pointers 1000 and 4500 give a 3500 ms delay.
	        timeStart = Integer.parseInt(listPointers.get(position));
	        timeEnd = Integer.parseInt(listPointers.get(position+1));
	        
	        // Clears any earlier posting, so at most one advance is queued at a time.
	        hndlrAyahTimer.removeCallbacks(runblAyahDuration);
	        if (isPlaying)
	        {
	        	hndlrAyahTimer.postDelayed(runblAyahDuration, (timeEnd-timeStart) );
	        }
	}

	private List<String> populateFromFile(String fName){
		
		List<String> lstTemp = new ArrayList<String>();
		String line;
		
		try {
			InputStreamReader reader;
			// The asset files are decoded as UTF-16.
			reader = new InputStreamReader(getAssets().open(fName),"UTF-16");
			BufferedReader buffreader = new BufferedReader(reader);
			if (reader != null) {
				while ((line = buffreader.readLine()) != null) {
					lstTemp.add(line);
				}
				System.gc();
				buffreader.close();
				reader.close();
			}
		} catch (Exception e) {
			System.out.println(e);
		}
		return lstTemp;
	}

	/**
	 * Launches the package if it is installed. Otherwise it opens an ACTION_VIEW intent built from
	 * GOOGLE_APP_PREFIX followed by the package name.
	 */
	public void navigateToApp(String packageName) {
		isInstalled = isInstalled(packageName);
		if(isInstalled){
			LaunchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
			startActivity(LaunchIntent);
			System.out.println(R.string.msg_already_installed);
		} else {
			Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(MyConstants.GOOGLE_APP_PREFIX + packageName));
			startActivity(goToMarket);
		}
	}


	public boolean isInstalled(String packageName) {
		PackageManager packageManager = getPackageManager();
		boolean app_installed = false;
		try{
			// getPackageInfo throws NameNotFoundException for unknown packages, and that exception
			// is treated as not installed.
			packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);  
			app_installed = true;
		} catch (NameNotFoundException e) {
			app_installed = false;
		}
		
		return app_installed;
		
	}

	//READING THE CURRENTLY SELECTED LANGUAGES FROM SHARED PREFERENCES
	public void initStateFromPreferencesSetting() {
		
		textPreferences = getSharedPreferences(MyConstants.PREF_NAME, MODE_PRIVATE);
		// Both languages default to shown when no preference has been saved yet.
		isEnglish = textPreferences.getBoolean(MyConstants.KEY_PREF_VSBL_ENGLISH, true);
		isUrdu = textPreferences.getBoolean(MyConstants.KEY_PREF_VSBL_URDU,true);
	}
	
	public void showConfirmationDialog(){
		
		String repeatDialog;
		
		 if (isRepeat)
			 repeatDialog = getString(R.string.dlg_disable_repeat);
		 else
			 repeatDialog = getString(R.string.dlg_enable_repeat);
		
		    // Index 0 adds a bookmark and index 1 toggles repeat; the repeat label reflects the
		    // current state.
		    final CharSequence[] items = {getString(R.string.dlg_add_bookmarks),repeatDialog};
		    
		    AlertDialog.Builder build = new AlertDialog.Builder(this)
		            .setTitle(R.string.dlg_ttl_choose)
		            .setItems(items, new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int item) {
		               		switch (item) {
		    				case 0:
		    					addNewBookMark();
		    					break;
		    				case 1:
		    					// The new repeat setting takes effect the next time the runnable
		    					// fires.
		    					isRepeat = !isRepeat;
		    					break;
		    				default:
		    					break;
		    				}
		                }
		            })
		            .setNegativeButton(R.string.dlg_back, null);
			
		   build.show();
	}
	
	public void addNewBookMark(){

		String valid_name;
		String valid_ayah_number;

			// The bookmark name is the ayah label plus its Arabic text. The stored number is the
			// list index as a string.
			valid_name =  listAyahIndex.get(itemPoistion) + " " + listArabic.get(itemPoistion);  
			valid_ayah_number = itemPoistion + "";		
			dbHandler.Add_BookMark(new BookMark(valid_name, valid_ayah_number));
			Toast.makeText(this, R.string.msg_bookmark_added, Toast.LENGTH_SHORT).show();
	}
}
