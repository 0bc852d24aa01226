package com.garleren.popmuzik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.garleren.popmuzik.activity.BaseActivity;
import com.garleren.popmuzik.activity.MainActivity;
import com.garleren.popmuzik.host.AppHost;
import com.garleren.popmuzik.models.Songs;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;

public class MainScreenTest extends AppTestBase {

	@Test
	public void firstPageFillsAllTabThenLoginStoresTheUser() throws Exception {
		// Likes stored for u1 before the start must arrive after login as ids in arrSongIDLiked,
		// in the same order.
		server.likes.put("u1", new LinkedHashSet<>(Arrays.asList("1003", "1005")));
		startMain();
		assertEquals("100 songs", text(R.id.txt_tottal));
		assertEquals(100, ((ListView) view(R.id.listView_all)).getAdapter().getCount());
		assertEquals("Blue Love", song(0).songName);
		assertEquals("u1", BaseActivity.uID);
		assertEquals("u1", app.getSharedPreferences("POP Muzik", 0).getString("uID", ""));
		// The first successful login raises numOpen from 0 to 1.
		assertEquals(1, BaseActivity.numOpen);
		assertEquals(Arrays.asList(1003, 1005), BaseActivity.arrSongIDLiked);
	}

	@Test
	public void scrollingToTheLastRowLoadsTheNextPageAndAnEmptyPageRollsBack() throws Exception {
		startMain();
		ListView list = view(R.id.listView_all);
		// While the lock is held the next page cannot arrive, so the loading footer stays in place
		// to be counted.
		synchronized (server) { // the stand-in answers once the footer has been seen
			list.setSelection(99);
			idle();
			assertEquals(1, list.getFooterViewsCount());
		}
		// Page 1 adds 20 songs to the first 100, giving 120.
		AppHost.waitFor(() -> BaseActivity.arrAllSong.size() == 120);
		assertEquals("120 songs", text(R.id.txt_tottal));
		assertEquals(0, list.getFooterViewsCount());
		// The footer is removed once the page has arrived.
		assertTrue(lastRequest().contains("page=1&"));
		// Page 2 is empty, so the page index goes back: every further try asks for page 2 again.
		int asked = requests("get_all_song");
		list.setSelection(119);
		// Waits for at least two more page requests, which shows that the empty answer does not
		// stop retries.
		AppHost.waitFor(() -> requests("get_all_song") >= asked + 2);
		assertTrue(lastRequest().contains("page=2&"));
		synchronized (server) {
			assertFalse(String.join(" ", server.received).contains("page=3&"));
		}
		// An empty page adds no songs, so the count stays at 120.
		assertEquals(120, BaseActivity.arrAllSong.size());
	}

	@Test
	public void orderByCyclesNumberLikeSongNameNewSong() throws Exception {
		startMain();
		// The first click gives Number like, and each later click moves to the next label.
		String[] labels = { "Order by: Number like", "Order by: Song name", "Order by: New song" };
		// Likes descending, name ascending, and key_new descending. Collections.sort is stable, so
		// sorting a list that is already in order gives it back unchanged, and ties cannot fail
		// the check.
		Comparator<Songs> numberLike = (a, b) -> b.numLike - a.numLike;
		Comparator<Songs> songName = (a, b) -> a.songName.compareTo(b.songName);
		Comparator<Songs> newSong = (a, b) -> b.key_new - a.key_new;
		Comparator<Songs>[] orders = new Comparator[] { numberLike, songName, newSong };
		for (int i = 0; i < 3; i++) {
			click(R.id.txt_orderby);
			assertEquals(labels[i], text(R.id.txt_orderby));
			ArrayList<Songs> sorted = new ArrayList<>(BaseActivity.arrAllSong);
			Collections.sort(sorted, orders[i]);
			assertEquals(sorted, BaseActivity.arrAllSong);
			// Row 0 shows the new first song, which shows the adapter was refreshed after sorting.
			assertEquals(song(0).songName, ((TextView) row(R.id.listView_all, 0).findViewById(R.id.item_song_name)).getText());
		}
	}

