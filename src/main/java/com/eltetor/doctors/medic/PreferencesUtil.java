/*
 * Wraps one private SharedPreferences file with a save and get method per key. Strings go through
 * saveString and getString; the two sets go through saveSet and getSet, which write a JSON array
 * string and read it back into a LinkedHashSet in stored order. Writes use apply, so they return
 * before reaching disk, while reads in the same process see them at once.
 */
package com.eltetor.doctors.medic;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The saved session and choices. Strings read as "" when unset. The two sets are kept as JSON
 * arrays, because SharedPreferences' own string sets do not keep the order they were saved in, and
 * the recent list drops "the oldest" by index.
 */
public class PreferencesUtil {

    /**
     * Changing this name starts a new file and loses every saved value.
     */
    private static final String PREFERENCES = "medicPreferences";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private static void saveString(String key, String value, Context context) {
        preferences(context).edit().putString(key, value).apply();
    }

    /**
     * An unset key reads as "", so checks such as getType(...).equals("1") need no null check.
     */
    private static String getString(String key, Context context) {
        return preferences(context).getString(key, "");
    }

    /**
     * Saving null removes the set.
     */
    private static void saveSet(String key, Set<String> value, Context context) {
        if (value == null) {
            preferences(context).edit().remove(key).apply();
        } else {
            // {"a","b"} is stored as ["a","b"]; the order is the given set's iteration order, so a
            // HashSet stores an arbitrary order.
            preferences(context).edit().putString(key, new JSONArray(value).toString()).apply();
        }
    }

    /**
     * Gives null when nothing is saved under key.
     */
    private static Set<String> getSet(String key, Context context) {
        // null as default separates "never saved" from a saved empty array "[]", which reads back
        // as an empty set.
        String saved = preferences(context).getString(key, null);
        if (saved == null) {
            return null;
        }
        // Keeps the array's order; duplicate entries collapse into one.
        Set<String> set = new LinkedHashSet<>();
        try {
            JSONArray array = new JSONArray(saved);
            for (int i = 0; i < array.length(); i++) {
                set.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return set;
    }

    public static void saveNumber(String number, Context context) {
        saveString("Number", number, context);
    }

    public static String getNumber(Context context) {
        return getString("Number", context);
    }

    public static void saveCity(String city, Context context) {
        saveString("City", city, context);
    }

    public static String getCity(Context context) {
        return getString("City", context);
    }

    public static void saveType(String type, Context context) {
        saveString("Type", type, context);
    }

    public static String getType(Context context) {
        return getString("Type", context);
    }

    public static void saveUid(String uid, Context context) {
        saveString("Uid", uid, context);
    }

    public static String getUid(Context context) {
        return getString("Uid", context);
    }

    /**
     * Tab activities call this from onResume with names such as "Help" and "Notification".
     */
    public static void savePage(String page, Context context) {
        saveString("Page", page, context);
    }

    public static String getPage(Context context) {
        return getString("Page", context);
    }

    public static void savePassword(String password, Context context) {
        saveString("Password", password, context);
    }

    public static String getPassword(Context context) {
        return getString("Password", context);
    }

    public static void saveReception(String reception, Context context) {
        saveString("Reception", reception, context);
    }

    public static String getReception(Context context) {
        return getString("Reception", context);
    }

    public static void saveRecentlyUsed(Set<String> recentlyUsed, Context context) {
        saveSet("RecentlyUsed", recentlyUsed, context);
    }

    /**
     * Can be null when nothing was saved, unlike getNearest.
     */
    public static Set<String> getRecentlyUsed(Context context) {
        return getSet("RecentlyUsed", context);
    }

    public static void saveNearest(Set<String> nearest, Context context) {
        saveSet("Nearest", nearest, context);
    }

    /**
     * Gives an empty set when nothing is saved.
     */
    public static Set<String> getNearest(Context context) {
        Set<String> nearest = getSet("Nearest", context);
        // A new empty set each call when nothing is saved, so callers can add to it straight away.
        return nearest == null ? new LinkedHashSet<String>() : nearest;
    }
}
