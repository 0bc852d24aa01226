package com.garleren.popmuzik.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's server, which can't be had here: a small HTTP server on this machine that
 * answers the user.php, pop_muzik.php and song.php actions from the catalogue file, and serves each
 * song's mp3 bytes (under /media/) and an image (under /image/). The app keeps its own URLs: the
 * JVM reaches this server as its HTTP proxy (http.proxyHost and http.proxyPort), so whatever host a
 * URL names, the request lands here.
 */
public class ServerStandIn implements HttpHandler {
	public static final String HOST = "http://popmuzik-server.example/";

	/** The catalogue, one map of the fields the app reads per song, numbers kept as text. */
	public final List<Map<String, String>> songs = new ArrayList<>();
	/** Login token to {uID, times logged in}. */
	public final Map<String, String[]> users = new HashMap<>();
	/** uID to the ids of the songs that the user likes. */
	public final Map<String, Set<String>> likes = new HashMap<>();
	public final List<String> requests = new ArrayList<>();
	/** Every request received: its path and query. */
	public final List<String> received = new ArrayList<>();
	private final HttpServer server;

	public ServerStandIn(File catalogue) throws IOException {
		List<String> lines = Files.readAllLines(catalogue.toPath(), StandardCharsets.UTF_8);
		String[] keys = lines.get(0).split(",");
		for (String line : lines.subList(1, lines.size())) {
			String[] values = line.split(",");
			Map<String, String> song = new LinkedHashMap<>();
			for (int i = 0; i < keys.length; i++)
				song.put(keys[i], values[i]);
			song.put("song_link", HOST + "media/" + song.get("song_id") + ".mp3");
			songs.add(song);
		}
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", this);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		received.add(uri.getPath() + "?" + uri.getRawQuery());
		byte[] body;
		if (uri.getPath().startsWith("/media/")) {
			body = mp3(uri.getPath());
		} else if (uri.getPath().startsWith("/image/")) {
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", png);
			body = png.toByteArray();
		} else {
			body = answer(query(uri.getRawQuery())).getBytes(StandardCharsets.UTF_8);
		}
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Map<String, String> query(String rawQuery) throws IOException {
		Map<String, String> values = new HashMap<>();
		for (String pair : (rawQuery == null ? "" : rawQuery).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return values;
	}

	/** Bytes that stand for the song's mp3: an ID3 tag, then 48 KiB that depend on the song id. */
	private static byte[] mp3(String path) {
		byte[] data = new byte[48 * 1024];
		int seed = path.hashCode();
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) (i * 31 + seed);
		data[0] = 'I';
		data[1] = 'D';
		data[2] = '3';
		return data;
	}

	private Map<String, String> song(String songID) {
		for (Map<String, String> song : songs)
			if (song.get("song_id").equals(songID))
				return song;
		return null;
	}

	private static void add(Map<String, String> song, String key, int delta) {
		song.put(key, String.valueOf(Math.max(0, Integer.parseInt(song.get(key)) + delta)));
	}

	private String answer(Map<String, String> q) {
		String action = q.getOrDefault("action", "");
		Map<String, String> song = song(q.getOrDefault("songID", ""));
		switch (action) {
		case "get_all_song":
			int count = Integer.parseInt(q.get("count"));
			int from = Math.min(songs.size(), Integer.parseInt(q.get("page")) * count);
			return songsJson(songs.subList(from, Math.min(songs.size(), from + count)));
		case "search_song_pop":
			List<Map<String, String>> found = new ArrayList<>();
			for (Map<String, String> s : songs)
				if (s.get("song_name").toLowerCase().contains(q.get("content").toLowerCase()))
					found.add(s);
			return songsJson(found);
		case "save_token":
			String uID = q.getOrDefault("uID", "");
			String[] user = users.computeIfAbsent(q.get("token"),
					t -> new String[] { uID.isEmpty() ? "u" + (users.size() + 1) : uID, "0" });
			user[1] = String.valueOf(Integer.parseInt(user[1]) + 1);
			return "{\"type\":\"1\",\"num_open\":\"" + user[1] + "\",\"uID\":\"" + user[0] + "\",\"uName\":\""
					+ escape(q.getOrDefault("uName", "")) + "\",\"list_song_like\":\""
					+ String.join(",", likes.getOrDefault(user[0], new LinkedHashSet<>())) + "\"}";
		case "like_song":
		case "dislike_song":
			if (song == null)
				break;
			Set<String> liked = likes.computeIfAbsent(q.getOrDefault("uID", ""), u -> new LinkedHashSet<>());
			boolean like = action.equals("like_song");
			if (like ? liked.add(song.get("song_id")) : liked.remove(song.get("song_id")))
				add(song, "num_like", like ? 1 : -1);
			return "{\"type\":\"1\",\"num_like\":\"" + song.get("num_like") + "\"}";
		case "add_view_song":
			if (song == null)
				break;
			add(song, "num_view", 1);
			return "{\"type\":\"1\",\"num_view\":\"" + song.get("num_view") + "\"}";
		case "request_song":
			requests.add(q.get("song_name"));
			return "{\"type\":\"1\"}";
		case "check_update":
			return "{\"type\":\"1\",\"app_version\":\"1.0\"}";
		default:
			break;
		}
		return "{\"type\":\"0\"}";
	}

	private static String songsJson(List<Map<String, String>> list) {
		StringBuilder json = new StringBuilder("{\"type\":\"1\",\"songs\":[");
		for (Map<String, String> song : list) {
			json.append(json.charAt(json.length() - 1) == '[' ? "{" : ",{");
			String sep = "";
			for (Map.Entry<String, String> field : song.entrySet()) {
				json.append(sep).append('"').append(field.getKey()).append("\":\"").append(escape(field.getValue())).append('"');
				sep = ",";
			}
			json.append('}');
		}
		return json.append("]}").toString();
	}

	private static String escape(String text) {
		return text.replace("\\", "\\\\").replace("\"", "\\\"");
	}
}