	@Test
	public void tabsShowTheirListCountsAndEmptyTexts() throws Exception {
		startMain();
		click(R.id.tab_fav);
		assertEquals(View.VISIBLE, view(R.id.layout_fav).getVisibility());
		assertEquals(View.GONE, view(R.id.layout_all).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.no_liked).getVisibility());
		assertEquals("0 songs", text(R.id.txt_tottal_liked));
		click(R.id.tab_playlist);
		assertEquals(View.VISIBLE, view(R.id.layout_playlist).getVisibility());
		assertEquals(View.GONE, view(R.id.layout_fav).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.no_playlist).getVisibility());
		click(R.id.tab_all);
		// With a song ticked, the playlist tab shows its list instead of the empty text.
		clickRow(R.id.listView_all, 2, 0);
		click(R.id.tab_playlist);
		assertEquals("1 songs", text(R.id.txt_total_play));
		assertEquals(View.VISIBLE, view(R.id.listView_playlist).getVisibility());
		assertEquals(View.GONE, view(R.id.no_playlist).getVisibility());
		click(R.id.tab_all);
		assertEquals(View.VISIBLE, view(R.id.layout_all).getVisibility());
		assertEquals(View.GONE, view(R.id.layout_playlist).getVisibility());
	}

	@Test
	public void dailyAlarmFiresTheReminderNotificationThatOpensTheMainScreen() throws Exception {
		// The time is read before the start so that the alarm's offset can be measured from it.
		long now = System.currentTimeMillis();
		startMain();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		// The trigger must be 19 × 3,600,000 = 68,400,000 ms after now, give or take one minute.
		assertEquals(19 * 3600000L, alarm.getTriggerAtMs() - now, 60000);
		// Sending the alarm's PendingIntent by hand makes the receiver post the reminder; its
		// content intent must target MainActivity.
		alarm.operation.send();
		idle();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals(MainActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void backgroundIsChosenByTheMinuteAndBannersStayAsTheCodeLeavesThem() throws Exception {
		// The minute is read before and after the start, because a minute boundary may pass while
		// the screen starts; minute 37 gives 37 % 6 = 1, so bg1.
		int before = Calendar.getInstance().get(Calendar.MINUTE) % 6;
		startMain();
		int after = Calendar.getInstance().get(Calendar.MINUTE) % 6;
		int shown = shadowOf(((ImageView) view(R.id.play_background_image)).getDrawable()).getCreatedFromResId();
		int[] bgs = { R.mipmap.bg0, R.mipmap.bg1, R.mipmap.bg2, R.mipmap.bg3, R.mipmap.bg4, R.mipmap.bg5 };
		assertTrue(shown == bgs[before] || shown == bgs[after]);
		// No ad service exists here: the banner that waits for a loaded ad stays hidden.
		assertTrue(view(R.id.adView) instanceof AdView);
		assertEquals(View.GONE, view(R.id.adView).getVisibility());
		// The second banner is visible even though no ad can load.
		assertEquals(View.VISIBLE, view(R.id.adView2).getVisibility());
	}

	@Test
	public void untickingAnEarlierRowKeepsTheCurrentSongBeforeTheFullPlayerOpened() throws Exception {
		startMain();
		// Ticks rows 0 to 2, giving the playlist [s0, s1, s2]; the first tick starts s0.
		for (int i = 0; i < 3; i++)
			clickRow(R.id.listView_all, i, 0);
		// Play on row 2 moves the service to position 2.
		clickRow(R.id.listView_all, 2, R.id.item_song_btnPlay);
		assertEquals(2, srv.songPosn);
		// Removing position 0, which is before the current one, shifts the position from 2 to 1,
		// so it still points at s2.
		clickRow(R.id.listView_all, 0, 0);
		assertEquals(1, srv.songPosn);
		assertEquals(song(2).songID, srv.songPlaying.songID);
		assertEquals(song(2).songID, BaseActivity.arrSongsPlaylist.get(srv.songPosn).songID);
		// With the full player opened once: row 0 is above the current song's row, but its song
		// comes after it in the playlist, so the current song stays where it is.
		click(R.id.btn_fullscreen);
		// The tick appends s0, giving [s1, s2, s0]; the untick removes it at index 2, after the
		// current index 1, so the position stays 1.
		clickRow(R.id.listView_all, 0, 0);
		clickRow(R.id.listView_all, 0, 0);
		assertEquals(1, srv.songPosn);
		assertEquals(song(2).songID, BaseActivity.arrSongsPlaylist.get(srv.songPosn).songID);
	}

	@Test
	public void untickingInTheLikedTabKeepsTheCurrentSong() throws Exception {
		startMain();
		clickRow(R.id.listView_all, 1, 0);
		// The playlist was [s1]; Play on row 0 appends s0 and makes it current, at position 1.
		clickRow(R.id.listView_all, 0, R.id.item_song_btnPlay);
		clickRow(R.id.listView_all, 0, R.id.item_song_btnLike);
		clickRow(R.id.listView_all, 1, R.id.item_song_btnLike);
		click(R.id.tab_fav);
		// The second liked song is first in the playlist, before the song that is playing.
		assertEquals(song(1), ((ListView) view(R.id.listView_favourite)).getAdapter().getItem(1));
		clickRow(R.id.listView_favourite, 1, 0);
		// Removing s1 from index 0, before the current index 1, moves the position down to 0,
		// where s0 now sits.
		assertEquals(0, srv.songPosn);
		assertEquals(song(0), BaseActivity.arrSongsPlaylist.get(srv.songPosn));
		assertEquals(song(0), srv.songPlaying);
	}
}
