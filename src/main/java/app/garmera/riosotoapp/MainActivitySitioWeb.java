/*
 * Shows the server's chart page in a WebView, with a progress bar and a loading title until the
 * page finishes loading.
 */
package app.garmera.riosotoapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

public class MainActivitySitioWeb extends AppCompatActivity {

    xDominio x = new xDominio();
    Variables variables = new Variables();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_sitio_web);

        WebView webView = (WebView) findViewById(R.id.webView);
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);

        progressBar.setVisibility(View.VISIBLE);
        String URL = x.getDominio() + "/riosotoapp/graficas/grafica01.php";

        // Lets the page's scripts run and turns on the built-in zoom controls.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                getSupportActionBar().setTitle("Cargando...");
                // Every progress update sets the loading title; only at 100 is the bar hidden and
                // the app name restored.
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                    getSupportActionBar().setTitle(R.string.app_name);
                }
            }
        });
        webView.loadUrl(URL);
    }
}
