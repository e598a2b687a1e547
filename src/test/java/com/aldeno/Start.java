/*
 * Drives a fresh launch through the app's own screens and records each one. Every hop follows one
 * pattern: act on the current screen, take the Intent it started from Robo.next, build that
 * activity with open, then print it with show, which walks the view tree through texts. The splash
 * needs the main looper advanced four seconds before it moves on. The main screen is only captured
 * once more than five texts are visible, and its decor view is then drawn into a bitmap and
 * written as a PNG.
 */
package com.aldeno;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldeno.activity.SplashActivity;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start in its host (README "Start"): a new install launched from the launcher, following its own navigation
 * (splash, first-run guide, intercept screen's "随便逛逛") to the main screen's home tab, against the backend replacement.
 * Prints each screen (activity and visible texts) and writes a PNG of the last one to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Robo.until(() -> true);
		// setup() takes the activity through create, start and resume, so its views exist and its
		// startup work is queued on the main looper.
		Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
		show(screen);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		screen = open(Robo.next(screen));
		show(screen);
		((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0).performClick();
		screen = open(Robo.next(screen));
		show(screen);
		// find searches the whole decor view, hidden views included, and returns the first
		// TextView whose text matches exactly; it returns null when no view shows the label.
		find(screen.getWindow().getDecorView(), "随便逛逛").performClick();
		Activity main = open(Robo.next(screen));
		// texts gets a fresh list on each call, so the count is of the texts visible at that
		// moment rather than a running total.
		Robo.until(() -> texts(main.getWindow().getDecorView(), new ArrayList<>()).size() > 5);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		show(main);
		View root = main.getWindow().getDecorView();
		// The decor view must already be laid out, since a zero width or height makes createBitmap
		// throw; NATIVE graphics mode makes draw render real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The target directory has to exist already, because FileOutputStream does not create
		// missing parent directories.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/start.png");
	}

	private static Activity open(Intent intent) throws Exception {
		// The class comes from the Intent's component name, and the Intent itself is handed to the
		// built activity so its extras reach onCreate.
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
	}

	private static void show(Activity screen) {
		System.out.println("screen: " + screen.getClass().getSimpleName() + " " + texts(screen.getWindow().getDecorView(), new ArrayList<>()));
	}

	private static List<String> texts(View view, List<String> out) {
		// A view that is not VISIBLE is skipped together with its whole subtree, so texts inside a
		// hidden or gone container never appear.
		if (view.getVisibility() == View.VISIBLE) {
			// Empty TextViews are left out, so blank labels do not pad the list.
			if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
				out.add(((TextView) view).getText().toString());
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					texts(((ViewGroup) view).getChildAt(i), out);
				}
			}
		}
		return out;
	}

	private static View find(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
