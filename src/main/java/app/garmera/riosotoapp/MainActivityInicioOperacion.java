package app.garmera.riosotoapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Start screen: the gallery of the catalogue on top and the login form below it. The login goes
 * first, since it sets the backend address that the gallery reads.
 */
public class MainActivityInicioOperacion extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_inicio_operacion);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.contenedorLogin, new Login())
                    .add(R.id.contenedorGaleria, new Galeria())
                    .commit();
        }
    }
}
