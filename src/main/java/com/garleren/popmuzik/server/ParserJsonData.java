/*
 * Parses the server's JSON replies into app state and song lists. paserLogin copies the user
 * fields into BaseActivity's static fields and shared preferences, and adds any liked song IDs to
 * BaseActivity. parserAllSong and parserSearchData both check that "type" is "1" and then hand the
 * "songs" array to getArrSongs. getArrSongs builds one Songs object per entry, marks its playlist,
 * liked and downloaded status, and registers it through BaseActivity.replaceSongAtLocal. JSON
 * errors are swallowed, so callers get an empty list rather than an exception.
 */
package com.garleren.popmuzik.server;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;

import com.garleren.popmuzik.activity.BaseActivity;
import com.garleren.popmuzik.models.Songs;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserJsonData {
	public static String errorContent = "Error";

	public static final String ALLOWED_URI_CHARS = "@#&=*+-_.,:!?()/~'%";

	/**
	 * Acts only when "type" is "1". A JSONException stops parsing silently, and any static fields
	 * assigned before the failing key stay set.
	 */
	public void paserLogin(Context context, String result)
			throws UnsupportedEncodingException {
		try {
			JSONObject jsMain = new JSONObject(result);
			String type = jsMain.getString("type");

			if ("1".compareToIgnoreCase(type) == 0) {
				BaseActivity.numOpen = jsMain.getInt("num_open");
				BaseActivity.uID = jsMain.getString("uID");
				BaseActivity.uName = jsMain.getString("uName");

				// uID and uName go into the private "POP Muzik" preference file, so they are still
				// there after a restart.
				SharedPreferences settings = context.getSharedPreferences(
						"POP Muzik", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();

				editor.putString("uID", BaseActivity.uID);
				editor.putString("uName", BaseActivity.uName);

				editor.commit();

				if (jsMain.has("list_song_like")) {
					String songIDList = jsMain.getString("list_song_like");

					if (songIDList.length() > 0) {
						// For example, "12,,7" splits into "12", "" and "7"; the empty piece is
						// skipped, and 12 and 7 are added. A non-numeric piece throws
						// NumberFormatException, which is not caught here.
						String[] arr = songIDList.split(",");
						for (String s : arr) {
							if (s.length() > 0) {
								BaseActivity.arrSongIDLiked.add(Integer
										.valueOf(s));
							}
						}
					}
				}
			}
		} catch (JSONException e) {
		}
	}

	/**
	 * Never returns null: the list is empty when "type" is not "1" or the JSON fails to parse.
	 */
	public ArrayList<Songs> parserAllSong(Context context, String result)
			throws UnsupportedEncodingException {
		ArrayList<Songs> lstItems = new ArrayList<Songs>();
		try {
			JSONObject jsMain = new JSONObject(result);
			String type = jsMain.getString("type");
			if ("1".compareToIgnoreCase(type) == 0) {
				JSONArray jsArray = jsMain.getJSONArray("songs");
				lstItems = getArrSongs(context, jsArray);
			}
		} catch (JSONException e) {
		}

		return lstItems;
	}

	public ArrayList<Songs> getArrSongs(Context context, JSONArray jsArray)
			throws UnsupportedEncodingException, JSONException {
		ArrayList<Songs> lstItems = new ArrayList<Songs>();

		for (int i = 0; i < jsArray.length(); i++) {
			JSONObject jsObj = jsArray.getJSONObject(i);

			// Defaults for absent keys: -1 for the IDs, an empty string for the text fields and 0
			// for the counters.
			int ID = -1, sID = -1, subjectID = -1;
			String sName = "", sLyrics = "", sLink = "", cCode = "";
			int numComment = 0, numLike = 0, numView = 0, keyNew = 0;

			// Numbers are read with getString and then parsed, so both "5" and 5 work; a
			// non-numeric value throws NumberFormatException out of this method.
			if (jsObj.has("id"))
				ID = Integer.parseInt(jsObj.getString("id"));

			if (jsObj.has("song_id"))
				sID = Integer.parseInt(jsObj.getString("song_id"));

			if (jsObj.has("subject_id"))
				subjectID = Integer.parseInt(jsObj.getString("subject_id"));

			if (jsObj.has("song_name"))
				sName = jsObj.getString("song_name");

			if (jsObj.has("song_lyrics"))
				sLyrics = jsObj.getString("song_lyrics");

			if (jsObj.has("song_link")) {
				String link = jsObj.getString("song_link");
				// The server's own prefix is swapped for another host before encoding.
				link = link.replace("http://popmuzik-server.example/",
						"http://mp3.zing.vn/");

				// Letters, digits and the listed characters are kept, and everything else is
				// percent-encoded; for example, a space becomes %20 while ":" and "/" keep the
				// URL's structure. Because '%' is allowed, existing escapes are not encoded twice.
				sLink = Uri.encode(link, ALLOWED_URI_CHARS);
			}

			if (jsObj.has("num_like"))
				numLike = Integer.parseInt(jsObj.getString("num_like"));

			if (jsObj.has("num_comment"))
				numComment = Integer.parseInt(jsObj.getString("num_comment"));

			if (jsObj.has("num_view"))
				numView = Integer.parseInt(jsObj.getString("num_view"));

			if (jsObj.has("key_new"))
				keyNew = Integer.parseInt(jsObj.getString("key_new"));

			if (jsObj.has("country_code"))
				cCode = jsObj.getString("country_code");

			// Looked up by song_id, which is -1 when the key is absent.
			boolean isInPlaylist = BaseActivity.checkSongInPlayList(sID);
			boolean isLiked = BaseActivity.checkSongLiked(sID);

			Songs obj = new Songs(ID, sID, subjectID, sName, sLyrics, sLink,
					numView, numLike, numComment, keyNew, isInPlaylist,
					isLiked, cCode);

			// For example, the name "Hello" with sID 42 gives "Hello42.mp3". This is the same name
			// DownloadTask builds from name, ID and extension, but only when the extension is
			// ".mp3".
			String fileName = sName + sID + ".mp3";

			File fileB = Environment.getExternalStorageDirectory();
			// Uses the same choice of base directory as DownloadTask: the external storage root if
			// it exists, otherwise the app's internal files directory.
			if (fileB.exists()) {
				File localFile = new File(Environment
						.getExternalStorageDirectory()
						+ "/music4u/"
						+ fileName);

				if (localFile.exists()) {
					obj.isDownloaded = true;
					obj.localLink = localFile.getPath();
				}
			} else {
				File localFile = new File(context.getFilesDir()
						.getAbsolutePath() + "/music4u/" + fileName);

				if (localFile.exists()) {
					obj.isDownloaded = true;
					obj.localLink = localFile.getPath();
				}
			}

			// Each song is registered with BaseActivity before it is added to the returned list.
			BaseActivity.replaceSongAtLocal(obj);
			lstItems.add(obj);
		}

		return lstItems;
	}

	/**
	 * The Vector always holds exactly one element, the song list, which is empty when the reply
	 * fails or "type" is not "1".
	 */
	public Vector<ArrayList> parserSearchData(Context context, String result)
			throws UnsupportedEncodingException {
		Vector<ArrayList> datas = new Vector<ArrayList>();
		ArrayList<Songs> lstItems = new ArrayList<Songs>();
		try {
			JSONObject jsMain = new JSONObject(result);
			String type = jsMain.getString("type");
			if ("1".compareToIgnoreCase(type) == 0) {
				JSONArray jsArray = jsMain.getJSONArray("songs");
				lstItems = getArrSongs(context, jsArray);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		datas.add(lstItems);

		return datas;
	}
}
