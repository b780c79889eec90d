package com.dorvaza.mysio.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

/**
 * Gives this device a UUID that stays the same across launches. It is made once, from ANDROID_ID
 * when the device has one, else at random, and kept in the preferences.
 */
public class DeviceUuidFactory {

	private static final String PREFS_FILE = "device_id";
	private static final String PREFS_DEVICE_ID = "device_id";

	private final UUID uuid;

	public DeviceUuidFactory(Context context) {
		synchronized (DeviceUuidFactory.class) {
			SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
			String id = prefs.getString(PREFS_DEVICE_ID, null);
			if (id == null) {
				String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
				id = (androidId != null && androidId.length() > 0
						? UUID.nameUUIDFromBytes(androidId.getBytes()) : UUID.randomUUID()).toString();
				prefs.edit().putString(PREFS_DEVICE_ID, id).commit();
			}
			uuid = UUID.fromString(id);
		}
	}

	/** Returns the UUID of this device. */
	public UUID getDeviceUuid() {
		return uuid;
	}
}
