/*
 * Drives app parts directly, without a screen: the bitmap and text request tasks against the local
 * server, the countdown reminder, the upload progress dialog and the two song adapters' name
 * filters. Each asynchronous test collects delegate callbacks into a list. It then polls
 * AppHost.waitFor until the list reaches the expected size, running the main looper between checks
 * so that callbacks posted there get delivered. The tests hold the server object's monitor to keep
 * requests from being answered, which lets them count the tasks that have begun or cancel one
 * before it completes.
 */
package com.garleren.popmuzik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ArrayAdapter;
import android.widget.SeekBar;

import com.garleren.popmuzik.host.AppHost;
import com.garleren.popmuzik.models.SongAdapter;
import com.garleren.popmuzik.models.SongPlaylistAdapter;
import com.garleren.popmuzik.models.Songs;
import com.garleren.popmuzik.server.ServerConfigs;
import com.garleren.popmuzik.server.asyntasks.AsyncTaskBitmap;
import com.garleren.popmuzik.server.asyntasks.AsyncTaskBitmapDelegate;
import com.garleren.popmuzik.server.asyntasks.AsyncTaskEntry;
import com.garleren.popmuzik.server.asyntasks.AsyncTaskEntryDelegate;
import com.garleren.popmuzik.utils.reminder.RemindDelegate;
import com.garleren.popmuzik.utils.reminder.Reminder;
import com.garleren.popmuzik.views.controls.DialogUpload;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Public parts that no screen calls yet. */
public class PartsTest extends AppTestBase {

	@Test
	public void bitmapsReachTheirDelegateWithAtMostTwentyRunningAtOnce() throws Exception {
		List<String> started = new ArrayList<>();
		List<String> fetched = new ArrayList<>();
		// The delegate puts one entry into fetched for each finished task, whether it succeeded or
		// failed, so waiting for 25 entries waits for every task.
		AsyncTaskBitmapDelegate delegate = new AsyncTaskBitmapDelegate() {
			public void onStart(int idReq, int indexBm) {
				started.add("" + indexBm);
			}

			public void onSuccess(int idReq, int indexBm, Bitmap bitmap, String name) {
				fetched.add(name + bitmap.getWidth());
			}

			public void onFailure(int idReq, int indexBm, String msg) {
				fetched.add(msg);
			}
		};
		// While the server is held, none of the 25 tasks can finish, so started counts only the
		// tasks admitted to run; the test expects 20, with five left waiting.
		synchronized (server) {
			for (int i = 0; i < 25; i++)
				new AsyncTaskBitmap(delegate).excuteBitmap(1, i, "http://popmuzik-server.example/image/cover.png", "", "cover");
			assertEquals(20, started.size());
		}
		// Releasing the server lets the queued five start as others finish, bringing started to
		// 25.
		AppHost.waitFor(() -> fetched.size() == 25);
		assertEquals(25, started.size());
		// The entry is name plus width, so "cover16" means the unsized cover arrives 16 pixels
		// wide.
		assertEquals("cover16", fetched.get(24));
		AsyncTaskBitmap sized = new AsyncTaskBitmap(delegate);
		// With an 8 by 8 size requested, the same image comes back 8 wide, giving "sized8" as the
		// 26th entry.
		sized.setRequireSizeBitmapResult(8, 8);
		sized.excuteBitmap(1, 25, "http://popmuzik-server.example/image/cover.png", "", "sized");
		AppHost.waitFor(() -> fetched.size() == 26);
		assertEquals("sized8", fetched.get(25));
	}

