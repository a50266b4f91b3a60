/*
 * Shows a purchase document as a PDF inside a WebView: the file's address is built from the server
 * domain and the purchase code held in Variables, then opened through an online document viewer,
 * with a progress bar shown while it loads.
 */
package app.garmera.riosotoapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

public class MainActivityLecturaPDF extends AppCompatActivity {
    xDominio x = new xDominio();
    Variables variables = new Variables();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_lectura_pdf);
        WebView webView = (WebView)findViewById(R.id.webView);
        final ProgressBar progressBar = (ProgressBar)findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        String PDF = x.getDominio()+ "/doc/compras/"+variables.getCodigoCompra()+".pdf";
        String urlPDF = "https://docs.google.com/viewer?url="+PDF;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Each progress update sets the title to loading; only reaching 100 hides the bar
                // and restores the app name.
                getSupportActionBar().setTitle("Cargando...");
                if(newProgress == 100){
                    progressBar.setVisibility(View.GONE);
                    getSupportActionBar().setTitle(R.string.app_name);
                }
            }
        });
        webView.loadUrl(urlPDF);
    }
}
