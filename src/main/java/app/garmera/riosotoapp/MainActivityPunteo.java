/*
 * Shows a fixed web page in a WebView with JavaScript turned on.
 */
package app.garmera.riosotoapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

public class MainActivityPunteo extends AppCompatActivity {

    WebView webViewMapa;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_punteo);


        webViewMapa = (WebView) findViewById(R.id.webView);

        // JavaScript is enabled before loadUrl, so the page's scripts run from the first load.
        webViewMapa.getSettings().setJavaScriptEnabled(true);

        webViewMapa.loadUrl("https://punteo.example/");
    }
}
