package app.garmera.riosotoapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Geo history: the day and the route chosen in the route evaluation form are handed to
 * MainActivityUbicaciones, which lists the positions recorded for them.
 */
public class MainActivityHistorialGeo extends MainActivityEvaluacionRuta {
    Variables variables = new Variables();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        btnMostrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                variables.setFechaGeo(date);
                variables.setRutaGeo(RV.getText().toString());
                startActivity(new Intent(MainActivityHistorialGeo.this, MainActivityUbicaciones.class));
            }
        });
    }
}
