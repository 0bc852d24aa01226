/*
 * Runs the main screen: three tabs list all songs, liked songs and the playlist, with a small
 * player bar and a full-screen player over them, while a bound MusicService plays the playlist.
 * The song lists are static lists inherited from BaseActivity (arrAllSong, arrSongsLiked,
 * arrSongsPlaylist), and the SongAdapter listeners, the playlist listener and the download
 * delegates change Songs objects in them and then redraw only the affected row. onCreate builds
 * the views, requests the first page of songs and builds the adapters once that page arrives; the
 * reply also triggers request 0, and scrolling to the bottom fetches further pages. onStart binds
 * and starts the service, and the connection callback passes it the playlist and musicListener,
 * through which the service pushes loading state, track info and play counts back to the views.
 * The musicSrv reference is set only in that callback.
 */
package com.garleren.popmuzik.activity;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.garleren.popmuzik.R;
import com.garleren.popmuzik.models.MusicService;
import com.garleren.popmuzik.models.SongAdapter;
import com.garleren.popmuzik.models.SongPlaylistAdapter;
import com.garleren.popmuzik.models.Songs;
import com.garleren.popmuzik.server.ParserJsonData;
import com.garleren.popmuzik.server.asyntasks.AsyncTaskEntry;
import com.garleren.popmuzik.server.asyntasks.AsyncTaskEntryDelegate;
import com.garleren.popmuzik.server.asyntasks.DownloadTask;
import com.garleren.popmuzik.server.asyntasks.DownloadTaskDelegate;
import com.garleren.popmuzik.views.controls.DialogMessage;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

/**
 * Implements OnTouchListener so that both seek bars share the onTouch handler below, although only
 * the full-screen bar's touches move playback.
 */
public class MainActivity extends BaseActivity implements View.OnTouchListener{

	//region var design
	private RadioButton tabAll;
	private RadioButton tabFav;
	private RadioButton tabList;

	private RelativeLayout layoutAll;
	private RelativeLayout layoutFav;
	private RelativeLayout layoutPlaylist;
	/**
	 * Static because the static callPlay shows it, and a static method can reach only static
	 * fields; each onCreate reassigns it to the new layout.
	 */
	private static RelativeLayout layoutPlayerSmall;
	private RadioGroup tabControl;
	private TextView txtNoPlaylist;
	private TextView txtNoLiked;

	private TextView txtTotalAll;
	private TextView txtTotalLiked;
	private TextView txtTotalPlay;
	private TextView txtIndexPlay;

	private TextView txtOrderby;
	private TextView txtPlayAll;
	private TextView txtClearAll;

	private ImageButton btnPlaySmall = null;
	private ImageButton btnPrevSmall = null;
	private ImageButton btnNextSmall = null;

	private ImageButton btnFullScreen = null;

	private ProgressBar progressSmall = null;
	private ImageView animationImage = null;

	/**
	 * Sort mode of the All list: 0 is newest first, 1 is most liked first, 2 is by name. The
	 * order-by label advances it cyclically, and onCreate resets it.
	 */
	private static int orderbyKey = 0;
	private LinearLayout popupLayout = null;
	private ProgressBar progress = null;
	/**
	 * Row added to the bottom of the All list while a further page loads, and removed when that
	 * load succeeds or fails.
	 */
	private View footer;
	//end region var design

	//region define var control

	private final Handler handler = new Handler();
	/**
	 * Zero-based page of the catalogue last requested, at 100 songs per page. It is static, so
	 * onCreate resets it before the first fetch, and it is stepped back when a page comes back
	 * empty.
	 */
	private static int pageIndex = 0;
	public	RelativeLayout layoutMp3Main;


	//layout user
	public RelativeLayout layoutControl;
	public RelativeLayout layoutHeader;

	private ImageButton btnBack = null;
	private ImageButton btnLike = null;
	private ImageButton btnPlay = null;
	private ImageButton btnPrev = null;
	private ImageButton btnNext = null;
	private ImageButton btnMute = null;
	private ImageButton btnAddSong = null;
	private ImageButton btnDownload = null;
	private ImageButton btnSuffe = null;
	private ImageButton btnRepeat = null;

	private TextView txtSongName = null;
	private TextView txtMediaTitle = null;

	private ListView listViewSong = null;
	/**
	 * Adapter of the full-screen playlist. It is created lazily in showLayoutMp3, so the list
	 * handlers that touch it check for null first.
	 */
	private SongPlaylistAdapter mAdapterPlaylist;

	private TextView txtTimeRun = null;
	private TextView txtTimeDuration = null;
	private SeekBar seekCustom = null;
	private SeekBar seekbarDownload = null;
	private SeekBar seekCustomSmall = null;
	private RelativeLayout ratingLayout = null;
	private TextView ratingCaption = null;
	private TextView ratingBtnYes = null;
	private TextView ratingBtnNo = null;

	/**
	 * Non-null once onStart has bound and started the service, so later onStart calls do not bind
	 * again. onDestroy passes it to stopService.
	 */
	private Intent playIntent;
	/**
	 * Guard so that onScroll, which fires repeatedly while the bottom of the list is visible,
	 * starts only one page fetch at a time. Both callbacks of loadMoreSong clear it.
	 */
	private boolean isLoadMore = false;
	//end region define var control

	//region define object


	private AnimationDrawable wave1Animation;

	/**
	 * Blocking progress dialog, created and shown only for request 1, the first page fetch.
	 */
	Dialog dialogProgress = null;
	/**
	 * The most recently started request task. Each connectServer or loadMoreSong call replaces it,
	 * so the dialog's cancel listener cancels whichever request was started last.
	 */
	AsyncTaskEntry asynEntryTask = null;

	/**
	 * Background image of the full-screen player. It is found in initControlMp3, which must run
	 * before setImageBackground uses it.
	 */
	private ImageView imgBacground;
	//end region define object

	//region define object adapter

	private SongAdapter adapterAll;
	private SongAdapter adapterFav;
	private SongAdapter adapterPlay;



	private ListView listViewAll;
	private ListView listViewFav;
	private ListView listViewPlay;

	private RelativeLayout edtSearch;
	private TextView txtSearchCaption;

	/**
	 * Callbacks from rows of the full-screen playlist. Each first closes the action popup if it is
	 * open, so the popup never stays over a changed list.
	 */
	private SongPlaylistAdapter.SongPlaylistListener listener = new SongPlaylistAdapter.SongPlaylistListener() {
		@Override
		public void click_del(Songs song, int index) {
			if(popupLayout.getVisibility()==View.VISIBLE)
				hidePopup();
			delSongFromPlayList(song);
			mAdapterPlaylist.remove(song);
			// Removing a row above the current song shifts the current index down by one, so the
			// same song stays highlighted and current. For example, deleting row 1 while songPosn
			// is 3 moves both the highlight and the service to 2.
			if(index < musicSrv.songPosn) {
				mAdapterPlaylist.indexSelected = musicSrv.songPosn - 1;
				musicSrv.setSong(musicSrv.songPosn - 1);
			}
			mAdapterPlaylist.notifyDataSetChanged();
		}

		@Override
		public void click_play(Songs song, int index) {
			if(popupLayout.getVisibility()==View.VISIBLE)
				hidePopup();
			// The adapter and the service were both handed arrSongsPlaylist, so the row index is
			// used directly as the service position.
			musicSrv.setSong(index);
			musicSrv.playSong();
		}
	};

	//end region define object adapter

	//region handle event

