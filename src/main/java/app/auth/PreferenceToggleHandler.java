package app.auth;

import android.content.SharedPreferences;
import settings.PrefsHolder;

public final class PreferenceToggleHandler implements z1.c_2 {
    public final F.e0_2 state;
    public final PrefsHolder settings;
    public final int kind;

    public PreferenceToggleHandler(PrefsHolder settings, F.e0_2 state, int kind) {
        this.kind = kind;
        this.settings = settings;
        this.state = state;
    }

    @Override
    public final Object g(Object value) {
        int i = this.kind;
        // The value must be a Boolean; anything else throws before either the state or the
        // preferences change.
        boolean enabled = ((Boolean) value).booleanValue();
        // Kinds 0, 1 and 2 map to autoTrack, sendSamples and showOverlay. Every other kind,
        // including negatives, writes savePhotos.
        switch (i) {
            case 0:
                // The state is set before the preference write, so the UI shows the new value at
                // once, while apply() persists it asynchronously.
                this.state.setValue(Boolean.valueOf(enabled));
                ((SharedPreferences) this.settings.prefs).edit().putBoolean("autoTrack", enabled).apply();
                return n1.l_2.a;
            case 1:
                this.state.setValue(Boolean.valueOf(enabled));
                ((SharedPreferences) this.settings.prefs).edit().putBoolean("sendSamples", enabled).apply();
                return n1.l_2.a;
            case 2:
                this.state.setValue(Boolean.valueOf(enabled));
                ((SharedPreferences) this.settings.prefs).edit().putBoolean("showOverlay", enabled).apply();
                return n1.l_2.a;
            default:
                this.state.setValue(Boolean.valueOf(enabled));
                ((SharedPreferences) this.settings.prefs).edit().putBoolean("savePhotos", enabled).apply();
                return n1.l_2.a;
        }
    }
}
