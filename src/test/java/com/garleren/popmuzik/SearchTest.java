/*
 * Covers the search screen opened from the main screen's search bar. It checks submitting text by
 * keyboard action, showing or hiding the result list, acting on result rows, asking for a song the
 * server lacks, and reporting an unreachable server. The search activity is built from the intent
 * the main screen started, so it receives what that intent carries. submit then waits for the
 * request's progress dialog to close, which the tests take as the answer being handled.
 */
package com.garleren.popmuzik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.garleren.popmuzik.activity.BaseActivity;
import com.garleren.popmuzik.activity.SearchActivity;
import com.garleren.popmuzik.host.AppHost;
import com.garleren.popmuzik.models.Songs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SearchTest extends AppTestBase {
	/**
	 * Set by openSearch, which each test calls first.
	 */
	private SearchActivity search;

	/** Opens search from the main screen's search bar. */
	private void openSearch() throws Exception {
		startMain();
		click(R.id.search_layout);
		Intent open = nextStarted();
		assertEquals(SearchActivity.class.getName(), open.getComponent().getClassName());
		search = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
	}

	/** Types into a field, presses its keyboard action and waits for the request's dialog to close. */
	private void submit(int id, String text, int action) throws Exception {
		EditText field = (EditText) search.findViewById(id);
		field.setText(text);
		// onEditorAction with the action id triggers the field's listener as a keyboard action
		// would.
		field.onEditorAction(action);
		AppHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	private ListView results() {
		return (ListView) search.findViewById(R.id.search_listView_song);
	}

	@Test
	public void searchShowsResultsThatCanBeLikedTickedAndPlayed() throws Exception {
		openSearch();
		// The padded text is sent as content=dream, so the app trims it first.
		submit(R.id.search_edtsearch, " dream ", EditorInfo.IME_ACTION_SEARCH);
		assertTrue(lastRequest().contains("content=dream&"));
		assertEquals(View.VISIBLE, results().getVisibility());
		assertEquals(12, results().getAdapter().getCount());
		Songs first = (Songs) results().getAdapter().getItem(0);
		assertEquals("Blue Dream", first.songName);

		// getView builds a fresh row bound to item 0; its like button marks the song liked locally
		// and sends like_song.
		View row = results().getAdapter().getView(0, null, results());
		row.findViewById(R.id.item_song_btnLike).performClick();
		assertTrue(BaseActivity.checkSongLiked(first.songID));
		AppHost.waitFor(() -> requests("like_song") == 1);
		// Tapping a whole row adds its song to the playlist and plays it.
		results().getAdapter().getView(1, null, results()).performClick();
		Songs second = (Songs) results().getAdapter().getItem(1);
		assertTrue(BaseActivity.checkSongInPlayList(second.songID));
		assertEquals(second, srv.songPlaying);
		results().getAdapter().getView(2, null, results()).findViewById(R.id.item_song_btnPlay).performClick();
		assertEquals(results().getAdapter().getItem(2), srv.songPlaying);
		// The two plays leave two songs in the playlist.
		assertEquals(2, BaseActivity.arrSongsPlaylist.size());

		search.findViewById(R.id.search_btn_back).performClick();
		assertTrue(search.isFinishing());
	}

	@Test
	public void emptyTextAsksForContentAndAMissingSongCanBeRequested() throws Exception {
		openSearch();
		EditText field = (EditText) search.findViewById(R.id.search_edtsearch);
		// Text of spaces only counts as empty: a toast appears and no search is sent.
		field.setText("   ");
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("Please input your content.", toast());
		assertEquals(0, requests("search_song_pop"));

		// A search with no match shows the no-song layout and hides the list.
		submit(R.id.search_edtsearch, "Purple Moon & Rain", EditorInfo.IME_ACTION_SEARCH);
		assertEquals(View.VISIBLE, search.findViewById(R.id.search_layout_no_song).getVisibility());
		assertEquals(View.GONE, results().getVisibility());
		// SEND on the request field posts the typed name, which the server records.
		submit(R.id.search_edt_name_request, "Purple Moon & Rain", EditorInfo.IME_ACTION_SEND);
		assertEquals("[Purple Moon & Rain]", server.requests.toString());
		assertEquals("Thanks for your suggest. We will add that song as soon as possible.", toast());
		// The test expects a second search after the request, with the space encoded as %20 and
		// the ampersand as %26 so that it does not split the query.
		assertEquals(2, requests("search_song_pop"));
		assertTrue(lastRequest().contains("content=Purple%20Moon%20%26%20Rain&"));
	}

	@Test
	public void aServerThatCannotBeReachedIsReported() throws Exception {
		openSearch();
		// With the server stopped, the search fails to connect and the app reports it.
		server.stop();
		submit(R.id.search_edtsearch, "love", EditorInfo.IME_ACTION_SEARCH);
		assertEquals("Can not connect to server, please check internet on your device.", toast());
	}
}