	@Test
	public void textRequestsAnswerAndACancelledOneEndsInFailure() throws Exception {
		List<String> results = new ArrayList<>();
		AsyncTaskEntryDelegate delegate = new AsyncTaskEntryDelegate() {
			public void onStart(int idReq) {
			}

			public void onSuccess(int idReq, String result) {
				results.add(idReq + " " + result);
			}

			public void onFailure(int idReq, String msg) {
				results.add(idReq + " failed: " + msg);
			}
		};
		// Request id 5 is handed back to the delegate with the server's JSON body, so results
		// pairs each answer with the id it was started with.
		new AsyncTaskEntry(delegate).executeGet(5, new ServerConfigs().cehck_update("1.0"), "");
		AppHost.waitFor(() -> results.size() == 1);
		assertEquals("5 {\"type\":\"1\",\"app_version\":\"1.0\"}", results.get(0));
		// The server is held so that the request cannot be answered before cancel(true) runs; the
		// task then reports failure with "Request cancel" instead of success.
		synchronized (server) {
			AsyncTaskEntry task = new AsyncTaskEntry(delegate);
			task.executeGet(6, new ServerConfigs().cehck_update("1.0"), "");
			task.cancel(true);
		}
		AppHost.waitFor(() -> results.size() == 2);
		assertEquals("6 failed: Request cancel", results.get(1));
	}

	@Test
	public void reminderCountsDownThenStops() throws Exception {
		List<String> ticks = new ArrayList<>();
		// Given a count of 3, the delegate sees 2, 1 and 0 in turn, then a single stopTask.
		new Reminder(new RemindDelegate() {
			public void runTask(int i) {
				ticks.add("" + i);
			}

			public void stopTask() {
				ticks.add("stop");
			}
		}, 3).start(1);
		AppHost.waitFor(() -> ticks.contains("stop"));
		assertEquals(Arrays.asList("2", "1", "0", "stop"), ticks);
	}

	@Test
	public void uploadDialogShowsProgressAndDismissesAtAHundred() {
		// A bare Activity is enough to host the dialog.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DialogUpload dialog = new DialogUpload(activity, "Uploading");
		dialog.show();
		// updateSeek sets the dialog's seek bar; any value below 100 leaves the dialog showing.
		dialog.updateSeek(40);
		assertEquals(40, ((SeekBar) dialog.findViewById(R.id.dialog_upload_seekbar)).getProgress());
		assertTrue(dialog.isShowing());
		// At 100 the dialog dismisses itself.
		dialog.updateSeek(100);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void songFiltersMatchNamesIgnoringCaseAndAnEmptyOneRestoresAll() throws Exception {
		List<Songs> songs = new ArrayList<>();
		// The songs get ids 0 to 2 and 1001 to 1003; two of the three names contain "love" in
		// different case.
		for (String name : new String[] { "Endless Love", "Blue Sky", "LOVE me" })
			songs.add(new Songs(songs.size(), 1001 + songs.size(), 101, name, "", "", 0, 0, 0, 0, false, false, "US"));
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Each adapter gets its own copy of the list, so filtering one changes neither the other
		// nor songs.
		List<ArrayAdapter<Songs>> adapters = Arrays.asList(
				new SongAdapter(activity, R.layout.item_songs, new ArrayList<>(songs), null),
				new SongPlaylistAdapter(activity, R.layout.item_playlist_songs, new ArrayList<>(songs), null));
		for (ArrayAdapter<Songs> adapter : adapters) {
			// Filtering results are published through the main looper, hence the wait before
			// reading the count.
			adapter.getFilter().filter("love");
			AppHost.waitFor(() -> adapter.getCount() == 2);
			// Matches keep list order: "Endless Love" then "LOVE me".
			assertEquals("LOVE me", adapter.getItem(1).songName);
			adapter.getFilter().filter("");
			AppHost.waitFor(() -> adapter.getCount() == 3);
			// New data after an emptied filter is held once.
			if (adapter instanceof SongAdapter)
				((SongAdapter) adapter).setListData(songs);
			else
				((SongPlaylistAdapter) adapter).setListData(songs);
			// After setListData with the same three songs, "love" must again match 2. Waiting for
			// any count other than 3 also catches a wrong size, such as 4 if the old and new lists
			// were both kept.
			adapter.getFilter().filter("love");
			AppHost.waitFor(() -> adapter.getCount() != 3);
			assertEquals(2, adapter.getCount());
		}
	}
}
