/*
 * Launches the main screen, waits for a non-empty uID, prints its tab labels, up to ten song rows
 * and login state, then stops AppHost's server.
 */
package com.garleren.popmuzik.host;

import android.widget.ListView;
import android.widget.TextView;
import android.view.View;

import com.garleren.popmuzik.R;
import com.garleren.popmuzik.activity.BaseActivity;
import com.garleren.popmuzik.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, Robolectric, and prints what the main screen shows. Run by the
 * README's start command; it is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		MainActivity main = AppHost.launch();
		AppHost.waitFor(() -> BaseActivity.uID.length() > 0);
		StringBuilder screen = new StringBuilder("\n== main screen ==\n");
		for (int id : new int[] { R.id.tab_all, R.id.tab_fav, R.id.tab_playlist })
			screen.append("[").append(text(main.findViewById(id))).append("] ");
		screen.append("\n").append(text(main.findViewById(R.id.txt_tottal))).append("   ")
				.append(text(main.findViewById(R.id.txt_orderby))).append("\n");
		ListView list = (ListView) main.findViewById(R.id.listView_all);
		for (int i = 0; i < Math.min(10, list.getAdapter().getCount()); i++) {
			View row = list.getAdapter().getView(i, null, list);
			screen.append(String.format("%2d. %-20s likes %5s   plays %5s%n", i + 1, text(row.findViewById(R.id.item_song_name)),
					text(row.findViewById(R.id.item_song_btnLike_caption)), text(row.findViewById(R.id.item_song_btnPlay_caption))));
		}
		screen.append("logged in as ").append(BaseActivity.uID).append(", opens: ").append(BaseActivity.numOpen);
		System.out.println(screen);
		AppHost.server.stop();
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}
}
