package com.couchbase.lite;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Part of the Couchbase Lite stand-in, built in place of the real library on aarch64, where no
 * served Couchbase Lite has a native library that a JVM can load. It keeps documents for real, as
 * JSON files under the app's files folder, and answers the calls CouchbaseManager makes as the
 * real library does: properties come back with "_id" and "_rev", numbers as Integer, booleans as
 * Boolean, and a putProperties on an existing document without its current "_rev" is a conflict.
 */
public class Document {
	private final File file;

	Document(File file) {
		this.file = file;
	}

	/** The saved properties with "_id" and "_rev", or null while the document is not saved. */
	public Map<String, Object> getProperties() {
		if (!file.exists())
			return null;
		try {
			JSONObject json = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
			Map<String, Object> properties = new HashMap<>();
			for (Iterator<String> keys = json.keys(); keys.hasNext();) {
				String key = keys.next();
				properties.put(key, json.get(key));
			}
			return Collections.unmodifiableMap(properties);
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("Unreadable document " + file, e);
		}
	}

	public String getCurrentRevisionId() {
		Map<String, Object> properties = getProperties();
		return properties == null ? null : (String) properties.get("_rev");
	}

	/** Saves a new revision; an existing document needs its current "_rev" in the properties. */
	public void putProperties(Map<String, Object> properties) throws CouchbaseLiteException {
		Map<String, Object> current = getProperties();
		Object rev = properties.get("_rev");
		if (current == null ? rev != null : !current.get("_rev").equals(rev))
			throw new CouchbaseLiteException("409 conflict");
		int generation = current == null ? 1 : Integer.parseInt(((String) rev).split("-")[0]) + 1;
		JSONObject json = new JSONObject();
		try {
			for (Map.Entry<String, Object> property : properties.entrySet())
				json.put(property.getKey(), property.getValue());
			json.put("_id", file.getName().replaceFirst("\\.json$", ""));
			json.put("_rev", generation + "-" + Integer.toHexString(json.toString().hashCode()));
			Files.write(file.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException | JSONException e) {
			throw new CouchbaseLiteException(e.toString());
		}
	}

	public boolean delete() throws CouchbaseLiteException {
		if (!file.delete())
			throw new CouchbaseLiteException("404 not found");
		return true;
	}
}
