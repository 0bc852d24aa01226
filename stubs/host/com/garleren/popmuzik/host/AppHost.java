package com.garleren.popmuzik.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.garleren.popmuzik.activity.MainActivity;
import com.garleren.popmuzik.activity.SplashActivity;
import com.garleren.popmuzik.models.MusicService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * The host's part, which a device and its system would do: the server stand-in behind the proxy
 * setting, media info for the songs, MusicService bound as the system binds it, and the launcher
 * start. The app's own classes then join as they do on a device.
 */
public class AppHost {
	/** How long each song lasts on the stand-in's media, in ms. */
	public static final int SONG_LENGTH = 180000;
	public static ServerStandIn server;

	/** A fresh server stand-in, with the JVM's proxy setting pointed at it. */
	public static ServerStandIn startServer() throws IOException {
		if (server != null)
			server.stop();
		server = new ServerStandIn(new File("stubs/host/catalogue.csv"));
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		return server;
	}

	/** Gives MediaPlayer media info for every data source, as a device has the media. */
	public static void giveMediaInfo() {
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(SONG_LENGTH, 0));
	}

	/** Makes MusicService and binds it for whoever asks, as the system would. */
	public static MusicService bindMusicService() {
		Application app = RuntimeEnvironment.getApplication();
		MusicService service = Robolectric.setupService(MusicService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
				service.onBind(null));
		return service;
	}

	/** Runs the main looper until the condition holds; the app's tasks and timers run on threads. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		shadowOf(Looper.getMainLooper()).idle();
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for the app");
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Starts the host's part, then launches the app from the launcher intent and waits out the splash. */
	public static MainActivity launch() throws Exception {
		startServer();
		giveMediaInfo();
		bindMusicService();
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Robolectric.buildActivity(SplashActivity.class, launcher).setup();
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
	}
}
