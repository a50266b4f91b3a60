/*
 * Displays a PDF and, when it is a local file, lets the user print it. Variables sets the mode.
 * When isCompras is true, getPathPDF is downloaded as a URL on a background task, the print icon
 * is hidden and getCodigoCompra becomes the title. Otherwise, when isReportes is true, getPathPDF
 * is opened as a local file. Printing goes through PrintManager with an adapter that copies the
 * local file at getPathPDF to the print output. With neither flag set, nothing is loaded.
 */
package app.garmera.riosotoapp;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MainActivityPDFPrint extends AppCompatActivity {

    PDFView pdfView;
    Variables variables = new Variables();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_p_d_f_print);

        pdfView = (PDFView) findViewById(R.id.pdfView);
        ImageView imgPrint = (ImageView) findViewById(R.id.printImg);
        TextView textView = (TextView) findViewById(R.id.Titulo);


        if (variables.isCompras())
        {
            // isCompras is checked first, so it wins when both flags are true. Printing is
            // unavailable here because getPathPDF holds a URL, which onWrite's FileInputStream
            // could not open.
            imgPrint.setEnabled(false);
            imgPrint.setVisibility(View.INVISIBLE);
            textView.setVisibility(View.VISIBLE);
            textView.setText(variables.getCodigoCompra());
            new RetrievePDFStream().execute(variables.getPathPDF());
        }
        else if (variables.isReportes())
        {
            textView.setVisibility(View.INVISIBLE);
            File file = new File(variables.getPathPDF());
            pdfView.fromFile(file).load();
        }

        //Listener
        imgPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Enviar impresión
                doPrint();
            }
        });
    }

    private void doPrint() {

        // The print system shows the app's name as the job name. The null attributes leave the
        // print settings at their defaults.
        PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
        String jobName = getString(R.string.app_name);
        printManager.print(jobName, new MyPrintDocumentAdapter(), null);
    }

    //Adaptador de Impresora
    public class MyPrintDocumentAdapter extends PrintDocumentAdapter
    {
        @Override
        public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle metadata) {

            // If the system has already cancelled, the layout is reported cancelled and nothing
            // else is done.
            if (cancellationSignal.isCanceled())
            {
                callback.onLayoutCancelled();
                return;
            }

            //Definir instancia del documento
            PrintDocumentInfo.Builder pdi = new PrintDocumentInfo.Builder(variables.getNamePDF() + ".pdf").setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT);

            // The document is named getNamePDF plus ".pdf" and given no page count. Passing true
            // marks the layout as changed.
            callback.onLayoutFinished(pdi.build(), true);
        }

        @Override
        public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback)
        {
            InputStream input = null;
            OutputStream output = null;

            // The whole file is copied in 1024-byte chunks until read returns -1, whatever pages
            // were asked for. Only after a full copy does the method report ALL_PAGES as written.
            try{
                input = new FileInputStream(new File(variables.getPathPDF()));
                output = new FileOutputStream(destination.getFileDescriptor());

                //Mientras va imprimiendo
                byte[] buf = new byte[1024];
                int bytesRead;
                while ((bytesRead = input.read(buf)) > 0)
                {
                    output.write(buf, 0, bytesRead);
                }
            }
            catch (Exception ex)
            {
                //Error
                callback.onWriteFailed(ex.toString());
                // The return still runs the finally block, so both streams are closed after a
                // failure too.
                return;
            }
            finally {
                //Cerrar
                try {
                    if (input != null) input.close();
                    if (output != null) output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            //Cuando termina
            callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
        }
    }

    //Extraer Url
    class RetrievePDFStream extends AsyncTask<String, Void, InputStream>
    {
        @Override
        protected InputStream doInBackground(String... strings) {

            // The HTTP GET runs off the main thread. Only a 200 response yields a stream; any
            // other code, or an IOException, yields null.
            InputStream inputStream = null;
            try{
                //Conexion
                URL url = new URL(strings[0]);

                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK)
                {
                    inputStream = new BufferedInputStream(urlConnection.getInputStream());
                }
            }
            catch (IOException ex)
            {
                return null;
            }
            return inputStream;
        }

        @Override
        protected void onPostExecute(InputStream inputStream) {

            // Runs on the main thread after doInBackground, handing PDFView whatever stream it
            // returned.
            pdfView.fromStream(inputStream).load();
        }
    }
}
