/*
 * Keeps songs on the device in three Couchbase Lite databases: all songs, the playlist and liked
 * songs. Each database is opened lazily through one Manager built in the constructor. Every song
 * is a document whose id is its songID as a string and whose properties are the song's fields. The
 * list methods run an all-documents query and turn each row back into a Songs through
 * getSongFromMap, which also sets the download state from an mp3 on disk. Library errors are
 * caught and printed, so callers see skipped writes or shorter lists rather than exceptions.
 */
package com.garleren.popmuzik.utils.couchbase_db;

import android.content.Context;
import android.os.Environment;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.Manager;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.android.AndroidContext;
import com.garleren.popmuzik.models.Songs;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CouchbaseManager {
	/**
	 * These names go to Manager.getDatabase, and the getters cache the opened handles in the
	 * fields below.
	 */
	private static String DB_SONG_LIKED = "pop_liked";
	private static String DB_PLAYLIST = "pop_playlist";
	private static String DB_ALL = "pop_all";
	private Context context;
	Manager manager = null;
	Database dbSongLiked = null;
	Database dbAll = null;
	Database dbPlaylist = null;

	public CouchbaseManager(Context context) {
		this.context = context;
		if (manager == null) {
			try {
				// An IOException is printed and swallowed, so the object is still built, with a
				// null manager, and every database getter then returns null.
				getManagerInstance(context);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Creates the Manager once and returns the cached one afterwards; the context is used only on
	 * that first call.
	 */
	public Manager getManagerInstance(Context context) throws IOException {
		if (manager == null) {
			manager = new Manager(new AndroidContext(context),
					Manager.DEFAULT_OPTIONS);
		}
		return manager;
	}

	/**
	 * Opens the database on the first call and reuses the handle after that; getDatabase creates
	 * it if absent. The two getters below follow the same rule.
	 */
	public Database getDBSongLikedInstance() throws CouchbaseLiteException {
		if (dbSongLiked == null && manager != null) {
			dbSongLiked = manager.getDatabase(DB_SONG_LIKED);
		}
		return dbSongLiked;
	}

	public Database getDBAllInstance() throws CouchbaseLiteException {
		if (dbAll == null && manager != null) {
			dbAll = manager.getDatabase(DB_ALL);
		}
		return dbAll;
	}

	public Database getDBPlaylistInstance() throws CouchbaseLiteException {
		if (dbPlaylist == null && manager != null) {
			dbPlaylist = manager.getDatabase(DB_PLAYLIST);
		}
		return dbPlaylist;
	}

	/**
	 * getExistingDocument, unlike getDocument, never creates a document. So for dID 42 this
	 * reports whether document "42" is already stored.
	 */
	private boolean checkDocument(Database db, int dID) {
		boolean result=false;
		Document doc = db.getExistingDocument(String.valueOf(dID));
		if (doc!=null){
			result=true;
		}
		return result;
	}

/////////////////CRUD on local DB for all songs////////////////////////////////
	public void addSongAll(Songs obj){
		try {
			if (obj != null) {
				// For a song already stored, the reduced update saves its own revision first. The
				// full write below then saves another revision on top of it, so the document ends
				// up with every field.
				if(checkDocument(getDBAllInstance(),obj.songID)){
					updateSongAll(obj);
				}
				Map<String, Object> songMap = new HashMap<String, Object>();
				songMap.put("ID", obj.ID);
				songMap.put("songID", obj.songID);
				songMap.put("subjectID", obj.subjectID);
				songMap.put("songName", obj.songName);
				songMap.put("songLyrics", obj.songLyrics);
				songMap.put("songLink", obj.songLink);
				songMap.put("numView", obj.numView);
				songMap.put("numLike", obj.numLike);
				songMap.put("numComment", obj.numComment);
				songMap.put("key_new", obj.key_new);
				songMap.put("isInPlaylist", obj.isInPlaylist);
				songMap.put("isLike", obj.isLiked);
				songMap.put("country_code", obj.cCode);
				// For a new id, getDocument creates an empty document whose current revision id is
				// null, which putProperties accepts for a first save.
				Document document = getDBAllInstance().getDocument(String.valueOf(obj.songID));
				// A stored song is replaced by a new revision of it, which must name the current one.
				songMap.put("_rev", document.getCurrentRevisionId());
				document.putProperties(songMap);
			}
		} catch (CouchbaseLiteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes only when the song is already stored. Because putProperties replaces the whole
	 * property set, the document then holds just these eight keys plus _rev, until addSongAll
	 * writes the others again.
	 */
	public void updateSongAll(Songs obj){
		try {
			if (obj != null) {
				if(checkDocument(getDBAllInstance(), obj.songID)) {
					Map<String, Object> songMap = new HashMap<>();
					songMap.put("ID", obj.ID);
					songMap.put("songID", obj.songID);
					songMap.put("songName", obj.songName);
					songMap.put("songLink", obj.songLink);
					songMap.put("numLike", obj.numLike);
					songMap.put("key_new", obj.key_new);
					songMap.put("isInPlaylist", obj.isInPlaylist);
					songMap.put("isLike", obj.isLiked);

					Document document = getDBAllInstance().getDocument(String.valueOf(obj.songID));
					songMap.put("_rev", document.getCurrentRevisionId());
					document.putProperties(songMap);
				}
			}
		} catch (CouchbaseLiteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rows come back ordered by document id. On a query failure the list holds only the rows read
	 * before the error, possibly none.
	 */
	public ArrayList <Songs> getAllSong(){
		ArrayList <Songs> arr= new ArrayList<>();
		QueryEnumerator result;
		try {
			Query query = getDBAllInstance().createAllDocumentsQuery();
			result = query.run();
			for (Iterator<QueryRow> it = result; it.hasNext(); ) {
				QueryRow row = it.next();
				Document doc = row.getDocument();
				Map<String, Object> map = doc.getProperties();
				Songs obj = getSongFromMap(map);
				if (obj != null) {
					arr.add(obj);
				}
			}
		} catch (CouchbaseLiteException e) {
			e.printStackTrace();
		}
		return arr;
	}

	/**
	 * Deletes nothing when no document has the song's id; delete saves a deleted revision, so
	 * all-documents queries stop returning it.
	 */
	public void deleteAllSong (Songs obj) {
		try {
			if (checkDocument(getDBAllInstance(), obj.songID)) {
				Document document = getDBAllInstance().getDocument(String.valueOf(obj.songID));
				if (document!=null) {
					document.delete();
				}
			}
		} catch (CouchbaseLiteException e) {
			e.printStackTrace();
		}
	}
/////////////////CRUD on local DB for playlist songs////////////////////////////////
	public void addSongPlaylist(Songs obj){
		try {
			if (obj != null) {
				if(!checkDocument(getDBPlaylistInstance(), obj.songID)) {
					Map<String, Object> songMap = new HashMap<>();
					songMap.put("ID", obj.ID);
					songMap.put("songID", obj.songID);
					songMap.put("subjectID", obj.subjectID);
					songMap.put("songName", obj.songName);
					songMap.put("songLyrics", obj.songLyrics);
					songMap.put("songLink", obj.songLink);
					songMap.put("numView", obj.numView);
					songMap.put("numLike", obj.numLike);
					songMap.put("numComment", obj.numComment);
					songMap.put("key_new", obj.key_new);
					songMap.put("isInPlaylist", obj.isInPlaylist);
					songMap.put("isLike", obj.isLiked);
					songMap.put("country_code", obj.cCode);
					Document document = getDBPlaylistInstance().getDocument(String.valueOf(obj.songID));
					document.putProperties(songMap);
				}
			}
		} catch (CouchbaseLiteException e) {
			e.printStackTrace();
		}
	}
	public ArrayList <Songs> getAllSongPlaylist(){
		ArrayList <Songs> arr= new ArrayList<>();
		QueryEnumerator result;
		try {
			Query query = getDBPlaylistInstance().createAllDocumentsQuery();
			result = query.run();
			for (Iterator<QueryRow> it = result; it.hasNext(); ) {
				QueryRow row = it.next();
				Document doc = row.getDocument();
				Map<String, Object> map = doc.getProperties();
				Songs obj = getSongFromMap(map);
				if (obj != null) {
					arr.add(obj);
				}
			}
		} catch (CouchbaseLiteException e) {
			e.printStackTrace();
		}
		return arr;
	}
	/**
	 * Removing the playlist entry leaves the isInPlaylist flag stored in the all-songs database
	 * unchanged.
	 */
	public void deleteSongPlaylist (Songs obj){
		try {
			if (checkDocument(getDBPlaylistInstance(), obj.songID)) {
				Document document = getDBPlaylistInstance().getDocument(String.valueOf(obj.songID));
				if (document!=null) {
					document.delete();
				}
			}
		} catch (CouchbaseLiteException e) {
			e.printStackTrace();
		}
	}

/////////////////CRUD on local DB for song liked ////////////////////////////////
	public void addSongLiked(Songs obj){
		try {
			if (obj != null) {
				if(!checkDocument(getDBSongLikedInstance(), obj.songID)) {
					Map<String, Object> songMap = new HashMap<>();
					songMap.put("ID", obj.ID);
					songMap.put("songID", obj.songID);
					songMap.put("subjectID", obj.subjectID);
					songMap.put("songName", obj.songName);
					songMap.put("songLyrics", obj.songLyrics);
					songMap.put("songLink", obj.songLink);
					songMap.put("numView", obj.numView);
					songMap.put("numLike", obj.numLike);
					songMap.put("numComment", obj.numComment);
					songMap.put("key_new", obj.key_new);
					songMap.put("isInPlaylist", obj.isInPlaylist);
					songMap.put("isLike", obj.isLiked);
					songMap.put("country_code", obj.cCode);
					Document document = getDBSongLikedInstance().getDocument(String.valueOf(obj.songID));
					document.putProperties(songMap);
				}
			}
		} catch (CouchbaseLiteException e) {
			e.printStackTrace();
		}
	}
	public ArrayList <Songs> getAllSongLiked(){
		ArrayList <Songs> arr= new ArrayList<>();
		QueryEnumerator result;
		try {
			Query query = getDBSongLikedInstance().createAllDocumentsQuery();
			result = query.run();
			for (Iterator<QueryRow> it = result; it.hasNext(); ) {
				QueryRow row = it.next();
				Document doc = row.getDocument();
				Map<String, Object> map = doc.getProperties();
				Songs obj = getSongFromMap(map);
				if (obj != null) {
					arr.add(obj);
				}
			}
		} catch (CouchbaseLiteException e) {
			e.printStackTrace();
		}

		return arr;
	}
	public void deleteSongLiked (Songs obj){
		try {
			if (checkDocument(getDBSongLikedInstance(), obj.songID)) {
				Document document = getDBSongLikedInstance().getDocument(String.valueOf(obj.songID));
				if (document!=null) {
					document.delete();
				}
			}
		} catch (CouchbaseLiteException e) {
			e.printStackTrace();
		}
	}

///////////////----------- Functional-----------------------------//////////////////////////////////
	private Songs getSongFromMap (Map <String,Object>map){
		// Stays null for a null map, and every list method skips null results.
		Songs songs = null;
		if (map!=null){
			Integer ID =(Integer)map.get("ID");
			Integer sID =(Integer)map.get("songID");
			Integer subjectID =(Integer)map.get("subjectID");
			String sName =(String)map.get("songName");
			String sLyrics = (String)map.get("songLyrics");
			String sLink =(String)map.get("songLink");
			Integer numView =(Integer)map.get("numView");
			Integer numLike =(Integer)map.get("numLike");
			Integer numComment =(Integer)map.get("numComment");
			Integer key_new = (Integer)map.get("key_new");
			boolean isPlaylist = (Boolean)map.get("isInPlaylist");
			boolean isLike = (Boolean)map.get("isLike");
			String cCode = (String)map.get("country_code");
			songs = new Songs (ID, sID, subjectID, sName, sLyrics, sLink,numView, numLike, numComment,key_new,isPlaylist,isLike, cCode);

			// Mark the song as downloaded if its mp3 already exists locally
			String fileName = sName+sID+".mp3";
			File f = Environment.getExternalStorageDirectory();
			File file=null;
			// When the external storage root is missing, the app's internal files directory is
			// searched instead. A found file sets isDownloaded and localLink to its path;
			// otherwise both are left as the Songs constructor set them.
			if (f.exists()){
				file = new File(Environment.getExternalStorageDirectory()+"/music4u/" + fileName);
				if (file.exists()){
					songs.isDownloaded = true;
					songs.localLink= file.getPath();
				}
			}else {
				file = new File(context.getFilesDir().getAbsolutePath()+"/music4u/" + fileName);
				if (file.exists()){
					songs.isDownloaded = true;
					songs.localLink= file.getPath();
				}
			}
		}
		return songs;
	}
}
