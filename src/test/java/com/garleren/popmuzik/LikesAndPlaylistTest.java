package com.garleren.popmuzik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.garleren.popmuzik.activity.BaseActivity;
import com.garleren.popmuzik.host.AppHost;
import com.garleren.popmuzik.models.Songs;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LikesAndPlaylistTest extends AppTestBase {

	/**
	 * Compares by songID, because lists restored from the database hold different Songs objects
	 * from the ones that were clicked.
	 */
	private static Set<Integer> ids(List<Songs> songs) {
		Set<Integer> ids = new HashSet<>();
		for (Songs s : songs)
			ids.add(s.songID);
		return ids;
	}

	private Set<String> serverLikes() {
		synchronized (server) {
			return new HashSet<>(server.likes.getOrDefault("u1", new java.util.LinkedHashSet<>()));
		}
	}

	@Test
	public void likesFromARowAndThePlayerAreSentListedAndKeptAcrossRestarts() throws Exception {
		startMain();
		int likes = song(0).numLike;
		clickRow(R.id.listView_all, 0, R.id.item_song_btnLike);
		assertTrue(song(0).isLiked);
		// The count caption rises by one at once, before the server has answered.
		assertEquals(String.valueOf(likes + 1),
				((TextView) row(R.id.listView_all, 0).findViewById(R.id.item_song_btnLike_caption)).getText());
		// The like reaches the server through a background request, so the test waits for it; 1001
		// is song(0)'s id.
		AppHost.waitFor(() -> serverLikes().contains("1001"));
		assertEquals(String.valueOf(likes + 1), server.songs.get(0).get("num_like"));

		clickRow(R.id.listView_all, 1, R.id.item_song_btnPlay);
		// The like comes from the player's button for the song now playing, song(1), not from a
		// row.
		click(R.id.play_control_btnLike);
		assertTrue(view(R.id.play_control_btnLike).isSelected());
		AppHost.waitFor(() -> serverLikes().contains("1002"));
		assertEquals(new HashSet<>(Arrays.asList(1001, 1002)), ids(BaseActivity.arrSongsLiked));

		restart();
		// Both likes came back from the local database, since restart emptied the list.
		assertEquals(new HashSet<>(Arrays.asList(1001, 1002)), ids(BaseActivity.arrSongsLiked));
		assertTrue(row(R.id.listView_all, 0).findViewById(R.id.item_song_btnLike).isSelected());
		click(R.id.tab_fav);
		assertEquals("2 songs", text(R.id.txt_tottal_liked));
		// Unliking row 0 of the liked tab drops the count from 2 to 1.
		clickRow(R.id.listView_favourite, 0, R.id.item_song_btnLike);
		assertEquals("1 songs", text(R.id.txt_tottal_liked));
		AppHost.waitFor(() -> serverLikes().size() == 1);

		restart();
		assertEquals(1, BaseActivity.arrSongsLiked.size());
		// After a second restart, the one local like and the server's one like are the same song.
		assertEquals(serverLikes(), new HashSet<>(Arrays.asList(String.valueOf(BaseActivity.arrSongsLiked.get(0).songID))));
	}

	@Test
	public void playlistTicksPlaysPlayAllAndClearAllAreKeptAcrossRestarts() throws Exception {
		startMain();
		// Button id 0 clicks the row itself, which ticks the song into the playlist; as the first
		// song in it, it starts playing.
		clickRow(R.id.listView_all, 0, 0);
		assertTrue(song(0).isInPlaylist);
		assertEquals(song(0), srv.songPlaying);
		assertTrue(srv.isPlaying());
		assertEquals(View.VISIBLE, view(R.id.layout_player_small).getVisibility());
		clickRow(R.id.listView_all, 1, 0);
		// A second click on row 0 unticks it, so only song(1) is left.
		clickRow(R.id.listView_all, 0, 0);
		assertFalse(song(0).isInPlaylist);
		assertEquals(Arrays.asList(song(1)), BaseActivity.arrSongsPlaylist);
		// Play on row 3 plays song 1004 and adds it to the playlist.
		clickRow(R.id.listView_all, 3, R.id.item_song_btnPlay);
		assertEquals(song(3), srv.songPlaying);
		clickRow(R.id.listView_all, 5, R.id.item_song_btnLike);
		clickRow(R.id.listView_all, 6, R.id.item_song_btnLike);
		click(R.id.tab_fav);
		// Play all in the liked tab adds the two liked songs, 1006 and 1007, to the playlist.
		click(R.id.txt_play_all);
		assertEquals(new HashSet<>(Arrays.asList(1002, 1004, 1006, 1007)), ids(BaseActivity.arrSongsPlaylist));
		assertTrue(song(5).isInPlaylist);

		restart();
		assertEquals(new HashSet<>(Arrays.asList(1002, 1004, 1006, 1007)), ids(BaseActivity.arrSongsPlaylist));
		assertEquals(View.VISIBLE, view(R.id.layout_player_small).getVisibility());
		// Play on a row whose song came back from the stored playlist plays that very song.
		clickRow(R.id.listView_all, 3, R.id.item_song_btnPlay);
		assertEquals(1004, (int) srv.songPlaying.songID);
		// Playing a song that is already in the playlist does not add it again, so there are still
		// four.
		assertEquals(4, BaseActivity.arrSongsPlaylist.size());

		click(R.id.tab_playlist);
		click(R.id.txt_clear_all);
		assertEquals(0, BaseActivity.arrSongsPlaylist.size());
		assertEquals(View.VISIBLE, view(R.id.no_playlist).getVisibility());
		assertEquals(View.GONE, view(R.id.layout_player_small).getVisibility());
		assertFalse(song(3).isInPlaylist);
		restart();
		assertEquals(new ArrayList<Songs>(), BaseActivity.arrSongsPlaylist);
	}

	@Test
	public void secondStartShowsTheStoredListBeforeTheServerAnswersAndPlaysFromIt() throws Exception {
		startMain();
		clickRow(R.id.listView_all, 0, 0);
		clickRow(R.id.listView_all, 3, R.id.item_song_btnPlay);
		// The name changes on the server after the first load; the restart that follows loads it
		// again and stores it locally.
		server.songs.get(1).put("song_name", "Blue Sky Live");
		restart();
		synchronized (server) { // the server does not answer yet
			restart(false);
			// The count and the new name come from the local database, because the held lock keeps
			// the server's answer back.
			assertEquals("100 songs", text(R.id.txt_tottal));
			assertEquals("Blue Sky Live", ((TextView) row(R.id.listView_all, 1).findViewById(R.id.item_song_name)).getText());
			clickRow(R.id.listView_all, 3, R.id.item_song_btnPlay);
			assertEquals(1004, (int) srv.songPlaying.songID);
		}
	}
}
