/*
 * Web view callbacks for the dashboard page. Each finished load turns off the loading flag,
 * records whether the view has history to go back to, and reapplies the activity's current theme
 * mode. Navigation off the page's host is handed to the system.
 */
package app.screens;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import androidx.compose.runtime.MutableState;
import app.ui2.DashboardHelpers;
import java.util.Objects;
import ovh.zoomstop.zoomdash.MainActivity;

/**
 * Keeps the dashboard page's spinner, back state and theme in step with the page, and sends links
 * to other hosts out of the app.
 */
public final class DashWebViewClient extends WebViewClient {
    public final String host;
    public final Context context;
    public final MutableState loading;
    public final MainActivity activity;
    public final MutableState canGoBack;

    public DashWebViewClient(String host, Context context, MutableState loading, MainActivity activity, MutableState canGoBack) {
        this.host = host;
        this.context = context;
        this.loading = loading;
        this.activity = activity;
        this.canGoBack = canGoBack;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        loading.setValue(false);
        canGoBack.setValue(view.canGoBack());
        DashboardHelpers.applyTheme(view, (String) activity.getThemeMode().getValue());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // A link to the same host stays in the view, since false lets it load there. Any other
        // host opens through ACTION_VIEW, and true cancels the load in the view. NEW_TASK is added
        // because context need not be an activity.
        if (Objects.equals(request.getUrl().getHost(), host)) {
            return false;
        }
        context.startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
    }
}
