package app.dash;

import android.util.Log;
import app.prefs.PrefsHolder;
import app.ui.DashScreens;
import org.json.JSONObject;

/**
 * Posts the running dash, its id and start time, to the upload target. Kind 0 is the one kind.
 */
public final class UploadTask implements Runnable {
   public final PrefsHolder prefs;
   public final int kind;
   public final String target;

   public UploadTask(PrefsHolder prefs, int kind, String target) {
      this.prefs = prefs;
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void run() {
      try {
         JSONObject body = new JSONObject().put("dash", this.prefs.currentDashId()).put("startedAt", this.prefs.sharedPrefs.getLong("dashStartedAt", 0L));
         DashScreens.sendApiRequest("POST", this.target, this.prefs.getApiKey(), body);
      } catch (Exception e) {
         Log.w("UploadTask", "Upload to " + this.target + " failed", e);
      }
   }
}
