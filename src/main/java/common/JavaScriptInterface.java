package common;

import android.content.Context;
import android.webkit.JavascriptInterface;

/**
 * Hands a JSON text to the page of a WebView, which reads it as Android.getData().
 */
public class JavaScriptInterface {
    private Context context;
    private String data;

    public JavaScriptInterface(Context context, String data) {
        this.context = context;
        this.data = data;
    }

    @JavascriptInterface
    public String getData() {
        return data;
    }
}
