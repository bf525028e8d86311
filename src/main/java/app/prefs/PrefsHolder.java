package app.prefs;

import android.content.SharedPreferences;

/**
 * The app's settings and session values, all in one SharedPreferences file.
 */
public final class PrefsHolder {
    /** Used until the serverUrl setting points the app at its server. */
    public static final String DEFAULT_SERVER_URL = "http://localhost:8080";

    public final SharedPreferences sharedPrefs;

    public PrefsHolder(SharedPreferences sharedPrefs) {
        this.sharedPrefs = sharedPrefs;
    }

    public String getServerUrl() {
        return sharedPrefs.getString("serverUrl", DEFAULT_SERVER_URL);
    }

    /** The device token the server gave at pairing, or null while unpaired. */
    public String getApiKey() {
        return sharedPrefs.getString("token", null);
    }

    public void setToken(String token) {
        sharedPrefs.edit().putString("token", token).apply();
    }

    public void setSecret(String secret) {
        sharedPrefs.edit().putString("secret", secret).apply();
    }

    public void setCachedUser(String user) {
        sharedPrefs.edit().putString("user", user).apply();
    }

    /** The running dash's id, or null when no dash is running. */
    public String currentDashId() {
        return sharedPrefs.getString("dash", null);
    }

    public String uploadTarget() {
        return sharedPrefs.getString("uploadTarget", null);
    }

    public void setLastUploadAt(long time) {
        sharedPrefs.edit().putLong("lastUploadAt", time).apply();
    }

    /** Keeps the message for the phone screen, which shows the last error. */
    public void showError(String message) {
        sharedPrefs.edit().putString("error", message).apply();
    }
}