	@Override
	protected void onResume() {
		super.onResume();
		// Moves focus off the search row and onto the player layout each time the activity returns
		// to the foreground, for example after SearchActivity closes.
		if(edtSearch!=null)
			edtSearch.clearFocus();
		if(layoutMp3Main!=null)
			layoutMp3Main.requestFocus();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Get the AlarmManager Service
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

		// Create an Intent to broadcast the daily notification
		Intent notificationIntent = new Intent("android.media.action.DISPLAY_NOTIFICATION");
		notificationIntent.addCategory(Intent.CATEGORY_DEFAULT);

		// Create an PendingIntent that holds the NotificationIntent
		PendingIntent broadcast = PendingIntent.getBroadcast(this, 100, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		Calendar cal = Calendar.getInstance();
		// first alarm 19 hours from now, then repeated daily
		cal.add(Calendar.HOUR_OF_DAY, 19);

		// The PendingIntent uses the fixed request code 100 with FLAG_UPDATE_CURRENT, so each
		// launch produces a matching PendingIntent and setRepeating replaces the earlier alarm
		// instead of adding another.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, broadcast);

		AdView mAdView2 = (AdView) findViewById(R.id.adView2);
		AdRequest adRequest2 = new AdRequest.Builder().build();
		mAdView2.loadAd(adRequest2);

		// Of the two banners, only this one gets a listener that makes it visible once an ad has
		// loaded.
		final AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		mAdView.setAdListener(new AdListener()
		{
			@Override
			public void onAdLoaded()
			{
				mAdView.setVisibility(View.VISIBLE);
				super.onAdLoaded();
			}
		});

		// Reset to 0 so that the first tap on the order-by label moves to mode 1, most liked.
		orderbyKey = 0;
		layoutPlayerSmall = (RelativeLayout)findViewById(R.id.layout_player_small);
		layoutAll = (RelativeLayout)findViewById(R.id.layout_all);
		layoutFav = (RelativeLayout)findViewById(R.id.layout_fav);
		layoutPlaylist = (RelativeLayout)findViewById(R.id.layout_playlist);

		tabControl = (RadioGroup)findViewById(R.id.toggle);
		tabAll = (RadioButton)findViewById(R.id.tab_all);
		tabAll.setTypeface(fontBold);
		tabFav = (RadioButton)findViewById(R.id.tab_fav);
		tabFav.setTypeface(fontBold);
		tabList = (RadioButton)findViewById(R.id.tab_playlist);
		tabList.setTypeface(fontBold);

		txtSearchCaption = (TextView)findViewById(R.id.main_search_caption);
		txtSearchCaption.setTypeface(font);
		
		txtNoLiked = (TextView)findViewById(R.id.no_liked);
		txtNoLiked.setTypeface(font);

		txtNoPlaylist = (TextView)findViewById(R.id.no_playlist);
		txtNoPlaylist.setTypeface(font);

		txtTotalAll = (TextView)findViewById(R.id.txt_tottal);
		txtTotalAll.setTypeface(font);
		txtTotalLiked = (TextView)findViewById(R.id.txt_tottal_liked);
		txtTotalLiked.setTypeface(font);
		txtTotalPlay = (TextView)findViewById(R.id.txt_total_play);
		txtTotalPlay.setTypeface(font);

		txtOrderby = (TextView)findViewById(R.id.txt_orderby);
		txtOrderby.setTypeface(fontBold);
		txtPlayAll= (TextView)findViewById(R.id.txt_play_all);
		txtPlayAll.setTypeface(fontBold);
		txtClearAll = (TextView)findViewById(R.id.txt_clear_all);
		txtClearAll.setTypeface(fontBold);
		txtIndexPlay = (TextView)findViewById(R.id.txt_index);
		txtIndexPlay.setTypeface(fontThink);

		txtOrderby.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cycles 0, 1, 2, 0. Each sort reorders arrAllSong in place, and the All adapter
				// shows that same list, so notifying the adapter is enough to redraw.
				orderbyKey ++;
				if(orderbyKey>2)
					orderbyKey = 0;
				switch (orderbyKey){
					case 0:
						txtOrderby.setText("Order by: New song");
						Comparator<Songs> ORDER_NEW_SONG = new Comparator<Songs>() {
							@Override
							public int compare(Songs s1, Songs s2) {
								// Descending by key_new. Plain comparisons are used instead of
								// subtraction, so extreme values cannot overflow the result.
								return (s1.key_new > s2.key_new) ?
										-1 :
										(s1.key_new == s2.key_new) ?
												0 :
												1;
							}
						};
						Collections.sort(arrAllSong, ORDER_NEW_SONG);
						break;
					case 1:
						txtOrderby.setText("Order by: Number like");
						Comparator<Songs> ORDER_NUMBER_LIKE = new Comparator<Songs>() {
							@Override
							public int compare(Songs s1, Songs s2) {
								return (s1.numLike > s2.numLike) ?
										-1 :
										(s1.numLike == s2.numLike) ?
												0 :
												1;
							}
						};
						Collections.sort(arrAllSong, ORDER_NUMBER_LIKE);
						break;
					case 2:
						txtOrderby.setText("Order by: Song name");
						Comparator<Songs> ORDER_SONG_NAME = new Comparator<Songs>() {
							// Collator compares names by the default locale's rules instead of raw
							// char codes, so case and accented letters sort together as a reader
							// expects.
							final Collator col = Collator.getInstance();

							@Override
							public int compare(Songs s1, Songs s2) {
								return col.compare(s1.songName, s2.songName);
							}
						};

						Collections.sort(arrAllSong, ORDER_SONG_NAME);
						break;
				}
				adapterAll.notifyDataSetChanged();
			}
		});
		txtPlayAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Adds every liked song to the playlist and copies the isInPlaylist flag onto the
				// All list entry with the same songID. The entry is matched by id, not by
				// reference, so the All list shows the change even if it holds a different Songs
				// object.
				for(Songs s: arrSongsLiked) {
					s.isInPlaylist = true;
					addSongToPlayList(s);
					for(Songs s1: arrAllSong){
						if(s.songID.equals(s1.songID)){
							s1.isInPlaylist = true;
							break;
						}
					}
				}
				adapterFav.notifyDataSetChanged();
				adapterAll.notifyDataSetChanged();
				// Starts at position 0 only when no song is current. Otherwise the current song
				// keeps playing and only the counter changes.
				if (musicSrv.songPlaying == null) {
					layoutPlayerSmall.setVisibility(View.VISIBLE);
					musicSrv.setSong(0);
					musicSrv.playSong();
				}
				// songPosn is zero-based, so the counter shows it plus one: position 0 in a
				// five-song playlist reads 1/5.
				txtIndexPlay.setText(musicSrv.songPosn + 1 + "/" + arrSongsPlaylist.size());
			}
		});
		txtClearAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layoutPlayerSmall.setVisibility(View.GONE);
				// Pauses through clickPlay only when both the service and the button show playing,
				// which keeps the two in step, and then drops the current song.
				if(musicSrv.songPlaying!=null) {
					if (musicSrv.isPlaying() && btnPlay.isSelected()) {
						clickPlay();
					}
					musicSrv.songPlaying = null;
				}
				// A snapshot is iterated so that any change delSongFromPlayList makes to the
				// playlist cannot disturb the for-each loop.
				ArrayList<Songs> arr = new ArrayList<Songs>(arrSongsPlaylist);
				for(Songs s:arr) {
					s.isInPlaylist = false;
					delSongFromPlayList(s);
				}
				// The flag is cleared on every entry of the All and liked lists too, because those
				// lists may hold their own Songs objects for the same songs.
				for(Songs s: arrAllSong)
					s.isInPlaylist = false;
				for(Songs s: arrSongsLiked)
					s.isInPlaylist = false;
				adapterPlay.clear();
				adapterPlay.notifyDataSetChanged();
				adapterFav.notifyDataSetChanged();
				adapterAll.notifyDataSetChanged();
				listViewPlay.setVisibility(View.GONE);
				txtNoPlaylist.setVisibility(View.VISIBLE);
			}
		});
		//init seekbar small
		btnPlaySmall = (ImageButton)findViewById(R.id.player_small_btnPlay);
		btnPlaySmall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickPlay();
			}
		});
		btnPrevSmall = (ImageButton)findViewById(R.id.player_small_btnPre);
		btnPrevSmall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickPrev();
			}
		});
		btnNextSmall = (ImageButton)findViewById(R.id.player_small_btnNext);
		btnNextSmall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickNext();
			}
		});
		btnFullScreen = (ImageButton)findViewById(R.id.btn_fullscreen);
		btnFullScreen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLayoutMp3(true);
			}
		});
		progressSmall = (ProgressBar)findViewById(R.id.progress1);
		//animation
		animationImage = (ImageView)findViewById(R.id.animation_image);
		animationImage.setBackgroundResource(R.drawable.wave1_animation);
		animationImage.setAlpha(0.3f);//default alpha = 1.0
		// The AnimationDrawable is read back from the background just set. clickPlay and
		// updateInfo start and stop it with playback.
		wave1Animation = (AnimationDrawable) animationImage.getBackground();
		//end seekbar small

		listViewAll = (ListView)findViewById(R.id.listView_all);

		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated once and reused. It is attached only while a page fetch runs.
		footer = inflater.inflate(R.layout.footer_loadmore, null, false);
		listViewAll.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Fires when the last item is visible: for example, first visible 90 plus 10
				// visible rows equals a total of 100. totalItemCount > 0 skips the empty list
				// shown before the first page arrives, and isLoadMore blocks repeat fetches.
				int total = firstVisibleItem + visibleItemCount;
				if (total == totalItemCount && totalItemCount > 0 && isLoadMore==false) {
					isLoadMore = true;
					pageIndex ++;
					loadMoreSong();// used asyntask load data
				}
			}
		});
		listViewFav= (ListView)findViewById(R.id.listView_favourite);
		listViewFav.setVisibility(View.GONE);
		listViewPlay= (ListView)findViewById(R.id.listView_playlist);
		listViewPlay.setVisibility(View.GONE);

		//init control layout tabs
		tabControl.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each branch shows its own layout with a slide animation and hides the others.
				// The slide direction depends on which layout was visible, so moving between tabs
				// slides left or right according to their order.
				if(checkedId == R.id.tab_all){
					//for update download
					if(adapterAll!=null)
						adapterAll.notifyDataSetChanged();
					layoutAll.setVisibility(View.VISIBLE);
					animationManager.runAnimations(MainActivity.this, layoutAll, R.anim.slide_show_right);
					if(layoutFav.getVisibility() == View.VISIBLE){
						layoutFav.setVisibility(View.GONE);
						animationManager.runAnimations(MainActivity.this, layoutFav, R.anim.slide_hide_right);
					}
					if(layoutPlaylist.getVisibility() == View.VISIBLE) {
						layoutPlaylist.setVisibility(View.GONE);
						animationManager.runAnimations(MainActivity.this, layoutPlaylist, R.anim.slide_hide_right);
					}
				}
				else if(checkedId == R.id.tab_fav){
					if(adapterFav!=null)
						adapterFav.notifyDataSetChanged();
					// An empty list shows placeholder text instead of the list view, and the count
					// label is refreshed each time this tab opens.
					if(arrSongsLiked.size() == 0){
						listViewFav.setVisibility(View.GONE);
						txtNoLiked.setVisibility(View.VISIBLE);
					}
					else{
						listViewFav.setVisibility(View.VISIBLE);
						txtNoLiked.setVisibility(View.GONE);
					}
					txtTotalLiked.setText(arrSongsLiked.size() + " songs");
					if(layoutAll.getVisibility() == View.VISIBLE){

						layoutFav.setVisibility(View.VISIBLE);
						animationManager.runAnimations(MainActivity.this, layoutFav, R.anim.slide_show_left);

						layoutAll.setVisibility(View.GONE);
						animationManager.runAnimations(MainActivity.this, layoutAll, R.anim.slide_hide_left);

						layoutPlaylist.setVisibility(View.GONE);
					}
					else {
						layoutFav.setVisibility(View.VISIBLE);
						animationManager.runAnimations(MainActivity.this, layoutFav, R.anim.slide_show_right);

						layoutPlaylist.setVisibility(View.GONE);
						animationManager.runAnimations(MainActivity.this, layoutPlaylist, R.anim.slide_hide_right);

						layoutAll.setVisibility(View.GONE);
					}
				}
				else if(checkedId == R.id.tab_playlist){
					if(adapterPlay!=null)
						adapterPlay.notifyDataSetChanged();
					layoutPlaylist.setVisibility(View.VISIBLE);
					animationManager.runAnimations(MainActivity.this, layoutPlaylist, R.anim.slide_show_left);
					// Same empty-list handling for the playlist. The count comes from
					// arrSongsPlaylist, the list the service was given.
					if(arrSongsPlaylist.size() == 0){
						listViewPlay.setVisibility(View.GONE);
						txtNoPlaylist.setVisibility(View.VISIBLE);
					}
					else{
						listViewPlay.setVisibility(View.VISIBLE);
						txtNoPlaylist.setVisibility(View.GONE);
					}
					txtTotalPlay.setText(arrSongsPlaylist.size() + " songs");
					if(layoutFav.getVisibility() == View.VISIBLE){
						layoutFav.setVisibility(View.GONE);
						animationManager.runAnimations(MainActivity.this, layoutFav, R.anim.slide_hide_left);
					}
					if(layoutAll.getVisibility() == View.VISIBLE){
						layoutAll.setVisibility(View.GONE);
						animationManager.runAnimations(MainActivity.this, layoutAll, R.anim.slide_hide_left);
					}
				}
			}
		});

		// clearCheck first makes check(tab_all) a real change, so the listener runs and sets the
		// starting layout visibility even if tab_all was already checked in the layout.
		tabControl.clearCheck();
		tabControl.check(R.id.tab_all);

		// arrAllSong is static and can still hold songs from an earlier instance. In that case the
		// adapters are built now; otherwise parserData builds them when the first page arrives.
		if(arrAllSong.size()>0)
			showListView();
		//end init control layout tabs

		edtSearch =(RelativeLayout)findViewById(R.id.search_layout);
		edtSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Started for a result. onActivityResult plays the song SearchActivity returns.
				intent = new Intent(MainActivity.this, SearchActivity.class);
				startActivityForResult(intent, 1);
				overridePendingTransition(R.anim.slide_show_left, R.anim.slide_hide_left);
			}
		});

		//connect server
		pageIndex = 0;
		// Request 1 fetches the first page behind the blocking dialog. Its reply then sends
		// request 0 from parserData.
		connectServer(1, 0);

		// Must run before setImageBackground, because initControlMp3 is where imgBacground is
		// found.
		initControlMp3();
		setImageBackground();
		// Shows the small player when the static playlist survived from an earlier instance.
		if(arrSongsPlaylist.size()>0)
			layoutPlayerSmall.setVisibility(View.VISIBLE);
	}

	private void setImageBackground() {
		Calendar calendar = Calendar.getInstance();
		int minute = calendar.get(Calendar.MINUTE);

		// Picks one of six backgrounds from the current minute. For example, minute 17 gives 17 %
		// 6 = 5 and the mipmap resource bg5.
		int number = minute % 6;
		String name = "mipmap/bg" + number;
		int resID = getResources().getIdentifier(name , "mipmap", getPackageName());
		imgBacground.setImageResource(resID);
	}

	private void showListView(){
		// Builds one adapter for each tab over the static list that tab shows. The three listener
		// sets differ mainly in which list, row updater and download delegate they use.
		adapterAll = new SongAdapter(this, R.layout.item_songs, arrAllSong, new SongAdapter.AdapterSongListener() {
			@Override
			public void click_Download(Songs song, int index) {
				// Nothing starts while a download is running or once it has finished, so repeated
				// taps do not start duplicate tasks. The delegate passed in decides which list's
				// rows show progress.
				if(!song.isDownloading && !song.isDownloaded) {
					DownloadTask downloadTask = new DownloadTask(MainActivity.this, song.getSongId(), song.songName, ".mp3", downloadAllDelegate);
					// Swaps a fixed host prefix in the song link before the download starts. Links
					// without that prefix pass through unchanged.
					String link = song.getLink().replace("http://mp3.zing.vn/", "http://media-mirror.example/");
					downloadTask.execute(link);
				}
			}

			@Override
			public void click_Selected(Songs song, int index) {
				// The flag is flipped and the row redrawn first, and the new flag value then
				// decides between adding and removing.
				song.isInPlaylist = !song.isInPlaylist;
				updateOnlyCellListAll(index);
					if(song.isInPlaylist) {
						// Playback starts only when addSongToPlayList returns true, which this
						// code treats as the song being the first in the playlist.
						boolean isFisrtSong = addSongToPlayList(song);
						if(isFisrtSong)
							callPlay(song);
					}
					else{
						//remove
						if(musicSrv.songPlaying!=null && musicSrv.songPlaying.songID.equals(song.songID)){
							if(musicSrv.isPlaying()&&btnPlay.isSelected())
								clickPlay();
							musicSrv.songPlaying = null;
						}
						int posn = delSongFromPlayList(song);
						if(arrSongsPlaylist.size() == 0)
							layoutPlayerSmall.setVisibility(View.GONE);
						// index is the row in this list; posn is where the song stood in the playlist.
						if(posn >= 0 && posn < musicSrv.songPosn) {
							// Only a posn between 0 and songPosn minus 1 shifts the current index
							// down. For example, posn 1 with songPosn 4 moves the highlight and
							// the service to 3, and a negative posn leaves them unchanged.
							if(mAdapterPlaylist != null)
								mAdapterPlaylist.indexSelected = musicSrv.songPosn - 1;
							musicSrv.setSong(musicSrv.songPosn - 1);
						}
					}
					// Refreshed after both branches, so the counter reflects the new size and any
					// shifted position.
					txtIndexPlay.setText(musicSrv.songPosn + 1 + "/" + arrSongsPlaylist.size());
			}

			@Override
			public void click_Like(Songs song, int index) {
				song.isLiked = !song.isLiked;

				// numLike changes locally and is clamped at 0 on unlike, and request 2 or 3
				// reports the change. parserData handles no reply for those ids.
				if (song.isLiked) {
					song.numLike++;
					connectServer(2, song.songID);
					addSongToLiked(song);
				} else {
					song.numLike--;
					if (song.numLike < 0)
						song.numLike = 0;
					connectServer(3, song.songID);
					delSongFromLiked(song);
				}
				updateOnlyCellListAll(index);
			}

			@Override
			public void click_Play(Songs song, int index) {
					// Marks the song as in the playlist, counts a view locally, adds it and plays
					// it. callPlay finds the song in the playlist by songID.
					song.isInPlaylist = true;
					song.numView++;
					updateOnlyCellListAll(index);
					addSongToPlayList(song);
					callPlay(song);
			}

			@Override
			public void click_Clear(final Songs obj, final int index) {
				msgUtil.showDialogMessage(MainActivity.this, "Confirm!", "Would you like to delete this song?", true, true, "Yes", "No", new DialogMessage.ProcessDialogMessage() {
					@Override
					public void click_Ok() {
						// Deletes the local file. The song is marked as not downloaded only if
						// delete returns true; otherwise nothing changes and no message appears.
						boolean ok = new File(obj.localLink).delete();
						if (ok) {
							obj.localLink ="";
							obj.isDownloaded=false;
							updateOnlyCellListAll(index);
							msgUtil.showToast(MainActivity.this, "Successfull.");
						}
					}

					@Override
					public void click_Cancel() {

					}
				});
			}
		});
		listViewAll.setAdapter(adapterAll);

		adapterFav = new SongAdapter(this, R.layout.item_songs, arrSongsLiked, new SongAdapter.AdapterSongListener() {
			@Override
			public void click_Download(Songs song, int index) {
				if(!song.isDownloading && !song.isDownloaded) {
					DownloadTask downloadTask = new DownloadTask(MainActivity.this, song.getSongId(), song.songName, ".mp3", downloadFavDelegate);
					String link = song.getLink().replace("http://mp3.zing.vn/", "http://media-mirror.example/");
					downloadTask.execute(link);
				}
			}

			@Override
			public void click_Selected(Songs song, int index) {
				song.isInPlaylist = !song.isInPlaylist;
				updateOnlyCellListFav(index);
				if(song.isInPlaylist) {
					boolean isFisrtSong = addSongToPlayList(song);
					if(isFisrtSong)
						callPlay(song);
				}
				else{
					//remove
					if(musicSrv.songPlaying!=null && musicSrv.songPlaying.songID.equals(song.songID)){
						if(musicSrv.isPlaying()&&btnPlay.isSelected())
							clickPlay();
						musicSrv.songPlaying = null;
					}
					int posn = delSongFromPlayList(song);
					if(arrSongsPlaylist.size() == 0)
						layoutPlayerSmall.setVisibility(View.GONE);
					if(posn >= 0 && posn < musicSrv.songPosn) {
						if(mAdapterPlaylist != null)
							mAdapterPlaylist.indexSelected = musicSrv.songPosn - 1;
						musicSrv.setSong(musicSrv.songPosn - 1);
					}
				}
				//update txt index play
				txtIndexPlay.setText(musicSrv.songPosn + 1 + "/" + arrSongsPlaylist.size());
			}

			@Override
			public void click_Like(Songs song, int index) {
				song.isLiked = !song.isLiked;

				if (song.isLiked) {
					song.numLike++;
					connectServer(2, song.songID);
					addSongToLiked(song);
				} else {
					song.numLike--;
					if (song.numLike < 0)
						song.numLike = 0;
					connectServer(3, song.songID);
					delSongFromLiked(song);
				}

				// Unliking from this tab can shrink arrSongsLiked, so the row is redrawn only
				// while index is still inside the list, and the placeholder appears when the list
				// empties.
				if(arrSongsLiked.size()>0) {
					listViewFav.setVisibility(View.VISIBLE);
					txtNoLiked.setVisibility(View.GONE);
					if(index < arrSongsLiked.size())
						updateOnlyCellListFav(index);
				}
				else {
					listViewFav.setVisibility(View.GONE);
					txtNoLiked.setVisibility(View.VISIBLE);
				}
				txtTotalLiked.setText(arrSongsLiked.size() + " songs");
			}

			@Override
			public void click_Play(Songs song, int index) {
				song.isInPlaylist = true;
				song.numView++;
				updateOnlyCellListFav(index);
				addSongToPlayList(song);
				callPlay(song);
			}

			@Override
			public void click_Clear(final Songs obj, final int index) {
				msgUtil.showDialogMessage(MainActivity.this, "Confirm!", "Would you like to delete this song?", true, true, "Yes", "No", new DialogMessage.ProcessDialogMessage() {
					@Override
					public void click_Ok() {
						boolean ok = new File(obj.localLink).delete();
						if (ok) {
							obj.localLink = "";
							obj.isDownloaded=false;
							updateOnlyCellListFav(index);
							msgUtil.showToast(MainActivity.this, "Successfull");
						}
					}

					@Override
					public void click_Cancel() {

					}
				});
			}
		});
		listViewFav.setAdapter(adapterFav);

		adapterPlay = new SongAdapter(this, R.layout.item_songs, arrSongsPlaylist, new SongAdapter.AdapterSongListener() {
			@Override
			public void click_Download(Songs song, int index) {
				if(!song.isDownloading && !song.isDownloaded) {
					DownloadTask downloadTask = new DownloadTask(MainActivity.this, song.getSongId(), song.songName, ".mp3", downloadPlayDelegate);
					String link = song.getLink().replace("http://mp3.zing.vn/", "http://media-mirror.example/");
					downloadTask.execute(link);
				}
			}

			@Override
			public void click_Selected(Songs song, int index) {
				song.isInPlaylist = !song.isInPlaylist;
				// Rows here are playlist entries, so index is also the playlist position used to
				// shift songPosn. Unlike the other tabs, adding a song back here does not start
				// playback.
				if(song.isInPlaylist)
					addSongToPlayList(song);
				else{
					//remove
					if(musicSrv.songPlaying!=null && musicSrv.songPlaying.songID.equals(song.songID)){
						if(musicSrv.isPlaying()&&btnPlay.isSelected())
							clickPlay();
						musicSrv.songPlaying = null;
					}
					delSongFromPlayList(song);
					if(index < musicSrv.songPosn) {
						if(mAdapterPlaylist != null)
							mAdapterPlaylist.indexSelected = musicSrv.songPosn - 1;
						musicSrv.setSong(musicSrv.songPosn - 1);
					}
				}

				// When the playlist becomes empty, the small player and the list are hidden and
				// the placeholder is shown.
				if(arrSongsPlaylist.size()>0) {
					adapterPlay.notifyDataSetChanged();
				}
				else{
					layoutPlayerSmall.setVisibility(View.GONE);
					listViewPlay.setVisibility(View.GONE);
					txtNoPlaylist.setVisibility(View.VISIBLE);
				}
				//update txt index play
				txtIndexPlay.setText(musicSrv.songPosn + 1 + "/" + arrSongsPlaylist.size());
				txtTotalPlay.setText(arrSongsPlaylist.size() + " songs");
			}

			@Override
			public void click_Like(Songs song, int index) {
				song.isLiked = !song.isLiked;

				if (song.isLiked) {
					song.numLike++;
					connectServer(2, song.songID);
					addSongToLiked(song);
				} else {
					song.numLike--;
					if (song.numLike < 0)
						song.numLike = 0;
					connectServer(3, song.songID);
					delSongFromLiked(song);
				}

				updateOnlyCellListPlay(index);
			}

			@Override
			public void click_Play(Songs song, int index) {
				song.isInPlaylist = true;
				song.numView++;
				updateOnlyCellListPlay(index);
				addSongToPlayList(song);
				callPlay(song);
			}

			@Override
			public void click_Clear(final Songs obj, final int index) {
				msgUtil.showDialogMessage(MainActivity.this, "Confirm!", "Would you like to delete this song?", true, true, "Yes", "No", new DialogMessage.ProcessDialogMessage() {
					@Override
					public void click_Ok() {
						boolean ok = new File(obj.localLink).delete();
						if (ok) {
							obj.localLink = "";
							obj.isDownloaded=false;
							updateOnlyCellListPlay(index);
							msgUtil.showToast(MainActivity.this, "Successfull");
						}
					}

					@Override
					public void click_Cancel() {

					}
				});
			}
		});
		listViewPlay.setAdapter(adapterPlay);
		txtTotalAll.setText(arrAllSong.size() + " songs");
		txtTotalLiked.setText(arrSongsLiked.size() + " songs");
		txtTotalPlay.setText(arrSongsPlaylist.size() + " songs");
	}

	/**
	 * Redraws one row by having the adapter rebind that row's existing child view, which avoids a
	 * full notify. When the row is scrolled off, for example index 3 with first visible 10 asks
	 * for child -7, getChildAt returns null and getView receives a null view.
	 */
	private void updateOnlyCellListAll(int index){
		int visiblePosition = listViewAll.getFirstVisiblePosition();
		View view = listViewAll.getChildAt(index - visiblePosition);
		listViewAll.getAdapter().getView(index, view, listViewAll);
	}

	/**
	 * Same single-row redraw, applied to the liked list.
	 */
	private void updateOnlyCellListFav(int index){
		int visiblePosition = listViewFav.getFirstVisiblePosition();
		View view = listViewFav.getChildAt(index - visiblePosition);
		listViewFav.getAdapter().getView(index, view, listViewFav);
	}

	/**
	 * Same single-row redraw, applied to the playlist.
	 */
	private void updateOnlyCellListPlay(int index){
		int visiblePosition = listViewPlay.getFirstVisiblePosition();
		View view = listViewPlay.getChildAt(index - visiblePosition);
		listViewPlay.getAdapter().getView(index, view, listViewPlay);
	}

	private void connectServer(int idReq, int songID){

		// Only request 1 gets a dialog. The dialog is not cancelable, so the back key does not
		// trigger the cancel listener that would cancel the task.
		if(idReq == 1) {
			dialogProgress = msgUtil.initCustomDialogProgress(MainActivity.this, new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (asynEntryTask != null)
						asynEntryTask.cancel(true);
				}
			});
			dialogProgress.setCancelable(false);
		}
		// One delegate serves every request id. idRequest tells the callbacks which request
		// finished, and only request 1 touches the dialog.
		AsyncTaskEntryDelegate entryDelegate = new AsyncTaskEntryDelegate() {
			@Override
			public void onStart(int idRequest) {
				if(idRequest == 1) {
					dialogProgress.show();
				}
			}

			@Override
			public void onSuccess(int idRequest, String result) {
				// The reply is parsed before the dialog is dismissed, so the list is already
				// filled when it becomes visible.
				parserData(idRequest, result);
				if(idRequest == 1)
					dialogProgress.dismiss();
			}

			@Override
			public void onFailure(int idRequest, String contentErr) {
				// Failures of requests other than 1 produce no message.
				if(idRequest == 1) {
					dialogProgress.dismiss();
					msgUtil.showToast(MainActivity.this, contentErr);
				}
			}
		};
		asynEntryTask = new AsyncTaskEntry(entryDelegate);
		String url = "";
		// Ids map to urlUtil builders: 0 loginUser, 1 getAllSong, 2 likeSong, 3 dislikeSong, 4
		// addPlaySong. Any other id builds nothing and starts no request.
		switch (idReq){
			case 0:
				String name = getDeviceName();
				url = urlUtil.loginUser(getIMEI(this), version, uID, name);
				// Percent-encodes the URL except for ALLOWED_URI_CHARS, so the query structure
				// survives while spaces and other characters, such as those in the device name,
				// are escaped.
				url = Uri.encode(url, ParserJsonData.ALLOWED_URI_CHARS);
				// Only the id 0 URL is percent-encoded before sending; the other ids send the
				// builder's string as returned.
				asynEntryTask.executeGet(idReq, url, "");
				break;
			case 1:
				// Pages hold 100 songs and use the static pageIndex, which onCreate set to 0 just
				// before this call.
				url = urlUtil.getAllSong(pageIndex, 100, version);
				asynEntryTask.executeGet(idReq, url, "");
				break;
			case 2:
				url = urlUtil.likeSong(songID, uID);
				asynEntryTask.executeGet(idReq, url, "");
				break;
			case 3:
				url = urlUtil.dislikeSong(songID, uID);
				asynEntryTask.executeGet(idReq, url, "");
				break;
			case 4:
				url = urlUtil.addPlaySong(songID);
				asynEntryTask.executeGet(idReq, url, "");
				break;
			default:
				break;
		}
	}

	private void loadMoreSong(){

		AsyncTaskEntryDelegate entryDelegate = new AsyncTaskEntryDelegate() {
			@Override
			public void onStart(int idRequest) {
				listViewAll.addFooterView(footer);
			}

			@Override
			public void onSuccess(int idRequest, String result) {
				listViewAll.removeFooterView(footer);
				try {
					ParserJsonData parserJson=new ParserJsonData();
					ArrayList<Songs> arr = parserJson.parserAllSong(MainActivity.this, result);
					// An empty page undoes the increment made in onScroll, so the next scroll to
					// the bottom requests the same page again.
					if(arr.size()>0){
						arrAllSong.addAll(arr);
						adapterAll.notifyDataSetChanged();
						txtTotalAll.setText(arrAllSong.size() +" songs");
					}
					else
						pageIndex --;
					// An interstitial is shown after every parsed page, whether or not it added
					// songs.
					mInterstitialAd.show();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// Cleared on success and in onFailure, so the next scroll to the bottom can fetch
				// again.
				isLoadMore = false;
			}

			@Override
			public void onFailure(int idRequest, String contentErr) {
				listViewAll.removeFooterView(footer);
				isLoadMore = false;
			}
		};
		asynEntryTask = new AsyncTaskEntry(entryDelegate);
		String url = urlUtil.getAllSong(pageIndex, 100, version);
		// The id 0 given here is echoed back to this delegate, which never reads it, so it does
		// not reach parserData.
		asynEntryTask.executeGet(0, url, "");
	}

	private void parserData(int idREQ, String result){
		try{
			ParserJsonData parserJson=new ParserJsonData();
			switch (idREQ){
				case 0:
					parserJson.paserLogin(this, result);
					// numOpen comes from BaseActivity. The interstitial shows when it is a
					// multiple of 3, for example 0, 3, 6 or 9.
					if(numOpen%3 ==0)
						mInterstitialAd.show();
					break;
				case 1:
					// Request 0 is sent as soon as the first page arrives, before that page is
					// parsed.
					connectServer(0, 0);

					ArrayList<Songs> arr = parserJson.parserAllSong(MainActivity.this, result);
					// An empty first page leaves the list and the adapters as they were.
					if(arr.size()>0){
						// A non-empty static list means this instance already built the adapters
						// in onCreate, so the contents are replaced in place and the adapter
						// notified. An empty list means the adapters are built now.
						if(BaseActivity.arrAllSong.size()>0){
							BaseActivity.arrAllSong.clear();
							BaseActivity.arrAllSong.addAll(arr);
							adapterAll.notifyDataSetChanged();
							txtTotalAll.setText(arrAllSong.size() + " songs");
						}
						else {
							BaseActivity.arrAllSong.addAll(arr);
							showListView();
						}
					}
					break;
				default:
					break;
			}
		}
		catch (UnsupportedEncodingException e){
			e.printStackTrace();
		}
	}
	//end region handle event

	//region handle media player MP3
    //region handle service MP3
    private static MusicService musicSrv;
	/**
	 * Static; it relies on the static musicSrv and layoutPlayerSmall, so the service must be
	 * bound. It finds obj in the playlist by songID and plays that position. If no songID matches,
	 * index ends equal to the playlist size, for example 4 for a four-song list.
	 */
	public static void callPlay(Songs obj){
		if(arrSongsPlaylist.size()!=0){
			layoutPlayerSmall.setVisibility(View.VISIBLE);

			int index = 0;
			for(Songs temp:arrSongsPlaylist){
				if(temp.songID.equals(obj.songID))
					break;
				index ++;
			}
			musicSrv.setSong(index);
			musicSrv.playSong();
		}
	}
	private void showLayoutMp3(boolean isAnimation){
		layoutMp3Main.setVisibility(View.VISIBLE);
		if(isAnimation)
			animationManager.runAnimations(this, layoutMp3Main, R.anim.slide_up);

		// Opening the full player starts playback only when the service is not playing and no song
		// is current.
		if(!musicSrv.isPlaying() && musicSrv.songPlaying == null)
			musicSrv.playSong();

		// Shuffle is pushed to the service from the button state each time the player opens. This
		// is how the saved shuffle preference reaches the service.
		musicSrv.setShuffle(btnSuffe.isSelected());
		if (mAdapterPlaylist ==null) {
			mAdapterPlaylist = new SongPlaylistAdapter(this, R.layout.item_playlist_songs, arrSongsPlaylist, listener);
		}
		else
			mAdapterPlaylist.setListData(arrSongsPlaylist);

		// The adapter is set on the list only once. Later opens refresh its data and move the
		// highlight to the current position.
		if(listViewSong.getAdapter()==null)
			listViewSong.setAdapter(mAdapterPlaylist);
		listViewSong.setVisibility(View.VISIBLE);
		mAdapterPlaylist.indexSelected = musicSrv.songPosn;
		mAdapterPlaylist.notifyDataSetChanged();


		// The rating bar appears when the open count is above 9 and a multiple of 5, for example
		// 10, 15 or 20, unless isHideRate is set.
		if(BaseActivity.numOpen>9 && BaseActivity.numOpen%5 ==0 && !BaseActivity.isHideRate)
			ratingLayout.setVisibility(View.VISIBLE);
		else
			ratingLayout.setVisibility(View.GONE);
	}
//region handle popup
	private void initPopup(){
		// Popup of extra actions, toggled by the add-song button. Each action closes it
		// afterwards.
		popupLayout = (LinearLayout)findViewById(R.id.popup_layout);
		popupLayout.setVisibility(View.GONE);

		TextView txtMusic4U = (TextView)findViewById(R.id.popup_music4u);
		txtMusic4U.setTypeface(font);
		txtMusic4U.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the app's store listing through ACTION_VIEW, which the system resolves to
				// whatever app handles that URI.
				String music4uLink = "https://play.google.com/store/apps/details?id=com.garleren.popmuzik";
				Intent viewIntent =new Intent(Intent.ACTION_VIEW,
						Uri.parse(music4uLink));
				startActivity(viewIntent);
				hidePopup();
			}
		});
		
		TextView txtRate = (TextView)findViewById(R.id.popup_rate);
		txtRate.setTypeface(font);
		txtRate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rateApp();
				hidePopup();
			}
		});

		TextView txtShare = (TextView)findViewById(R.id.popup_share);
		txtShare.setTypeface(font);
		txtShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareAction(null, -1);
				hidePopup();
			}
		});
	}
	private void showPopUp(){
		if(popupLayout.getVisibility()==View.VISIBLE)
			hidePopup();
		else {
			popupLayout.setVisibility(View.VISIBLE);
			animationManager.runAnimations(this, popupLayout, R.anim.slide_show_right);
		}
	}
	private void hidePopup(){
		// isShown also requires every ancestor to be visible, so a popup inside a hidden layout is
		// left as it is.
		if(popupLayout.isShown()) {
			popupLayout.setVisibility(View.GONE);
			animationManager.runAnimations(this, popupLayout, R.anim.slide_hide_left);
		}
	}
