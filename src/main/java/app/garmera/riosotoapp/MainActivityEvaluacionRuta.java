/*
 * Lets the user pick a date from a calendar dialog and writes it as dd/MM/yyyy into txtFecha. Each
 * tap on the calendar image inflates the fecha layout into a new AlertDialog. The dialog's
 * CalendarView updates the dateShow field, and its confirm button copies dateShow into txtFecha
 * and dismisses the dialog.
 */
package app.garmera.riosotoapp;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class MainActivityEvaluacionRuta extends AppCompatActivity {
    EditText txtFecha, RV;
    ImageView ImgFecha;
    ListView ListaRutas;
    Button btnMostrar;
    String date = "";
    String dateShow = "";
    /**
     * Calendar months count from 0 while MM prints from 1, so GregorianCalendar(year, 2, 5)
     * formats as 05/03/ followed by the four-digit year.
     */
    DateFormat df= new SimpleDateFormat("dd/MM/yyyy");
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_evaluacion_ruta);
        //Initializated components
        txtFecha= findViewById(R.id.editDate);
        ImgFecha= findViewById(R.id.imgCalendar);
        ListaRutas= findViewById(R.id.listRutas);
        RV =findViewById(R.id.RV);
        btnMostrar = findViewById(R.id.btnMostrar);

        ImgFecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder mesBulder = new AlertDialog.Builder(MainActivityEvaluacionRuta.this);
                View mView = getLayoutInflater().inflate(R.layout.fecha,null);
                mesBulder.setView(mView);
                final AlertDialog dialog = mesBulder.create();
                dialog.show();
                CalendarView calendarView = (CalendarView) mView.findViewById(R.id.calendario);
                // Seeds dateShow from the calendar's initial day, given in milliseconds, so a
                // value left from an earlier dialog is not reused.
                dateShow=df.format(calendarView.getDate());
                calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
                    @Override
                    public void onSelectedDayChange(CalendarView calendarView, int year, int month, int day) {
                        Calendar calendar= new GregorianCalendar(year,month,day);
                        // date keeps a year-month-day form with the month shifted to 1-based and
                        // no padding, e.g. month index 2, day 5 gives year-3-5.
                        date=year+"-"+(month+1)+"-"+day;
                        dateShow=df.format(calendar.getTime());

                    }
                });
                Button select = (Button) mView.findViewById(R.id.btnDate);
                select.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener fires only when the day changes, so confirming without
                        // tapping a day writes the day the calendar opened on.
                        txtFecha.setText(dateShow);
                        dialog.dismiss();
                    }
                });
            }
        });
    }
}
