/*
 * Search screen for songs. An IME search action stores the trimmed query in content and calls
 * connectServer(0, 0), which builds an encoded URL and runs an AsyncTaskEntry; its delegate sends
 * search results through parserData into the adapter, or shows the no-song layout when nothing
 * matches. Each row's taps arrive through adapterListener, which can download the song (progress
 * comes back through downloadDelegate), toggle playlist or like state, or delete the cached file.
 * After each change, only that row is redrawn, through updateOnlyCell. Every connectServer call
 * replaces the shared dialogProgress and asynEntryTask fields.
 */
package com.garleren.popmuzik.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.garleren.popmuzik.R;
import com.garleren.popmuzik.models.SongAdapter;
import com.garleren.popmuzik.models.Songs;
import com.garleren.popmuzik.server.ParserJsonData;
import com.garleren.popmuzik.server.asyntasks.AsyncTaskEntry;
import com.garleren.popmuzik.server.asyntasks.AsyncTaskEntryDelegate;
import com.garleren.popmuzik.server.asyntasks.DownloadTask;
import com.garleren.popmuzik.server.asyntasks.DownloadTaskDelegate;
import com.garleren.popmuzik.views.controls.DialogMessage;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class SearchActivity extends BaseActivity {
    SongAdapter mSongAdapter = null;
    /**
     * Cleared and refilled in step with the adapter's items in parserData.
     */
    ArrayList<Songs> arrSongs = null;

    private ImageButton btnBack = null;
    private ImageButton btnPlaylist = null;
    private ListView mListviewSong = null;

    private EditText edtSearch = null;
    private ImageButton btnSearch = null;

    /**
     * Query text sent by connectServer(0). It is set from the search box on the IME search action,
     * or from the request name after a song request succeeds.
     */
    private String content = "";

    private TextView txtNoSong = null;
    private LinearLayout layoutNoSong = null;

    private TextView txtRequest = null;
    private EditText edtNameRequest = null;

    //region DownloadTaskDelegate
    DownloadTaskDelegate downloadDelegate = new DownloadTaskDelegate() {
        @Override
        public void onStart(int idRequest, int song_id) {
            // The loop counts positions because updateOnlyCell needs the adapter index. It stops
            // at the first song with this id and does nothing if the song is no longer listed, for
            // example after a new search replaced the results.
            int index = 0;
            for (Songs s : mSongAdapter.items) {
                if (s.getSongId() == song_id) {
                    s.isDownloading = true;
                    updateOnlyCell(index);
                    break;
                }

                index++;
            }
        }

        @Override
        public void onSuccess(int idRequest, int song_id, File localFile) {
            int index = 0;
            for (Songs s : mSongAdapter.items) {
                if (s.getSongId() == song_id) {
                    s.isDownloading = false;
                    s.isDownloaded = true;
                    // The file path is kept so click_Clear can later delete the cached file.
                    s.localLink = localFile.getPath();
                    updateOnlyCell(index);
                    break;
                }

                index++;
            }
        }

        @Override
        public void onFailure(int idRequest, int song_id, String contentErr) {
            int index = 0;
            for (Songs s : mSongAdapter.items) {
                if (s.getSongId() == song_id) {
                    // Both flags are cleared so the row accepts a new download tap.
                    s.isDownloaded = false;
                    s.isDownloading = false;
                    updateOnlyCell(index);
                    break;
                }

                index++;
            }
        }

        @Override
        public void onUpdate(int idRequest, int song_id, int percel) {
            // Unlike the other callbacks, this one skips the search when the adapter has not been
            // created yet.
            if (mSongAdapter != null) {
                int index = 0;

                for (Songs s : mSongAdapter.items) {
                    if (s.getSongId() == song_id) {
                        s.isDownloading = true;
                        // The progress value is stored on the song before its row is redrawn.
                        s.percel = percel;

                        updateOnlyCell(index);
                        break;
                    }

                    index++;
                }
            }
        }
    };
    //endregion DownloadTaskDelegate

    //region AdapterSongListener
    SongAdapter.AdapterSongListener adapterListener = new SongAdapter.AdapterSongListener() {
        @Override
        public void click_Download(Songs song, int pos) {
            // Taps during a running download are ignored, so no second DownloadTask starts for the
            // same song.
            if (song.isDownloading) {
                return;
            }

            // A song already downloaded is toggled in or out of the playlist instead of being
            // fetched again.
            if (song.isDownloaded) {
                click_Selected(song, pos);
            } else {
                // The song id is passed so each downloadDelegate callback can find the matching
                // row.
                DownloadTask downloadTask = new DownloadTask(SearchActivity.this, song.getSongId(), song.songName, ".mp3", downloadDelegate);
                downloadTask.execute(song.getLink());
            }
        }

        @Override
        public void click_Selected(Songs song, int pos) {
            // The row is redrawn right after the toggle, before the playlist is changed.
            song.isInPlaylist = !song.isInPlaylist;
            updateOnlyCell(pos);

            if (song.isInPlaylist) {
                // Playback starts only when addSongToPlayList returns true.
                boolean isFisrtSong = addSongToPlayList(song);
                if (isFisrtSong) {
                    MainActivity.callPlay(song);
                }
            } else {
                delSongFromPlayList(song);
            }
        }

        @Override
        public void click_Like(Songs song, int index) {
            // The local count changes at once. Request 2 (like) or 3 (dislike) goes to the server,
            // and the local liked list is updated to match.
            song.isLiked = !song.isLiked;

            if (song.isLiked) {
                song.numLike++;
                connectServer(2, song.songID);

                addSongToLiked(song);
            } else {
                song.numLike--;
                // The count is clamped so it never goes below zero. For example, unliking at 0
                // gives -1, which is reset to 0.
                if (song.numLike < 0) {
                    song.numLike = 0;
                }
                connectServer(3, song.songID);
                delSongFromLiked(song);
            }

            updateOnlyCell(index);
        }

        @Override
        public void click_Clear(final Songs obj, final int index) {
            msgUtil.showDialogMessage(SearchActivity.this, "Confirm!", "Would you like to clear cache the song?", true, true, "Yes", "No",
                    new DialogMessage.ProcessDialogMessage() {
                        @Override
                        public void click_Ok() {
                            // The link and flag are reset only when the delete succeeds. A failed
                            // delete leaves the row marked as downloaded and shows no message.
                            File file = new File(obj.localLink);
                            boolean ok = file.delete();
                            if (ok) {
                                obj.localLink = "";
                                obj.isDownloaded = false;
                                updateOnlyCell(index);
                                msgUtil.showToast(SearchActivity.this, "Congratulations, You have finished clear cache");
                            }
                        }

                        @Override
                        public void click_Cancel() {

                        }
                    });
        }

        @Override
        public void click_Play(Songs song, int index) {
            // Unlike click_Selected, this always marks the song as in the playlist and starts it,
            // whatever addSongToPlayList returns.
            song.isInPlaylist = true;
            song.numView++;

            updateOnlyCell(index);

            addSongToPlayList(song);
            MainActivity.callPlay(song);
        }
    };
    //endregion AdapterSongListener

    private void updateOnlyCell(int index) {
        // The adapter position is turned into a child index by subtracting the first visible
        // position, and the existing child is passed to getView so the adapter rebinds only that
        // row. For an off-screen row getChildAt returns null, so nothing visible changes at that
        // point.
        int visiblePosition = mListviewSong.getFirstVisiblePosition();
        View view = mListviewSong.getChildAt(index - visiblePosition);
        mListviewSong.getAdapter().getView(index, view, mListviewSong);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // The banner is made visible only once an ad has loaded.
        mAdView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });

        NativeExpressAdView adView = (NativeExpressAdView)findViewById(R.id.nativeAdView);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        adView.loadAd(adRequest1);
        // The native ad view is shown at once, without waiting for its ad to load.
        adView.setVisibility(View.VISIBLE);

        btnBack = (ImageButton) findViewById(R.id.search_btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_show_right, R.anim.slide_hide_right);
            }
        });

        edtSearch = (EditText) findViewById(R.id.search_edtsearch);
        edtSearch.setTypeface(font);
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled. Empty input after trimming shows a toast and
                // returns false, so the keyboard handles the action as usual.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    content = v.getText().toString().trim();

                    if (content.length() > 0) {
                        connectServer(0, 0);
                        return true;
                    } else {
                        msgUtil.showToast(SearchActivity.this, "Please input your content.");
                    }
                }

                return false;
            }
        });
        edtSearch.requestFocus();

        layoutNoSong = (LinearLayout) findViewById(R.id.search_layout_no_song);

        edtNameRequest = (EditText) findViewById(R.id.search_edt_name_request);
        edtNameRequest.setTypeface(font);
        edtNameRequest.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A non-empty name on the send action posts a song request (4). connectServer
                // reads the name again from this field.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    String name = v.getText().toString().trim();
                    if(name.length() > 0){
                        connectServer(4, 0);
                        return true;
                    }
                }

                return false;
            }
        });

        txtRequest = (TextView) findViewById(R.id.search_request);
        txtRequest.setTypeface(font);
        // Tapping the request text does the same as the send action.
        txtRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = edtNameRequest.getText().toString().trim();
                if(name.length() > 0){
                    connectServer(4, 0);
                }
            }
        });

        txtNoSong = (TextView) findViewById(R.id.search_empty_caption_song);
        txtNoSong.setTypeface(font);

        mListviewSong = (ListView) findViewById(R.id.search_listView_song);

        arrSongs = new ArrayList<>();
        // The adapter gets its own new empty list, separate from arrSongs. parserData fills both.
        mSongAdapter = new SongAdapter(SearchActivity.this, R.layout.item_songs, new ArrayList<Songs>(), adapterListener);
        mListviewSong.setAdapter(mSongAdapter);
        mSongAdapter.notifyDataSetChanged();

        content = "";
    }

    //region Override Method
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_show_right, R.anim.slide_hide_right);
    }
    //endregion

    //region ConnectServer
    Dialog dialogProgress = null;
    AsyncTaskEntry asynEntryTask = null;

    // idReq: 0 = search, 2 = like, 3 = dislike, 4 = song request
    private void connectServer(int idReq, int song_id) {
        // A new dialog and task are built on every call, replacing the fields. The cancel listener
        // cancels whichever task the field holds when it fires.
        dialogProgress = msgUtil.initCustomDialogProgress(this, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (asynEntryTask != null) {
                    asynEntryTask.cancel(true);
                }
            }
        });
        // Being non-cancelable, the dialog cannot be dismissed with Back, so the cancel listener
        // runs only if cancel() is called directly.
        dialogProgress.setCancelable(false);

        AsyncTaskEntryDelegate entryDelegate = new AsyncTaskEntryDelegate() {
            @Override
            public void onStart(int idRequest) {
                dialogProgress.show();
            }

            @Override
            public void onSuccess(int idRequest, String result) {
                dialogProgress.dismiss();

                // A result string of "-1" is treated as no connection, and only a toast is shown.
                if (result.compareToIgnoreCase("-1") == 0) {
                    msgUtil.showToast(SearchActivity.this, "Can not connect to server, please check internet on your device.");
                } else {
                    // Only search results (0) are parsed, and the successes of like and dislike
                    // (2, 3) are ignored. A song request (4) thanks the user and then searches for
                    // the requested name, so the list shows its matches.
                    if (idRequest == 0) {
                        parserData(idRequest, result);
                    }else if(idRequest == 4){
                        msgUtil.showToast(SearchActivity.this, "Thanks for your suggest. We will add that song as soon as possible.");

                        content = edtNameRequest.getText().toString().trim();
                        connectServer(0, 0);
                    }
                }
            }

            @Override
            public void onFailure(int idRequest, String contentErr) {
                dialogProgress.dismiss();
                msgUtil.showToast(SearchActivity.this, contentErr);
            }
        };

        String url = "";
        asynEntryTask = new AsyncTaskEntry(entryDelegate);
        switch (idReq) {
            case 0:
                url = urlUtil.search(uID, cCode, Uri.encode(content), version, getDeviceName());
                // The user's text is encoded on its own first, so '&', '#', '+' and '%' in it stay
                // part of the value. Uri.encode then escapes all but ALLOWED_URI_CHARS: the URL
                // separators stay as they are, and keeping '%' leaves existing escapes alone.
                url = Uri.encode(url, ParserJsonData.ALLOWED_URI_CHARS);
                break;
            case 4:
                String name = edtNameRequest.getText().toString().trim();
                // The name is encoded in the same two steps as the search query, and "SONG" is
                // passed as the request type.
                url = urlUtil.request_song(uID, cCode, Uri.encode(name), "SONG", getDeviceName());
                url = Uri.encode(url, ParserJsonData.ALLOWED_URI_CHARS);
                break;
            case 2:
                // Like and dislike URLs are built without any extra encoding step.
                url = urlUtil.likeSong(song_id, uID);
                break;
            case 3:
                url = urlUtil.dislikeSong(song_id, uID);
                break;
            // An unknown idReq leaves url empty, so the check below sends nothing.
            default:

                break;
        }

        if (url.length() > 0) {
            // idReq is passed along and comes back as idRequest in the delegate, where it selects
            // the handling.
            asynEntryTask.executeGet(idReq, url, "");
        }
    }

    //region ParserData
    private void parserData(int idREQ, String result) {
        try {
            ParserJsonData parserJson = new ParserJsonData();

            switch (idREQ) {
                case 0:
                    // parserSearchData returns a list whose first element is cast to the song
                    // list.
                    ArrayList<Songs> songs = (ArrayList<Songs>) parserJson.parserSearchData(SearchActivity.this, result).get(0);

                    // Both lists are cleared first so a new search replaces the old results
                    // instead of appending.
                    arrSongs.clear();
                    mSongAdapter.clear();

                    // An empty result hides the list and shows the no-song layout. Otherwise the
                    // two are swapped back.
                    if(songs.size() == 0){
                        layoutNoSong.setVisibility(View.VISIBLE);
                        mListviewSong.setVisibility(View.GONE);
                    }else {
                        layoutNoSong.setVisibility(View.GONE);
                        mListviewSong.setVisibility(View.VISIBLE);

                        arrSongs.addAll(songs);
                        mSongAdapter.addAll(songs);
                    }

                    break;
                default:
                    break;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    //endregion ParserData
    //endregion ConnectServer
}
