/*
 * Opens the activity through SurahActivityTest.open, lets the asked number of ayahs pass, then
 * draws the window's decor view into a PNG with native graphics so real pixels are rendered. Each
 * step reads the current ayah's private timeStart and timeEnd and passes exactly that span, so
 * ayahs of any length advance one at a time.
 */
package com.solvira.waqiah.arabicaudio;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: opens SurahActivity as the app's host would, at -Dposition=N (default 0), lets
 * -Dayahs=K ayahs' time pass (default 1) and draws the screen into target/surah.png.
 * Run with: mvn test -Dtest=SurahLauncher -Dposition=N -Dayahs=K
 */
@RunWith(org.robolectric.RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SurahLauncher {
	@Test
	public void start() throws Exception {
		SurahActivity a = SurahActivityTest.open(Integer.getInteger("position", 0)).get();
		// Stops early once the activity is finishing: opening at 96 with ayahs 3 passes one ayah,
		// then the loop ends.
		for (int k = Integer.getInteger("ayahs", 1); k > 0 && !a.isFinishing(); k--) {
			int timeStart = ReflectionHelpers.getField(a, "timeStart");
			int timeEnd = ReflectionHelpers.getField(a, "timeEnd");
			SurahActivityTest.pass(timeEnd - timeStart);
		}
		// Runs tasks left due so the drawing shows their effect.
		SurahActivityTest.pass(0);
		View screen = a.getWindow().getDecorView();
		// The decor view must already be laid out; a width or height of 0 makes createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The relative path resolves against the working directory, and the target folder must
		// exist or the stream cannot be opened.
		File png = new File("target/surah.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen drawn: " + png.getAbsolutePath());
	}
}