//end region handle popup
	private void initControlMp3(){
		//init popup
		initPopup();

		progress = (ProgressBar)findViewById(R.id.progress);
		progress.setVisibility(View.GONE);
		//update control layout control mp3
		layoutMp3Main =(RelativeLayout)findViewById(R.id.main_playmp3_layout);

		imgBacground = (ImageView)findViewById(R.id.play_background_image);
		layoutHeader = (RelativeLayout)findViewById(R.id.play_layout_header);
		layoutControl = (RelativeLayout)findViewById(R.id.play_layout_control);

		// Restores mute, repeat and shuffle saved by their click handlers.
		SharedPreferences settings = getSharedPreferences("POP Muzik", MODE_PRIVATE);
		boolean mute = settings.getBoolean("mute", false);
		boolean repeat = settings.getBoolean("repeat", false);
		boolean suffe = settings.getBoolean("suffe", false);

		seekbarDownload = (SeekBar)findViewById(R.id.main_seekbar_download);
		seekbarDownload.setVisibility(View.GONE);

		btnBack = (ImageButton)findViewById(R.id.play_btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//handle logic
				if(popupLayout.getVisibility()==View.VISIBLE)
					hidePopup();
				layoutMp3Main.setVisibility(View.GONE);
				animationManager.runAnimations(MainActivity.this, layoutMp3Main, R.anim.slide_down);
			}
		});
		btnLike = (ImageButton)findViewById(R.id.play_control_btnLike);
		btnLike.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//handle logic
				if(popupLayout.getVisibility()==View.VISIBLE)
					hidePopup();
				clickLike();
			}
		});
		btnPlay = (ImageButton)findViewById(R.id.play_control_btnPlay);
		btnPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//handle logic
				if(popupLayout.getVisibility()==View.VISIBLE)
					hidePopup();
				clickPlay();
			}
		});
		btnPrev = (ImageButton)findViewById(R.id.play_control_btnPre);
		btnPrev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//handle logic
				if(popupLayout.getVisibility()==View.VISIBLE)
					hidePopup();
				clickPrev();
			}
		});
		btnNext = (ImageButton)findViewById(R.id.play_control_btnNext);
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//handle logic
				if(popupLayout.getVisibility()==View.VISIBLE)
					hidePopup();
				clickNext();
			}
		});
		btnMute = (ImageButton)findViewById(R.id.play_control_btnMute);
		btnMute.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//handle logic
				if(popupLayout.getVisibility()==View.VISIBLE)
					hidePopup();
				clickMute();
			}
		});
		// Only the button state is restored here; clickMute is the only code in this file that
		// changes the player volume.
		btnMute.setSelected(mute);

		//region event
		btnDownload = (ImageButton)findViewById(R.id.play_control_btnDownload);
		btnDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//handle logic
				if(popupLayout.getVisibility()==View.VISIBLE)
					hidePopup();
				// The button is selected when the current song is downloaded, as set by updateInfo
				// and by download success, so the same button then shares the song instead.
				if(btnDownload.isSelected() == false)
					clickDownload();
				else
					clickShare();
			}
		});
		btnAddSong = (ImageButton)findViewById(R.id.play_btn_addsong);
		btnAddSong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//handle logic
				showPopUp();
			}
		});
		btnRepeat = (ImageButton)findViewById(R.id.play_control_btnRepeat);
		btnRepeat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//handle logic
				if(popupLayout.getVisibility()==View.VISIBLE)
					hidePopup();
				clickRepeat();
			}
		});
		btnRepeat.setSelected(repeat);

		btnSuffe = (ImageButton)findViewById(R.id.play_control_btnSuffe);
		btnSuffe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//handle logic
				if(popupLayout.getVisibility()==View.VISIBLE)
					hidePopup();
				clickSuffe();
			}
		});
		// Restored shuffle reaches the service only when showLayoutMp3 or clickSuffe sends it.
		btnSuffe.setSelected(suffe);

		//set song name and mediatitle
		txtSongName = (TextView)findViewById(R.id.song_name);
		txtSongName.setTypeface(font);
		txtMediaTitle = (TextView)findViewById(R.id.play_media);
		txtMediaTitle.setTypeface(font);
		//end txtSongName

		txtTimeRun = (TextView)findViewById(R.id.song_timerun);
		txtTimeRun.setTypeface(font);
		txtTimeDuration = (TextView)findViewById(R.id.song_timerDuration);
		txtTimeDuration.setTypeface(font);
		seekCustom = (SeekBar)findViewById(R.id.seekbar_bar);
		seekCustom.setOnTouchListener(this);
		seekCustomSmall = (SeekBar)findViewById(R.id.player_small_seekbar_bar);
		// Both bars get this activity as their touch listener, but onTouch seeks only for
		// seekbar_bar.
		seekCustomSmall.setOnTouchListener(this);
		//end region event

		listViewSong = (ListView)findViewById(R.id.main_listview_song);

		//init rating dialog
		ratingLayout = (RelativeLayout)findViewById(R.id.play_mp3_ratinglayout);
		ratingCaption = (TextView)findViewById(R.id.play_mp3_ratingcaption);
		ratingCaption.setTypeface(font);
		ratingCaption.setText("Are you enjoy POP Muzik?");
		ratingBtnYes = (TextView)findViewById(R.id.play_mp3_btnYes);
		ratingBtnYes.setTypeface(font);
		ratingBtnYes.setText("Yes!");
		ratingBtnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//handle logic
				if(popupLayout.getVisibility()==View.VISIBLE)
					hidePopup();
				// The Yes label tells which stage the dialog is in. "Yes!" in the first stage asks
				// the follow-up question; after updateContentRating changes the label to "Ok
				// sure", a tap hides the bar for good and opens rating.
				if(ratingBtnYes.getText().toString().compareToIgnoreCase("Yes!") == 0)
					updateContentRating(true);
				else {//Ok sure
					BaseActivity.isHideRate = true;
					ratingLayout.setVisibility(View.GONE);
					animationManager.runAnimations(MainActivity.this, ratingLayout, R.anim.slide_hide_right);
					rateApp();
				}
			}
		});
		ratingBtnNo = (TextView)findViewById(R.id.play_mp3_btnNotReally);
		ratingBtnNo.setTypeface(font);
		ratingBtnNo.setText("Not really");
		ratingBtnNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//handle logic
				if(popupLayout.getVisibility()==View.VISIBLE)
					hidePopup();
				// "Not really" is the label of the first stage only. In the second stage, after a
				// yes or a no, the comma in "Not, really" makes it differ, so the tap goes to the
				// hide branch.
				if(ratingBtnNo.getText().toString().compareToIgnoreCase("Not really") == 0)
					updateContentRating(false);
				else {//Ok sure
					BaseActivity.isHideRate = true;
					ratingLayout.setVisibility(View.GONE);
					animationManager.runAnimations(MainActivity.this, ratingLayout, R.anim.slide_hide_right);
				}
			}
		});
	}

	/**
	 * Hides the rating bar and shows it again with follow-up text. Both answers set the buttons to
	 * "Ok sure" and "Not, really", which the click handlers treat as the second stage, and only
	 * the caption differs between them.
	 */
	private void updateContentRating(boolean isYes){
		ratingLayout.setVisibility(View.GONE);
		animationManager.runAnimations(MainActivity.this, ratingLayout, R.anim.slide_hide_right);
		if(isYes) {
			ratingCaption.setText("How about your rating in CHPlay?");
			ratingBtnYes.setText("Ok sure");
			ratingBtnNo.setText("Not, really");
		}
		else {
			ratingCaption.setText("Can you leave us some feedback about it?");
			ratingBtnYes.setText("Ok sure");
			ratingBtnNo.setText("Not, really");
		}
		ratingLayout.setVisibility(View.VISIBLE);
		animationManager.runAnimations(MainActivity.this, ratingLayout, R.anim.slide_show_left);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// playIntent stops a restarted activity from binding again. Calling startService as well
		// as bindService keeps the service alive when the activity unbinds, so onDestroy stops it
		// explicitly.
		if (playIntent == null) {
			playIntent = new Intent(this, MusicService.class);
			bindService(playIntent, musicConnection, Context.BIND_AUTO_CREATE);
			startService(playIntent);
		}
	}

	//region event handle service bind mp3
	private ServiceConnection musicConnection = new ServiceConnection(){

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Runs asynchronously after bindService in onStart, and it is the only place musicSrv
			// is assigned. Every player control in this file goes through that reference.
			MusicService.MusicBinder binder = (MusicService.MusicBinder)service;
			//get service
			musicSrv = binder.getService();
			//pass list
			musicSrv.setList(arrSongsPlaylist);
			// The service calls this listener to drive the loading spinners, track info, progress
			// reset and play reporting on this screen.
			musicSrv.listener = musicListener;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(v.getId()==R.id.seekbar_bar){
			if (musicSrv.isPlaying()) {
				SeekBar sb = (SeekBar) v;
				// Progress is read as a percent, matching the 0 to 100 values
				// primarySeekBarProgressUpdater writes. The duration is divided by 100 first: a
				// 215000 ms song at progress 40 gives 2150 * 40 = 86000 ms.
				int playPositionInMillisecconds = (musicSrv.getDur() / 100) * sb.getProgress();
				musicSrv.seek(playPositionInMillisecconds);
			}
		}
		// Returning false leaves the event to the SeekBar itself, so its thumb still follows the
		// finger.
		return  false;
	}
	MusicService.MusicServiceListener musicListener = new MusicService.MusicServiceListener() {
		@Override
		public void showloading() {
			// Spinners replace both play buttons while the service loads a track. hideloading
			// swaps them back.
			progress.setVisibility(View.VISIBLE);
			progressSmall.setVisibility(View.VISIBLE);
			btnPlaySmall.setVisibility(View.INVISIBLE);
			btnPlay.setVisibility(View.INVISIBLE);
		}

		@Override
		public void hideloading() {
			progress.setVisibility(View.GONE);
			progressSmall.setVisibility(View.GONE);
			btnPlaySmall.setVisibility(View.VISIBLE);
			btnPlay.setVisibility(View.VISIBLE);
		}

		@Override
		public void updateInfo() {
			//update index
			txtIndexPlay.setText(musicSrv.songPosn + 1 + "/" + arrSongsPlaylist.size());
			txtSongName.setText(musicSrv.songTitle);
			txtTimeDuration.setText(msToString(musicSrv.getDur()));
			// Restarts the once-a-second progress loop, which keeps reposting itself only while
			// playing.
			primarySeekBarProgressUpdater();
			if (musicSrv.songPlaying != null) {
				btnLike.setSelected(musicSrv.songPlaying.isLiked);
				if (mAdapterPlaylist != null) {
					mAdapterPlaylist.indexSelected = musicSrv.songPosn;
					mAdapterPlaylist.notifyDataSetChanged();
				}
			}
			// Both play buttons take their selected state from the service, which resyncs them
			// with clickPlay's button-based logic.
			btnPlay.setSelected(musicSrv.isPlaying());
			btnPlaySmall.setSelected(musicSrv.isPlaying());
			btnDownload.setSelected(musicSrv.songPlaying.isDownloaded);

			if (musicSrv.isPlaying())
				wave1Animation.start();
			else
				wave1Animation.stop();
		}

		@Override
		public void resetInfo() {
			seekCustom.setProgress(0);
			seekCustomSmall.setProgress(0);
			txtTimeRun.setText("00:00");
			txtTimeDuration.setText("00:00");
		}

		@Override
		public void callPlayToServer(int songID) {
			// Reports the play as request 4. The counter shows an interstitial on every third
			// play: it goes 1, 2, 3, then the ad shows and the counter resets to 0.
			connectServer(4, songID);
			BaseActivity.numPlayMp3++;
			if(BaseActivity.numPlayMp3 > 2){
				mInterstitialAd.show();
				BaseActivity.numPlayMp3 = 0;
			}
		}
	};

	public void clickPlay(){
		// With no current song and a non-empty playlist, playback starts at position 0. Otherwise
		// the button's selected state, not the service, decides between resume and pause.
		if(musicSrv.songPlaying == null && arrSongsPlaylist.size()>0) {
			musicSrv.setSong(0);
			musicSrv.playSong();
		}
		else if (btnPlay.isSelected() == false) {
			btnPlay.setSelected(true);
			btnPlaySmall.setSelected(true);
			musicSrv.go();
			wave1Animation.start();
		}
		else {
			btnPlay.setSelected(false);
			btnPlaySmall.setSelected(false);
			musicSrv.pausePlayer();
			// An interstitial is shown on every pause made through this method, including pauses
			// triggered by removing the current song.
			mInterstitialAd.show();
			wave1Animation.stop();
		}
	}

	public void clickNext(){
		// The service picks the next track. Both seek bars are zeroed at once instead of waiting
		// for the service's callbacks.
		musicSrv.playNext();
		seekCustom.setProgress(0);
		seekCustomSmall.setProgress(0);
	}

	public void clickPrev(){
		musicSrv.playPrev();
		seekCustom.setProgress(0);
		seekCustomSmall.setProgress(0);
	}

	public void clickMute(){
		if(btnMute.isSelected() == true){
			btnMute.setSelected(false);
			// Volume is set on the service's player directly. Selected means muted, and the state
			// is saved below.
			musicSrv.player.setVolume(1f, 1f);
		}
		else{
			btnMute.setSelected(true);
			musicSrv.player.setVolume(0f, 0f);
		}
		// commit writes synchronously, so the saved state is on disk before the method returns.
		// initControlMp3 reads the same file and key.
		SharedPreferences settings = getSharedPreferences("POP Muzik", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("mute", btnMute.isSelected());
		editor.commit();
	}

	public void clickRepeat(){
		if(btnRepeat.isSelected() == true){
			// Only the button state and the preference change here; no repeat setting is sent to
			// the service from this file.
			btnRepeat.setSelected(false);
		}
		else{
			btnRepeat.setSelected(true);
		}
		SharedPreferences settings = getSharedPreferences("POP Muzik", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("repeat", btnRepeat.isSelected());
		editor.commit();
	}

	public void clickSuffe(){
		if(btnSuffe.isSelected() == true){
			btnSuffe.setSelected(false);
			musicSrv.setShuffle(false);
		}
		else{
			btnSuffe.setSelected(true);
			// Each tap sends the new state to the service and saves it under "suffe", the key
			// initControlMp3 reads.
			musicSrv.setShuffle(true);
		}
		SharedPreferences settings = getSharedPreferences("POP Muzik", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("suffe", btnSuffe.isSelected());
		editor.commit();
	}

	public void clickLike(){
		// Works on the current song object, so a song must be current. Unlike the list handlers,
		// this leaves numLike unchanged.
		boolean isLike = !musicSrv.songPlaying.isLiked;

		musicSrv.songPlaying.isLiked = isLike;
		btnLike.setSelected(isLike);
		if(isLike) {
			addSongToLiked(musicSrv.songPlaying);
			connectServer(2, musicSrv.songPlaying.songID);
		}
		else {
			delSongFromLiked(musicSrv.songPlaying);
			connectServer(3, musicSrv.songPlaying.songID);
		}
	}

	/**
	 * Kept so onDestroy can cancel a download started from the full player. Downloads started from
	 * list rows use local tasks.
	 */
	private DownloadTask downloadTask;
	public void clickDownload(){
		// A cCode of "N/A", in any letter case, blocks the download with a message. Otherwise the
		// download starts only if the song is not yet downloaded.
		if(musicSrv.songPlaying.cCode.equalsIgnoreCase("N/A"))
			msgUtil.showToast(MainActivity.this, "Can not download this song for copyright reason.");
		else if(musicSrv.songPlaying.isDownloaded == false) {
			downloadTask = new DownloadTask(this, musicSrv.songPlaying.getSongId(), musicSrv.songTitle, ".mp3", downloadDelegate);
			String link = musicSrv.songPlaying.getLink().replace("http://mp3.zing.vn/", "http://media-mirror.example/");
			downloadTask.execute(link);
		}
	}

	/**
	 * Delegate for downloads started from the full player. seekbarDownload takes the place of the
	 * download button while the file loads, and the songs are matched by id.
	 */
	private DownloadTaskDelegate downloadDelegate = new DownloadTaskDelegate() {
		@Override
		public void onUpdate(int idRequest, int song_id, int percel) {
			seekbarDownload.setProgress(percel);
			for(Songs s: arrSongsPlaylist){
				if(s.getSongId()==song_id){
					s.percel = percel;
					s.isDownloading = true;
					break;
				}
			}
		}

		@Override
		public void onSuccess(int idRequest, int song_id, File localFile) {
			// The finished file is recorded on the matching song in all three lists, each searched
			// separately by getSongId, so every tab shows it as downloaded.
			seekbarDownload.setVisibility(View.GONE);
			btnDownload.setVisibility(View.VISIBLE);
			btnDownload.setSelected(true);
			for(Songs s: arrSongsPlaylist){
				if(s.getSongId()== song_id){
					s.isDownloading = false;
					s.isDownloaded = true;
					s.localLink = localFile.getPath();
					break;
				}
			}
			for(Songs s: arrAllSong){
				if(s.getSongId()== song_id){
					s.isDownloading = false;
					s.isDownloaded = true;
					s.localLink = localFile.getPath();
					break;
				}
			}
			for(Songs s: arrSongsLiked){
				if(s.getSongId()== song_id){
					s.isDownloading = false;
					s.isDownloaded = true;
					s.localLink = localFile.getPath();
					break;
				}
			}
			// An interstitial follows every completed download, here and in the three row-level
			// delegates.
			mInterstitialAd.show();
		}

		@Override
		public void onStart(int idRequest, int song_id) {
			seekbarDownload.setVisibility(View.VISIBLE);
			btnDownload.setVisibility(View.INVISIBLE);
			for(Songs s: arrSongsPlaylist){
				if(s.getSongId()== song_id){
					s.isDownloading = true;
					break;
				}
			}
		}

		@Override
		public void onFailure(int idRequest, int song_id, String contentErr) {
			// The download button comes back unselected, so the next tap tries the download again.
			// Only the playlist entry's isDownloading flag is reset.
			seekbarDownload.setVisibility(View.GONE);
			btnDownload.setVisibility(View.VISIBLE);
			for(Songs s: arrSongsPlaylist){
				if(s.getSongId()== song_id){
					s.isDownloading = false;
					break;
				}
			}
		}
	};

	/**
	 * Row-level delegate for the All tab. It finds the song's row index by counting and redraws
	 * just that row, and only updates arrAllSong entries, so the same song in other lists keeps
	 * its earlier state.
	 */
	DownloadTaskDelegate downloadAllDelegate = new DownloadTaskDelegate() {
		@Override
		public void onUpdate(int idRequest, int song_id, int percel) {
			// Progress is dropped while no All adapter exists.
			if(adapterAll!=null) {
				int index = 0;

				for(Songs s: arrAllSong){
					if(s.getSongId() == song_id){
						s.isDownloading = true;
						s.percel = percel;
						updateOnlyCellListAll(index);
						break;
					}
					index ++;
				}
			}
		}

		@Override
		public void onSuccess(int idRequest, int song_id, File localFile) {
			int index = 0;
			for(Songs s: arrAllSong){
				if(s.getSongId()== song_id){
					s.isDownloading = false;
					s.isDownloaded = true;
					s.localLink = localFile.getPath();
					updateOnlyCellListAll(index);
					break;
				}
				index ++;
			}
			mInterstitialAd.show();
		}

		@Override
		public void onStart(int idRequest, int song_id) {
			int index = 0;
			for(Songs s: arrAllSong){
				if(s.getSongId()== song_id){
					s.isDownloading = true;
					updateOnlyCellListAll(index);
					break;
				}
				index ++;
			}
		}

		@Override
		public void onFailure(int idRequest, int song_id, String contentErr) {
			int index = 0;
			for(Songs s: arrAllSong){
				if(s.getSongId()== song_id){
					s.isDownloaded = false;
					s.isDownloading = false;
					updateOnlyCellListAll(index);
					break;
				}
				index ++;
			}
		}
	};

	/**
	 * Same row-level delegate for the liked tab, working on arrSongsLiked and its row updater.
	 */
	DownloadTaskDelegate downloadFavDelegate = new DownloadTaskDelegate() {
		@Override
		public void onUpdate(int idRequest, int song_id, int percel) {
			if(adapterFav!=null) {
				int index = 0;

				for(Songs s: arrSongsLiked){
					if(s.getSongId() == song_id){
						s.isDownloading = true;
						s.percel = percel;
						updateOnlyCellListFav(index);
						break;
					}
					index ++;
				}
			}
		}

		@Override
		public void onSuccess(int idRequest, int song_id, File localFile) {
			int index = 0;
			for(Songs s: arrSongsLiked){
				if(s.getSongId()== song_id){
					s.isDownloading = false;
					s.isDownloaded = true;
					s.localLink = localFile.getPath();
					updateOnlyCellListFav(index);
					break;
				}
				index ++;
			}
			mInterstitialAd.show();
		}

		@Override
		public void onStart(int idRequest, int song_id) {
			int index = 0;
			for(Songs s: arrSongsLiked){
				if(s.getSongId()== song_id){
					s.isDownloading = true;
					updateOnlyCellListFav(index);
					break;
				}
				index ++;
			}
		}

		@Override
		public void onFailure(int idRequest, int song_id, String contentErr) {
			int index = 0;
			for(Songs s: arrSongsLiked){
				if(s.getSongId()== song_id){
					s.isDownloaded = false;
					s.isDownloading = false;
					updateOnlyCellListFav(index);
					break;
				}
				index ++;
			}
		}
	};

	/**
	 * Same row-level delegate for the playlist tab, working on arrSongsPlaylist and its row
	 * updater.
	 */
	DownloadTaskDelegate downloadPlayDelegate = new DownloadTaskDelegate() {
		@Override
		public void onUpdate(int idRequest, int song_id, int percel) {
			if(adapterPlay!=null) {
				int index = 0;

				for(Songs s: arrSongsPlaylist){
					if(s.getSongId() == song_id){
						s.isDownloading = true;
						s.percel = percel;
						updateOnlyCellListPlay(index);
						break;
					}
					index ++;
				}
			}
		}

		@Override
		public void onSuccess(int idRequest, int song_id, File localFile) {
			int index = 0;
			for(Songs s: arrSongsPlaylist){
				if(s.getSongId()== song_id){
					s.isDownloading = false;
					s.isDownloaded = true;
					s.localLink = localFile.getPath();
					updateOnlyCellListPlay(index);
					break;
				}
				index ++;
			}
			mInterstitialAd.show();
		}

		@Override
		public void onStart(int idRequest, int song_id) {
			int index = 0;
			for(Songs s: arrSongsPlaylist){
				if(s.getSongId()== song_id){
					s.isDownloading = true;
					updateOnlyCellListPlay(index);
					break;
				}
				index ++;
			}
		}

		@Override
		public void onFailure(int idRequest, int song_id, String contentErr) {
			int index = 0;
			for(Songs s: arrSongsPlaylist){
				if(s.getSongId()== song_id){
					s.isDownloaded = false;
					s.isDownloading = false;
					updateOnlyCellListPlay(index);
					break;
				}
				index ++;
			}
		}
	};

	public void clickShare(){
		// Shares the current song through the inherited shareAction with index 0, whereas the
		// popup's share passes no song and -1.
		shareAction(musicSrv.songPlaying, 0);
	}

	private void primarySeekBarProgressUpdater() {
		// onDestroy nulls seekCustom, so a posted run that arrives afterwards does nothing and
		// ends the chain.
		if(seekCustom != null){
			// Percent played: 45000 of 180000 ms gives 25. Float division keeps fractions that
			// integer division would turn into 0, and 0 of 0 ms gives NaN, which the int cast
			// turns into 0.
			int f = (int)(((float)musicSrv.getPosn() / (float)musicSrv.getDur()) * 100f);
			txtTimeRun.setText(msToString(musicSrv.getPosn()));
			seekCustom.setProgress(f);
			seekCustomSmall.setProgress(f);
			if (musicSrv.isPlaying()) {
				Runnable updater = new Runnable() {
					public void run() {
						primarySeekBarProgressUpdater();
					}
				};
				// While playing, each run posts a fresh Runnable one second later, which keeps the
				// time label and both bars moving.
				handler.postDelayed(updater,1000);
			}
		}
	}

	public String msToString(long ms)
	{
		String string = "";
		// Splits into hours, minutes and seconds: 3725000 ms gives 3725 s, so 5 s, then 62 min,
		// which becomes 2 min and 1 h, shown as 1:02:05. 65000 ms gives 01:05, 9000 ms gives
		// 00:09, and hours are never padded.
		long tempMs = ms / 1000;
		long seconds = tempMs % 60;
		tempMs /= 60;
		long minutes = tempMs % 60;
		tempMs /= 60;
		long hours = tempMs;

		String strMinutes = "00";
		String strSeconds = "00";
		if(minutes == 0)
			strMinutes = "00";
		else if(minutes <10)
			strMinutes = "0"+minutes;
		else
			strMinutes = ""+minutes;
		if(seconds == 0)
			strSeconds = "00";
		else if(seconds <10)
			strSeconds = "0"+seconds;
		else
			strSeconds = ""+seconds;

		if(hours>0)
			string = hours + ":" + strMinutes + ":" + strSeconds;
		else if(minutes >0)
			string = strMinutes + ":" + strSeconds;
		else
			string = "00:" + strSeconds;

		return string;
	}

	@Override
	public void onBackPressed() {
		// Back sends the whole task to the background instead of finishing the activity, so this
		// screen and its bound service stay alive.
		this.moveTaskToBack(true);
	}

	@Override
	protected void onDestroy() {
		btnBack = null;//back
		seekCustom = null;
		seekCustomSmall = null;
		// Only a download started from the full player is cancelled here, because list downloads
		// are not kept in a field.
		if(downloadTask!=null)
			downloadTask.cancel(true);
		// The service is torn down through its own onDestroy, then unbound and stopped, so
		// playback ends with the activity. The static reference is cleared so it does not outlive
		// the service.
		musicSrv.onDestroy();
		musicSrv = null;

		unbindService(musicConnection);
		stopService(playIntent);

		btnPlay = null;
		btnAddSong = null;
		btnMute = null;
		btnNext = null;
		btnPrev = null;
		btnRepeat = null;
		btnLike = null;
		btnSuffe = null;
		progress = null;
		btnDownload = null;

		imgBacground = null;
		layoutControl = null;
		layoutHeader = null;
		super.onDestroy();
	}
	//end region handle mp3
	//end region handle event

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any OK result is handled the same way, whatever the requestCode. The returned song is
		// read as a Parcelable extra named "song", and callPlay looks it up in the playlist by
		// songID.
		if (resultCode == RESULT_OK) {
			Songs s =data.getParcelableExtra("song");
			if(s!=null)
				callPlay(s);
		}
	}
}
