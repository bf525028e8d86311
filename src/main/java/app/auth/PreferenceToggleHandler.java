/*
 * Handles a boolean switch change. It copies the new value into a MutableState and stores it in
 * the captured shared preferences under a key chosen by kind.
 */
package app.auth;

import app.prefs.PrefsHolder;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class PreferenceToggleHandler implements Function1 {
    public final MutableState state;
    public final PrefsHolder settings;
    /**
     * 0 writes "autoTrack", 1 writes "sendSamples", 2 writes "showOverlay", and any other value
     * writes "savePhotos".
     */
    public final int kind;

    public PreferenceToggleHandler(PrefsHolder settings, MutableState state, int kind) {
        this.kind = kind;
        this.settings = settings;
        this.state = state;
    }

    @Override
    public final Object invoke(Object value) {
        // The argument must be a Boolean. The state is set before the preference edit, and apply()
        // writes asynchronously, so the state changes before the value reaches storage.
        boolean enabled = ((Boolean) value).booleanValue();
        switch (this.kind) {
            case 0:
                this.state.setValue(Boolean.valueOf(enabled));
                this.settings.sharedPrefs.edit().putBoolean("autoTrack", enabled).apply();
                return Unit.INSTANCE;
            case 1:
                this.state.setValue(Boolean.valueOf(enabled));
                this.settings.sharedPrefs.edit().putBoolean("sendSamples", enabled).apply();
                return Unit.INSTANCE;
            case 2:
                this.state.setValue(Boolean.valueOf(enabled));
                this.settings.sharedPrefs.edit().putBoolean("showOverlay", enabled).apply();
                return Unit.INSTANCE;
            default:
                this.state.setValue(Boolean.valueOf(enabled));
                this.settings.sharedPrefs.edit().putBoolean("savePhotos", enabled).apply();
                return Unit.INSTANCE;
        }
    }
}
