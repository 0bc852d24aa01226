/*
 * Builds the GET URLs for every server call by appending an action and query parameters to one
 * base address. The calls cover login token saving, paged song lists, like and dislike, view
 * counting, search, song requests and update checks. Parameter values are concatenated as given,
 * with no encoding. The two timeout constants are read by AsyncTaskBitmap when it opens a
 * connection.
 */
package com.garleren.popmuzik.server;

public class ServerConfigs {

	/**
	 * Every URL built here starts with this prefix.
	 */
	private static final String BASEURL = "http://popmuzik-server.example/Music4U/";

	// Time out connection
	public static final int SESSION_TIMEOUT = 60 * 1000;
	/**
	 * 60 * 1000 = 60000 ms, or 60 seconds. AsyncTaskBitmap uses this for the connect phase and
	 * SESSION_TIMEOUT for reads.
	 */
	public static final int CONNECT_TIMEOUT = 60 * 1000;

	/**
	 * Every argument is appended as given, so characters such as '&' or a space in uName become
	 * part of the query text.
	 */
	public String loginUser(String token, String version, String uID,
			String uName) {
		StringBuffer buffer = new StringBuffer(BASEURL);

		buffer.append("user.php?action=save_token");
		buffer.append("&token=").append(token);
		buffer.append("&uID=").append(uID);
		buffer.append("&uName=").append(uName);
		buffer.append("&version=").append(version);
		buffer.append("&app_name=").append("POP Muzik Android");
		buffer.append("&device=").append("ANDROID");
		return buffer.toString();
	}

	public String getAllSong(int page, int count, String version) {
		StringBuffer buffer = new StringBuffer(BASEURL);

		buffer.append("pop_muzik.php?action=get_all_song");
		// sID is always "101", whatever the arguments are.
		buffer.append("&sID=").append("101");
		buffer.append("&page=").append(page);
		buffer.append("&count=").append(count);
		buffer.append("&app_version=").append(version);
		buffer.append("&typeOS=").append("ANDROID");
		return buffer.toString();
	}

	/**
	 * Takes the same parameters as dislikeSong; only the action differs.
	 */
	public String likeSong(int sID, String uID) {
		StringBuffer buffer = new StringBuffer(BASEURL);

		buffer.append("song.php?action=like_song");
		buffer.append("&songID=").append(sID);
		buffer.append("&uID=").append(uID);

		return buffer.toString();
	}

	public String dislikeSong(int sID, String uID) {
		StringBuffer buffer = new StringBuffer(BASEURL);

		buffer.append("song.php?action=dislike_song");
		buffer.append("&songID=").append(sID);
		buffer.append("&uID=").append(uID);

		return buffer.toString();
	}

	/**
	 * Only the song ID is sent, with no user ID or token.
	 */
	public String addPlaySong(int songID) {
		StringBuffer buffer = new StringBuffer(BASEURL);

		buffer.append("song.php?action=add_view_song");
		buffer.append("&songID=").append(songID);

		return buffer.toString();
	}

	/**
	 * cName is always "NA" and typeOS is always "ANDROID"; content is appended unchanged.
	 */
	public String search(String uID, String code, String content,
			String version, String token) {
		StringBuffer buffer = new StringBuffer(BASEURL);

		buffer.append("pop_muzik.php?action=search_song_pop");
		buffer.append("&content=").append(content);
		buffer.append("&uID=").append(uID);
		buffer.append("&cCode=").append(code);
		buffer.append("&cName=").append("NA");
		buffer.append("&app_version=").append(version);
		buffer.append("&token=").append(token);
		buffer.append("&typeOS=").append("ANDROID");
		return buffer.toString();
	}

	/**
	 * name and song_type go into the query as given, so name, like search content, must be
	 * encoded by the caller.
	 */
	public String request_song(String uID, String code, String name,
			String song_type, String token) {
		StringBuffer buffer = new StringBuffer(BASEURL);

		buffer.append("user.php?action=request_song");
		buffer.append("&song_name=").append(name);
		buffer.append("&song_type=").append(song_type);
		buffer.append("&uID=").append(uID);
		buffer.append("&cCode=").append(code);
		buffer.append("&token=").append(token);
		buffer.append("&typeOS=").append("ANDROID");
		return buffer.toString();
	}

	/**
	 * Sends only the app version and OS type.
	 */
	public String cehck_update(String version) {
		StringBuffer buffer = new StringBuffer(BASEURL);

		buffer.append("pop_muzik.php?action=check_update");
		buffer.append("&app_version=").append(version);
		buffer.append("&typeOS=").append("ANDROID");
		return buffer.toString();
	}
}
