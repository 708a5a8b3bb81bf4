package com.velronex.activitys;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;

import com.velronex.testing.MallHost;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (README): launches TabHostActivity under Robolectric as the host does, against the mall
 * stand-in, lets it settle, prints the texts the screen shows and saves target/start.png.
 * Not part of the test run (its name matches no test pattern); `mvn test -Dtest=StartApp` runs it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends MallHost {
	@Test
	public void start() throws Exception {
		// The server listens on a free port chosen at start, so the address differs from run to
		// run.
		System.out.println("mall stand-in: " + SERVER.baseUrl());
		// The update check on the home screen runs only with mounted external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		TabHostActivity tabs = Robolectric.buildActivity(TabHostActivity.class).setup().get();
		// Fixed wait: nothing on the start screen signals that loading is finished.
		settle(3000);
		View decor = tabs.getWindow().getDecorView();
		System.out.println("== screen ==\n" + texts(decor));
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				System.out.println("== dialog ==\n" + texts(dialog.getWindow().getDecorView()));
			}
		}
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("== toast ==\n" + ShadowToast.getTextOfLatestToast());
		}
		// NATIVE graphics mode makes draw() produce real pixels for the decor view.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The bitmap starts transparent; painting it white first keeps the saved PNG readable.
		canvas.drawColor(Color.WHITE);
		decor.draw(canvas);
		File out = new File("target", "start.png");
		// Creates target/ if it does not exist yet.
		out.getParentFile().mkdirs();
		try (FileOutputStream os = new FileOutputStream(out)) {
			assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, os));
		}
		System.out.println("screenshot: " + out.getAbsolutePath());
	}
}
