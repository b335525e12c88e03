/*
 * Shows a URL in a dialog whose only content is a new WebView with JavaScript enabled; the plain
 * WebViewClient keeps navigation inside that view.
 */
package brasaria.android.account;

import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** A full-screen page of the user server (the user center). */
public class Brasaria_Authority_Webview extends Dialog {
	public Brasaria_Authority_Webview(Context context, int theme) {
		super(context, theme);
	}

	public void show_webview(String url) {
		WebView web = new WebView(getContext());
		web.getSettings().setJavaScriptEnabled(true);
		web.setWebViewClient(new WebViewClient());
		setContentView(web);
		web.loadUrl(url);
		show();
	}
}
