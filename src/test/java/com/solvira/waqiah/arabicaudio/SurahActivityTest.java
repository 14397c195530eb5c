/*
 * Drives SurahActivity under Robolectric, where main-looper time moves only through pass(ms), so
 * each ayah change and delayed task is reached on purpose. open registers a recording for the raw
 * resource, starts the activity at a position and runs what is already due. The helpers read the
 * private player by reflection and build fresh rows from the list adapter to check text,
 * visibility and highlight. System.out is captured per test because the ad classes report only by
 * printing.
 */
package com.solvira.waqiah.arabicaudio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.*;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.solvira.waqiah.arabicaudio.db.BookMarkDBHandler;

import java.io.*;
import java.time.Duration;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SurahActivityTest {
	// Placeholder pointers are 2000 ms apart: pointer N is N * 2000.
	private static final int AYAH_MS = 2000;
	/**
	 * Collects everything printed during one test, which the ad assertions search.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final PrintStream stdout = System.out;

	/** The host's part: a phone's screen, the recitation registered, then the screen opened. */
	static ActivityController<SurahActivity> open(int position) {
		Context app = RuntimeEnvironment.getApplication();
		// Duration 196000 ms and preparation delay 0, so the player prepares at once and spans
		// every ayah.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse("android.resource://"
				+ app.getPackageName() + "/" + R.raw.surah_waqiah)), new ShadowMediaPlayer.MediaInfo(196000, 0));
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		// The position goes in as a string extra, so 40 is sent as "40".
		Intent intent = new Intent(app, SurahActivity.class).putExtra("curr_position", "" + position);
		ActivityController<SurahActivity> controller = Robolectric.buildActivity(SurahActivity.class, intent).setup();
		// Runs tasks already posted during setup without moving the clock.
		pass(0);
		return controller;
	}

	static void pass(int ms) {
		// Advances the main looper's clock by ms and runs every task that falls due on the way.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Before
	public void captureOut() {
		System.setOut(new PrintStream(out, true));
	}

	@After
	public void restoreOut() {
		System.setOut(stdout);
	}

	private static ListView list(SurahActivity a) {
		return a.findViewById(R.id.lesson_list);
	}

	private static MediaPlayer player(SurahActivity a) {
		// mPlayer is private, so it is read by name.
		return ReflectionHelpers.getField(a, "mPlayer");
	}

	/** The recitation plays from that position's pointer (once a pending seek is done). */
	private static void assertPlaysFrom(SurahActivity a, int position) {
		// Lets a seek posted by the activity finish before the position is read.
		pass(0);
		assertTrue(player(a).isPlaying());
		// Allows 100 ms either way: position 40 must read between 79900 and 80100.
		assertEquals(position * AYAH_MS, player(a).getCurrentPosition(), 100);
	}

	private static View row(SurahActivity a, int position) {
		// A new row from a null convertView shows what the adapter would draw now, not what is on
		// screen.
		return list(a).getAdapter().getView(position, null, list(a));
	}

	private static String line(SurahActivity a, int position, int id) {
		TextView text = row(a, position).findViewById(id);
		// Hidden lines give null, so a translation that is turned off can be checked with
		// assertNull.
		return text.getVisibility() == View.VISIBLE ? text.getText().toString() : null;
	}

	/**
	 * Returns the only highlighted position, -1 when none is, or -2 when more than one is.
	 */
	private static int highlighted(SurahActivity a) {
		int found = -1;
		// 96 is the last position of the 97 rows.
		for (int p = 96; p >= 0; p--)
			if (((ColorDrawable) row(a, p).getBackground()).getColor() != 0)
				found = found == -1 ? p : -2;
		return found;
	}

	private static void longPress(SurahActivity a, int position) {
		// Calls the listener directly with a null view and id equal to position, skipping the
		// touch gesture.
		list(a).getOnItemLongClickListener().onItemLongClick(list(a), null, position, position);
	}

	private static ShadowAlertDialog dialog() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void opensAtPositionAndPlaysFromItsPointer() {
		SurahActivity a = open(40).get();
		assertEquals(97, list(a).getCount());
		assertEquals("40", line(a, 40, R.id.txt_ayah_index));
		assertEquals("آية 40", line(a, 40, R.id.txt_arabic));
		assertNull(line(a, 40, R.id.txt_english));
		assertEquals(40, highlighted(a));
		assertEquals(40, list(a).getFirstVisiblePosition());
		assertPlaysFrom(a, 40);
		assertTrue(((CheckBox) a.findViewById(R.id.chk_sound)).isChecked());
		assertFalse(((CheckBox) a.findViewById(R.id.chk_translation)).isChecked());
		assertNotEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Test
	public void highlightFollowsRecitationAndLastAyahCloses() {
		SurahActivity a = open(5).get();
		// Half an ayah in, the highlight is still on 5; the full 2000 ms moves it to 6.
		pass(AYAH_MS / 2);
		assertEquals(5, highlighted(a));
		pass(AYAH_MS / 2);
		assertEquals(6, highlighted(a));

		// 96 is the last ayah, so one ayah's time later the activity is finishing.
		ActivityController<SurahActivity> controller = open(96);
		SurahActivity last = controller.get();
		pass(AYAH_MS);
		assertTrue(last.isFinishing());
		pass(AYAH_MS); // the recitation ends, so pausing finds it stopped
		controller.pause().stop().destroy();
		Handler timer = ReflectionHelpers.getField(last, "hndlrAyahTimer");
		// After destroy, no ayah timer runnable is left pending.
		assertFalse(timer.hasCallbacks(last.runblAyahDuration));
	}

	@Test
	public void tapJumpsToAyahStart() {
		SurahActivity a = open(0).get();
		// No view is passed; position and id are both 10.
		list(a).performItemClick(null, 10, 10);
		assertEquals(10, highlighted(a));
		assertPlaysFrom(a, 10);
	}

	@Test
	public void soundOffStopsAndOnReplaysCurrentAyah() {
		SurahActivity a = open(3).get();
		CheckBox sound = a.findViewById(R.id.chk_sound);
		pass(AYAH_MS / 2);
		sound.setChecked(false);
		assertFalse(player(a).isPlaying());
		// Three ayahs' time passes in silence and the highlight stays on 3, so the highlight only
		// moves while the sound plays.
		pass(3 * AYAH_MS);
		assertEquals(3, highlighted(a));

		sound.setChecked(true);
		// Turning sound back on restarts ayah 3 from 6000 ms, not from where it stopped.
		assertPlaysFrom(a, 3);
		pass(AYAH_MS);
		assertEquals(4, highlighted(a));
	}

	@Test
	public void translationsFollowCheckboxAndPreferences() {
		SurahActivity a = open(0).get();
		CheckBox translation = a.findViewById(R.id.chk_translation);
		translation.setChecked(true);
		assertEquals("Ayah 12", line(a, 12, R.id.txt_english));
		assertEquals("آیت 12", line(a, 12, R.id.txt_urdu));
		translation.setChecked(false);
		assertNull(line(a, 12, R.id.txt_english));
		assertNull(line(a, 12, R.id.txt_urdu));

		// Mode 0 is private. The second activity reads this preference at open, so English stays
		// hidden while Urdu still shows.
		a.getSharedPreferences("pref_settings", 0).edit().putBoolean("vsbl_english", false).commit();
		SurahActivity b = open(0).get();
		((CheckBox) b.findViewById(R.id.chk_translation)).setChecked(true);
		assertNull(line(b, 1, R.id.txt_english));
		assertEquals("آیت 1", line(b, 1, R.id.txt_urdu));
	}

	@Test
	public void longPressOffersMenuOnlyOnPlayingRow() {
		SurahActivity a = open(7).get();
		// Ayah 7 is playing, so a long press on 8 gives only the toast and opens no dialog.
		longPress(a, 8);
		assertEquals(a.getString(R.string.msg_long_press), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		longPress(a, 7);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(a.getString(R.string.dlg_add_bookmarks), dialog().getItems()[0]);
		assertEquals(a.getString(R.string.dlg_enable_repeat), dialog().getItems()[1]);
	}

	@Test
	public void bookmarkStoresLabelArabicAndPosition() {
		SurahActivity a = open(3).get();
		longPress(a, 3);
		dialog().clickOnItem(0);
		assertEquals(a.getString(R.string.msg_bookmark_added), ShadowToast.getTextOfLatestToast());

		BookMarkDBHandler db = new BookMarkDBHandler(a);
		Cursor c = db.getReadableDatabase().rawQuery("SELECT name, ayah_number FROM bookmarks", null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		// The label joins the index and the Arabic line with a space, while ayah_number keeps only
		// the index.
		assertEquals("3 آية 3", c.getString(0));
		assertEquals("3", c.getString(1));
		c.close();
		db.close();
	}

	@Test
	public void repeatReplaysAyahUntilChosenAgain() {
		SurahActivity a = open(20).get();
		longPress(a, 20);
		// Item 1 turns repeat on; after one ayah the highlight stays on 20 and playback restarts
		// at 40000 ms.
		dialog().clickOnItem(1);
		pass(AYAH_MS);
		assertEquals(20, highlighted(a));
		assertPlaysFrom(a, 20);

		longPress(a, 20);
		// With repeat on, the same item now offers to turn it off, and choosing it lets the
		// highlight move to 21.
		assertEquals(a.getString(R.string.dlg_disable_repeat), dialog().getItems()[1]);
		dialog().clickOnItem(1);
		pass(AYAH_MS);
		assertEquals(21, highlighted(a));
	}

	@Test
	public void otherAppsOpenWhenInstalledElseStorePage() {
		SurahActivity a = open(0).get();
		// That app is not installed, so the click opens its store page with ACTION_VIEW.
		a.findViewById(R.id.btn_surah_1).performClick();
		Intent store = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.surahmulk.audioarabic",
				store.getDataString());

		ComponentName main = new ComponentName("com.solvira.hajj.audioarabic", "Main");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		// A launcher activity for the package makes it count as installed, so the next click
		// starts that component instead of the store.
		shadowOf(a.getPackageManager()).addActivityIfNotPresent(main);
		shadowOf(a.getPackageManager()).addIntentFilterForActivity(main, launcher);
		a.findViewById(R.id.btn_surah_2).performClick();
		assertEquals(main, shadowOf(a).getNextStartedActivity().getComponent());
	}

	@Test
	public void backShowsInterstitialOnceLoadedAndCloses() {
		SurahActivity a = open(0).get();
		// Back finishes at once, but the ad is shown only after its load, which is posted and runs
		// on pass(0).
		a.onBackPressed();
		assertTrue(a.isFinishing());
		assertFalse(out.toString().contains("interstitial ad shown"));
		pass(0);
		assertTrue(out.toString().contains("interstitial ad shown: " + a.getString(R.string.admob_intrstl_id)));
	}

	@Test
	public void returningReplaysAyahAndHighlightFollows() {
		ActivityController<SurahActivity> controller = open(4);
		SurahActivity a = controller.get();
		pass(AYAH_MS / 2);
		// Pausing stops the player and the highlight stays on 4 while time passes.
		controller.pause();
		assertFalse(player(a).isPlaying());
		pass(3 * AYAH_MS);
		assertEquals(4, highlighted(a));

		controller.resume();
		// Resuming restarts ayah 4 from 8000 ms, and the highlight moves on from there.
		assertPlaysFrom(a, 4);
		pass(AYAH_MS);
		assertEquals(5, highlighted(a));
	}

	@Test
	public void closeReleasesPlayerAndAds() {
		ActivityController<SurahActivity> controller = open(0);
		MediaPlayer player = player(controller.get());
		// Destroying releases the player to END and destroys both ad sections.
		controller.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		assertTrue(out.toString().contains("ad section destroyed: section-alert"));
		assertTrue(out.toString().contains("ad section destroyed: section-interstitial"));
	}
}
