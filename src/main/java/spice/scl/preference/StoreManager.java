/*
 * Keeps one shared StoreManager that reads, writes and clears key-value settings on the device.
 * getInstance creates it on the first call and afterwards only swaps in the caller's context.
 * Every read, write and clear goes through the default shared preferences of that context.
 */
package spice.scl.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * To maintain Preference Data.
 */
public class StoreManager {

	private static final String PREF_NAME = "SclPref";
    Context context;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    int mode = Context.MODE_PRIVATE;

    private static StoreManager storeManager;

    private StoreManager(Context _context) {
        context = _context;
        prefs = context.getSharedPreferences(PREF_NAME, mode);
        editor = prefs.edit();
    }

    public static StoreManager getInstance(Context context) {
        if (storeManager == null) {
        	storeManager = new StoreManager(context);
        } else {
        	// Later calls replace the stored context, so reads and writes after this use whichever
        	// context was passed most recently.
        	storeManager.context = context;
        }
        return storeManager;
    }

    public void clearAllSharedPreference(){
        PreferenceManager.getDefaultSharedPreferences(context).edit().clear().commit();
    }

    /**
     * Returns false when the key has never been saved.
     */
    public boolean getBoolPrefByKey(String key){
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }

    /**
     * Returns null both when no context is set and when the key has no saved string.
     */
    public String getPrefByKey(String key) {
        if(context!=null)
            return PreferenceManager.getDefaultSharedPreferences(context).getString(key,null);
        return null;
    }

    public void savePreferences(String key, boolean value) {
        SharedPreferences.Editor sharedPrefEditor =
                PreferenceManager.getDefaultSharedPreferences(context).edit();
        sharedPrefEditor.putBoolean(key, value);
        sharedPrefEditor.commit();
    }

    public void savePreferences(String key, String value) {
        SharedPreferences.Editor sharedPrefEditor =
                PreferenceManager.getDefaultSharedPreferences(context).edit();
        sharedPrefEditor.putString(key, value);
        sharedPrefEditor.commit();
    }
}
