package com.garleren.popmuzik;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garleren.popmuzik.activity.BaseActivity;
import com.garleren.popmuzik.activity.MainActivity;
import com.garleren.popmuzik.host.AppHost;
import com.garleren.popmuzik.host.ServerStandIn;
import com.garleren.popmuzik.models.MusicService;
import com.garleren.popmuzik.models.Songs;
import com.garleren.popmuzik.server.asyntasks.AsyncTaskEntryManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/** Starts the app's screens in the host, as a fresh install, and reads what they show. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected Application app;
	protected ServerStandIn server;
	protected MainActivity main;
	protected MusicService srv;
	private ActivityController<MainActivity> controller;

	@Before
	public void freshInstall() throws Exception {
		emptyLists();
		BaseActivity.dbManager = null;
		BaseActivity.uID = "";
		BaseActivity.numOpen = 0;
		BaseActivity.numPlayMp3 = 0;
		BaseActivity.isHideRate = false;
		// Requests left running by an earlier test would hold places in the manager's cap.
		Field instance = AsyncTaskEntryManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		app = RuntimeEnvironment.getApplication();
		server = AppHost.startServer();
		AppHost.giveMediaInfo();
	}

	/** The shared lists as a new process has them. */
	private static void emptyLists() {
		BaseActivity.arrAllSong.clear();
		BaseActivity.arrSongsLiked.clear();
		BaseActivity.arrSongsPlaylist.clear();
		BaseActivity.arrSongIDLiked.clear();
	}

	/** Starts the main screen and waits for the song list and the login that follows it. */
	protected MainActivity startMain() throws Exception {
		return start(true);
	}

	protected MainActivity start(boolean waitForLogin) throws Exception {
		srv = AppHost.bindMusicService();
		int opens = BaseActivity.numOpen;
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		if (waitForLogin)
			AppHost.waitFor(() -> BaseActivity.numOpen > opens);
		return main;
	}

	/** The process ends: the lists are emptied and the main screen starts again. */
	protected MainActivity restart() throws Exception {
		return restart(true);
	}

	protected MainActivity restart(boolean waitForLogin) throws Exception {
		controller.pause().stop().destroy();
		emptyLists();
		return start(waitForLogin);
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T view(int id) {
		return (T) main.findViewById(id);
	}

	protected String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	protected void click(int id) throws Exception {
		view(id).performClick();
		idle();
	}

	/** The row as the list shows it; its buttons call the screen's listener. */
	protected View row(int listId, int position) {
		ListView list = view(listId);
		return list.getAdapter().getView(position, null, list);
	}

	protected void clickRow(int listId, int position, int buttonId) throws Exception {
		View row = row(listId, position);
		(buttonId == 0 ? row : row.findViewById(buttonId)).performClick();
		idle();
	}

	protected Songs song(int index) {
		return BaseActivity.arrAllSong.get(index);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets playback time pass on the host's clock. */
	protected static void play(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** How many requests of this action the stand-in has received. */
	protected int requests(String action) {
		synchronized (server) {
			int n = 0;
			for (String r : server.received)
				n += r.contains("action=" + action + "&") ? 1 : 0;
			return n;
		}
	}

	protected String lastRequest() {
		synchronized (server) {
			return server.received.get(server.received.size() - 1);
		}
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}
}
