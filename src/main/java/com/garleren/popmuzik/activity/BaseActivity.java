package com.garleren.popmuzik.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.garleren.popmuzik.models.Songs;
import com.garleren.popmuzik.server.ServerConfigs;
import com.garleren.popmuzik.utils.AnimationManager;
import com.garleren.popmuzik.utils.MessageUtil;
import com.garleren.popmuzik.utils.couchbase_db.CouchbaseManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * Base of both screens. The song lists and the user state are static, so the screens share them,
 * and every playlist or liked change is also stored through the one CouchbaseManager.
 */
public class BaseActivity extends AppCompatActivity {
	public static Typeface font = Typeface.create("sans-serif", Typeface.NORMAL);
	public static Typeface fontBold = Typeface.create("sans-serif", Typeface.BOLD);
	public static Typeface fontThink = Typeface.create("sans-serif-light", Typeface.NORMAL);

	public static int numOpen = 0;
	public static String uID = "";
	public static String uName = "";
	public static boolean isHideRate = false;
	public static int numPlayMp3 = 0;
	public static String version = "";
	public static String cCode = "";

	public static ArrayList<Integer> arrSongIDLiked = new ArrayList<Integer>();
	public static ArrayList<Songs> arrAllSong = new ArrayList<Songs>();
	public static ArrayList<Songs> arrSongsLiked = new ArrayList<Songs>();
	public static ArrayList<Songs> arrSongsPlaylist = new ArrayList<Songs>();

	/**
	 * Made by the first screen that starts, and kept for the whole process.
	 */
	public static CouchbaseManager dbManager = null;

	public static final ServerConfigs urlUtil = new ServerConfigs();
	public static final MessageUtil msgUtil = new MessageUtil();
	public static final AnimationManager animationManager = new AnimationManager();

	public Intent intent;
	public InterstitialAd mInterstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// paserLogin keeps uID in this file, so requests carry it from the next start on.
		uID = getSharedPreferences("POP Muzik", MODE_PRIVATE).getString("uID", uID);
		cCode = Locale.getDefault().getCountry();
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.loadAd(new AdRequest.Builder().build());

		if (dbManager == null)
			dbManager = new CouchbaseManager(getApplicationContext());
		// Empty lists, as after a restart, come back from the local databases.
		if (arrAllSong.size() == 0)
			arrAllSong.addAll(dbManager.getAllSong());
		if (arrSongsLiked.size() == 0)
			arrSongsLiked.addAll(dbManager.getAllSongLiked());
		if (arrSongsPlaylist.size() == 0)
			arrSongsPlaylist.addAll(dbManager.getAllSongPlaylist());
	}

	/**
	 * Position of the song with this songID in list, or -1.
	 */
	private static int indexOfSong(ArrayList<Songs> list, int songID) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).songID == songID)
				return i;
		}
		return -1;
	}

	public static boolean checkSongInPlayList(int songID) {
		return indexOfSong(arrSongsPlaylist, songID) >= 0;
	}

	public static boolean checkSongLiked(int songID) {
		return indexOfSong(arrSongsLiked, songID) >= 0 || arrSongIDLiked.contains(songID);
	}

	/**
	 * The local copies of a song take the fields that the server sent for it.
	 */
	public static void replaceSongAtLocal(Songs obj) {
		int index = indexOfSong(arrSongsPlaylist, obj.songID);
		if (index >= 0)
			arrSongsPlaylist.get(index).update(obj);
		index = indexOfSong(arrSongsLiked, obj.songID);
		if (index >= 0)
			arrSongsLiked.get(index).update(obj);
		dbManager.addSongAll(obj);
	}

	/**
	 * Returns true when the song becomes the playlist's first song, so the caller starts it.
	 */
	public boolean addSongToPlayList(Songs obj) {
		if (checkSongInPlayList(obj.songID))
			return false;
		arrSongsPlaylist.add(obj);
		dbManager.addSongPlaylist(obj);
		return arrSongsPlaylist.size() == 1;
	}

	/**
	 * Returns the position that the song had in the playlist, or -1.
	 */
	public int delSongFromPlayList(Songs obj) {
		int index = indexOfSong(arrSongsPlaylist, obj.songID);
		if (index >= 0)
			arrSongsPlaylist.remove(index);
		dbManager.deleteSongPlaylist(obj);
		return index;
	}

	public void addSongToLiked(Songs obj) {
		if (indexOfSong(arrSongsLiked, obj.songID) < 0)
			arrSongsLiked.add(obj);
		dbManager.addSongLiked(obj);
	}

	public void delSongFromLiked(Songs obj) {
		int index = indexOfSong(arrSongsLiked, obj.songID);
		if (index >= 0)
			arrSongsLiked.remove(index);
		arrSongIDLiked.removeAll(Collections.singleton(obj.songID));
		dbManager.deleteSongLiked(obj);
	}

	public String getDeviceName() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	/**
	 * The device's identifier, sent to the server as the login token.
	 */
	public String getIMEI(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	private String storeLink() {
		return "https://play.google.com/store/apps/details?id=" + getPackageName();
	}

	public void rateApp() {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeLink())));
	}

	/**
	 * Shares the song's name and link as text, or the app's store link when song is null. Both
	 * kinds of type send text.
	 */
	public void shareAction(Songs song, int type) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_TEXT, song == null ? storeLink() : song.songName + " " + song.songLink);
		startActivity(Intent.createChooser(share, "Share"));
	}
}
