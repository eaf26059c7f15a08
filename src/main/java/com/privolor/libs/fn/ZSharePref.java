/*
 * Wraps the default SharedPreferences. Strings are read with null as the default. Models are
 * turned into strings through Java serialization and Base64, so getModel reverses putModel. Writes
 * use commit, which blocks until the value is written.
 */
package com.privolor.libs.fn;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Strings and Serializable models kept in the default SharedPreferences. A model is stored as
 * Base64 text of its serialized form; a null value removes the key.
 */
public class ZSharePref {

	private static SharedPreferences getPref(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static String getString(Context context, String key) {
		return getPref(context).getString(key, null);
	}

	public static void putString(Context context, String key, String value) {
		getPref(context).edit().putString(key, value).commit();
	}

	public static Object getModel(Context context, String key) throws IOException, ClassNotFoundException {
		String value = getString(context, key);
		// An absent key gives null rather than an exception. Text written by putString that is not
		// a serialized model fails to decode and throws.
		if (value == null)
			return null;
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.DEFAULT)))) {
			return in.readObject();
		}
	}

	public static void putModel(Context context, String key, Serializable model) throws IOException {
		String value = null;
		if (model != null) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// The stream is closed before toByteArray, so any bytes it still buffers are in the
			// array.
			try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
				out.writeObject(model);
			}
			value = Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
		}
		putString(context, key, value);
	}
}
