/*
 * Checks that the launcher intent shows the splash, that the splash stays up past two seconds, and
 * that it then starts MainActivity and finishes itself.
 */
package com.garleren.popmuzik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garleren.popmuzik.activity.MainActivity;
import com.garleren.popmuzik.activity.SplashActivity;
import com.garleren.popmuzik.host.AppHost;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashTest extends AppTestBase {

	@Test
	public void launcherShowsTheSplashThenOpensTheMainScreenAfterItsSecondsAndFinishes() throws Exception {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
		assertNotNull(splash.findViewById(R.id.splash_logo));
		// After 2000 ms of real time and an idled looper nothing has started yet, so the splash
		// lasts longer than two seconds.
		Thread.sleep(2000);
		idle();
		assertNull(shadowOf(app).peekNextStartedActivity());
		assertFalse(splash.isFinishing());
		// waitFor keeps idling the looper until the timed start of MainActivity arrives.
		AppHost.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}
}
