package app.garmera.riosotoapp;

import android.os.Bundle;

import com.journeyapps.barcodescanner.CaptureActivity;

/*
* Clase que invoca el modulo de captura de imagen para leer los codigos de barras con la camara
* */

public class AnyOrientationCaptureActivity extends CaptureActivity {

    /**
     * Only delegates to the scanner's CaptureActivity; all capture behaviour comes from the
     * parent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
