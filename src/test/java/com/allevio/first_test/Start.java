package com.allevio.first_test;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part: starts the app as Android does, through the launcher intent that PackageManager
 * resolves from the manifest, and saves what the screen shows as target/screen.png.
 * Run it with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		View screen = launch().getWindow().getDecorView();
		endAnimations(screen);
		// NATIVE graphics mode on the class makes draw() put real pixels in the bitmap.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative, so it lands under target in the folder that mvn runs from.
		File file = new File("target/screen.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved to " + file);
	}

	/** Launches the activity that the manifest names for the launcher, past its first redraw. */
	static Activity launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The intent is built from the manifest's MAIN/LAUNCHER activity. Without one it is null
		// and the next line throws.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> main =
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() runs the activity through create, start, resume and becoming visible.
		Activity activity = Robolectric.buildActivity(main, intent).setup().get();
		idle();
		return activity;
	}

	/** Lets the main looper run past the 250 ms redraw that follows each move. */
	static void idle() {
		// 300 ms covers the 250 ms delay with room to spare.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	/** A hand-drawn frame runs no animation, so faded-in tiles are drawn as they end. */
	private static void endAnimations(View view) {
		view.clearAnimation();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); ++i)
				endAnimations(((ViewGroup) view).getChildAt(i));
		}
	}
}
