/*
 * Provides static getters and setters over one private SharedPreferences file, using fixed key
 * constants. Some keys take an id or user name as a suffix so each account gets its own value.
 * Every setter opens an editor, writes, and returns the synchronous commit result, and each getter
 * falls back to a default when its key is absent. getUsers and addUser keep a recent-users list as
 * one '|'-joined string, newest at the end, capped at five when an unseen name is added.
 */
package cc.ralnero.ijia2.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import cc.ralnero.smarthome.AppContext;
import cc.ralnero.ijia2.util.IntentConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class Preferences {
	/**
	 * The file name is built from the shared package prefix, and all keys below live in this one
	 * file.
	 */
	private static final String fileName = IntentConstants.PACKAGE_PREFIX
			+ "PREFS_FILE_NAME";

	private static final String KEY_IPSELECT = "PREFS_KEY_IPSELECT";

	private static final String KEY_PWD = "PREFS_KEY_PASSWORD";

	private static final String KEY_CURRENT_USER = "PREFS_KEY_CURRENT_USER";

	private static final String KEY_CURRENT_WIFI = "PREFS_KEY_CURRENT_WIFI";

	private static final String KEY_CURRENT_WIFI_PSW = "PREFS_KEY_CURRENT_WIFI_PASSWORD";

	private static final String KEY_IP_ADDRESS = "PREFS_KEY_IP_ADDRESS";

	private static final String KEY_IP_PORT = "PREFS_KEY_IP_PORT";

	private static final String KEY_CURRENT_CITY = "PREFS_KEY_CURRENT_CITY";

	private static final String KEY_HOME_ID = "PREFS_KEY_HOME_ID";

	private static final String KEY_COUNTRYID = "PREFS_KEY_COUNTRYID";

	private static final String KEY_CONFIG_COUNTER = "PREFS_KEY_CONFIG_COUNTER";

	private static final String KEY_AIRBOX = "PREFS_KEY_AIRBOX";

	private static final String KEY_USERS = "PREFS_KEY_USERS";

	/**
	 * The file is fetched on each call through the AppContext singleton in MODE_PRIVATE, so only
	 * this app can read it.
	 */
	public static SharedPreferences getPrefs() {
		return AppContext.getInstance().getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
	}

	public static boolean setIpSelect(int ipSelect) {
		Editor localEditor = getPrefs().edit();
		localEditor.putInt(KEY_IPSELECT, ipSelect);
		return localEditor.commit();
	}

	public static boolean setCurrentUser(String paramString) {
		SharedPreferences.Editor localEditor = getPrefs().edit();
		localEditor.putString(KEY_CURRENT_USER, paramString);
		return localEditor.commit();
	}

	/**
	 * Address and port are written in one commit, so they are stored together.
	 */
	public static boolean setIpAddress(String ipAddress, int port) {
		Editor localEditor = getPrefs().edit();
		localEditor.putString(KEY_IP_ADDRESS, ipAddress);
		localEditor.putInt(KEY_IP_PORT, port);
		return localEditor.commit();
	}

	public static boolean setCurrentWifi(String paramString1,
			String paramString2) {
		SharedPreferences.Editor localEditor = getPrefs().edit();
		localEditor.putString(KEY_CURRENT_WIFI, paramString1);
		localEditor.putString(KEY_CURRENT_WIFI_PSW, paramString2);
		return localEditor.commit();
	}

	public static String getCurrentUser() {
		return getPrefs().getString(KEY_CURRENT_USER, "");
	}

	/**
	 * Passwords are kept per user under KEY_PWD followed directly by the user name, and null means
	 * none was saved.
	 */
	public static String getPassword(String paramString) {
		return getPrefs().getString(KEY_PWD + "" + paramString, null);
	}

	public static boolean setConfigCounter(String user, int counter) {
		Editor localEditor = getPrefs().edit();
		localEditor.putInt(KEY_CONFIG_COUNTER + user, counter);
		return localEditor.commit();
	}

	public static boolean setPassword(String paramString1, String paramString2) {
		SharedPreferences.Editor localEditor = getPrefs().edit();
		localEditor.putString(KEY_PWD + "" + paramString1, paramString2);
		return localEditor.commit();
	}

	public static String getIpAddress() {
		return getPrefs().getString(KEY_IP_ADDRESS, "");
	}

	public static String getCountryId(String id) {
		// Returns "86" when nothing is stored for this id.
		return getPrefs().getString(KEY_COUNTRYID + id, "86");
	}

	public static boolean setCountryId(String id, String countryId) {
		Editor localEditor = getPrefs().edit();
		localEditor.putString(KEY_COUNTRYID + id, countryId);
		return localEditor.commit();
	}

	public static int getIpPort() {
		return getPrefs().getInt(KEY_IP_PORT, 0);
	}

	public static String getAirbox(String id) {
		return getPrefs().getString(KEY_AIRBOX + id, null);
	}

	public static boolean setAirbox(String id, String airbox) {
		Editor localEditor = getPrefs().edit();
		localEditor.putString(KEY_AIRBOX + id, airbox);
		return localEditor.commit();
	}

	public static int getConfigCounter(String user) {
		// Returns -1 when no counter is stored for this user.
		return getPrefs().getInt(KEY_CONFIG_COUNTER + user, -1);
	}

	public static String getCurrentWifi() {
		return getPrefs().getString(KEY_CURRENT_WIFI, "");
	}

	public static boolean setCurrentCity(String id, String cityId) {
		SharedPreferences.Editor localEditor = getPrefs().edit();
		localEditor.putString(KEY_CURRENT_CITY + id, cityId);
		return localEditor.commit();
	}

	public static String getCurrentWifiPassword() {
		return getPrefs().getString(KEY_CURRENT_WIFI_PSW, "");
	}

	public static String getCurrentCity(String paramString) {
		return getPrefs().getString(KEY_CURRENT_CITY + paramString, null);
	}

	public static boolean setHomeId(String id, String homeId) {
		Editor localEditor = getPrefs().edit();
		localEditor.putString(KEY_HOME_ID + id, homeId);
		return localEditor.commit();
	}

	public static int getIpSelect() {
		return getPrefs().getInt(KEY_IPSELECT, 0);
	}

	public static String getHomeId(String id) {
		return getPrefs().getString(KEY_HOME_ID + id, null);
	}

	/**
	 * Splits on '|', escaped because split takes a regex, and drops empty parts, so the trailing
	 * separator written by addUser adds no blank entry. A missing key gives an empty list.
	 */
	public static ArrayList getUsers() {
		ArrayList list = new ArrayList();
		String users = getPrefs().getString(KEY_USERS, null);
		String[] userslist;
		if (users != null) {
			userslist = users.split("\\|");
			int j = userslist.length;
			for (int i = 0; i < j; i++) {
				String user = userslist[i];
				if (user.length() > 0)
					list.add(user);
			}
			return list;
		}
		return list;
	}

	public static ArrayList addUser(String newUser) {
		ArrayList localList = new ArrayList();
		String localObject = getPrefs().getString(KEY_USERS, null);
		String[] arrayOfString;
		// A missing or empty list goes to the else branch, which stores newUser alone with no
		// separator.
		if (localObject != null && localObject.length() > 0) {
			arrayOfString = localObject.split("\\|");
			for (String str : arrayOfString) {
				localList.add(str);
			}
			if (localList.size() > 0) {
				boolean flag = true;
				// Matches are tested against arrayOfString, in stored order, while swaps reorder
				// localList. A match is swapped to the end, so stored "a|b|c|" with newUser "a"
				// becomes [c, b, a].
				for (int k = 0;; k++) {
					if (k >= localList.size())
						break;
					if (!arrayOfString[k].equals(newUser))
						continue;
					Collections.swap(localList, k,
							localList.size() - 1);
					flag = false;
				}
				// For an unseen user at five entries, the first entry is dropped before appending:
				// [a,b,c,d,e] plus f gives [b,c,d,e,f].
				if (flag) {
					if (localList.size() == 5) {
						localList.remove(0);
						localList.add(newUser);
					} else {
						localList.add(newUser);
					}
				}
			}
			// Each entry is written with a trailing '|', for example "b|c|d|e|f|".
			StringBuffer buffer = new StringBuffer();
			Iterator localIterator = localList.iterator();
			while (localIterator.hasNext()) {
				String str2 = (String) localIterator.next();
				buffer.append(str2 + "|");
			}
			SharedPreferences.Editor localObject2 = getPrefs().edit();
			String str3 = buffer.toString();
			// If the stored text held only separators, split returned nothing and no user was
			// added, so newUser alone is saved here.
			if ((str3 == null) || (str3.length() == 0))
				str3 = newUser;
			localObject2.putString(KEY_USERS, str3);
			localObject2.commit();
		} else {
			SharedPreferences.Editor localObject3 = getPrefs().edit();
			localObject3.putString(KEY_USERS, newUser);
			localObject3.commit();
		}
		// Returns the reordered list. After the else branch it is empty, even though newUser was
		// saved.
		return localList;
	}
}
