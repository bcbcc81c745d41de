/*
 * Applies a fixed set of restrictive settings to a WebView. applySecuritySettings reads the
 * WebSettings once and passes them, or the WebView itself, through six helpers in turn. Each
 * helper can also be called on its own.
 */
package unnamed;

import android.webkit.WebSettings;
import android.webkit.WebView;

public abstract class WebViewHardening {

    public static void applySecuritySettings(WebView webView) {
        WebSettings webSettings;
        webSettings = webView.getSettings();

        disableFileAccess(webSettings);
        removeJavascriptInterfaces(webView);
        applyPlaceholderSettings(webSettings);
        disableGeolocation(webSettings);
        disableMixedContent(webSettings);
        disableContentAccess(webSettings);
    }

    public static void disableFileAccess(WebSettings webSettings) {
        // Turns off file URL access, and also stops pages loaded from file URLs from reading other
        // files or any origin.
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
    }

    public static void removeJavascriptInterfaces(WebView webView) {
        // Removes these three named JavaScript interfaces from this WebView.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }

    // Intentionally does nothing.
    public static void applyPlaceholderSettings(WebSettings webSettings) {}

    public static void disableGeolocation(WebSettings webSettings) {
        webSettings.setGeolocationEnabled(false);
    }

    public static void disableMixedContent(WebSettings webSettings) {
        // Stops secure pages from loading any resource over plain HTTP.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }

    public static void disableContentAccess(WebSettings webSettings) {
        // Blocks loading of content URLs from content providers.
        webSettings.setAllowContentAccess(false);
    }
}
