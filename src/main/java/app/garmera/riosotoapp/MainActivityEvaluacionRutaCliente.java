/*
 * Shows a client route evaluation form with four date fields, each filled through its own calendar
 * dialog. The four image listeners repeat the same steps: inflate the fecha layout into a new
 * AlertDialog, seed dateShow from the calendar's current day, and update it on each day tap. On
 * confirm, each copies dateShow into its matching Fecha field and dismisses the dialog. The other
 * text fields and the btnBuscar and btnGuardar views are only bound in onCreate; no listener is
 * attached to them here.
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

import br.com.simplepass.loading_button_lib.customViews.CircularProgressButton;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class MainActivityEvaluacionRutaCliente extends AppCompatActivity {
    EditText Fecha1,Fecha2,Fecha3,Fecha4, Observaciones, Codigo, Nombre, Direccion, Lograr;
    ImageView btnFecha1,btnFecha2,btnFecha3,btnFecha4, btnBuscar;
    CircularProgressButton btnGuardar;
    /**
     * date and dateShow are shared by all four pickers; each dialog sets dateShow to the day it
     * opens on, and a tapped day overwrites it.
     */
    String date = "";
    String dateShow = "";
    /**
     * Day and month are padded to two digits. Calendar months count from 0 and MM from 1, so
     * GregorianCalendar(year, 2, 5) prints as 05/03/ plus the year.
     */
    DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_evaluacion_ruta_cliente);
        //Initializated components
        Codigo=findViewById(R.id.txtClientes);
        Nombre=findViewById(R.id.Name);
        Direccion=findViewById(R.id.Direccion);
        Lograr=findViewById(R.id.Lograr);
        Observaciones=findViewById(R.id.Observaciones);
        Fecha1=findViewById(R.id.editDate);
        Fecha2=findViewById(R.id.editDate2);
        Fecha3=findViewById(R.id.editDate3);
        Fecha4=findViewById(R.id.editDate4);
        btnBuscar=findViewById(R.id.imgCliente);
        btnFecha1=findViewById(R.id.imgCalendar);
        btnFecha2=findViewById(R.id.imgCalendar2);
        btnFecha3=findViewById(R.id.imgCalendar3);
        btnFecha4=findViewById(R.id.imgCalendar4);
        btnGuardar=findViewById(R.id.Enviar);

        // Each click builds a new dialog and view, so no calendar selection carries over between
        // openings.
        btnFecha1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder mesBulder = new AlertDialog.Builder(MainActivityEvaluacionRutaCliente.this);
                View mView = getLayoutInflater().inflate(R.layout.fecha,null);
                mesBulder.setView(mView);
                final AlertDialog dialog = mesBulder.create();
                // mView is already inflated, so the lookups after show() find the calendar and
                // button inside it.
                dialog.show();
                CalendarView calendarView = (CalendarView) mView.findViewById(R.id.calendario);
                // Without this reseed, confirming at once would write whatever day an earlier
                // picker left in the shared dateShow.
                dateShow=df.format(calendarView.getDate());
                calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
                    @Override
                    public void onSelectedDayChange(CalendarView calendarView, int year, int month, int day) {
                        // Rebuilds the tapped day as a Calendar so it can be formatted through df;
                        // the listener passes the month zero-based, as GregorianCalendar expects.
                        Calendar calendar= new GregorianCalendar(year,month,day);
                        // date gets a year-month-day string with the month shifted by one and no
                        // padding, e.g. month index 2, day 5 gives year-3-5.
                        date=year+"-"+(month+1)+"-"+day;
                        dateShow=df.format(calendar.getTime());

                    }
                });
                Button select = (Button) mView.findViewById(R.id.btnDate);
                select.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Confirming without tapping a day writes the day the calendar opened on.
                        Fecha1.setText(dateShow);
                        dialog.dismiss();
                    }
                });
            }
        });
        // Same steps as the first picker, but the result goes to Fecha2.
        btnFecha2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder mesBulder = new AlertDialog.Builder(MainActivityEvaluacionRutaCliente.this);
                View mView = getLayoutInflater().inflate(R.layout.fecha,null);
                mesBulder.setView(mView);
                final AlertDialog dialog = mesBulder.create();
                dialog.show();
                CalendarView calendarView = (CalendarView) mView.findViewById(R.id.calendario);
                dateShow=df.format(calendarView.getDate());
                calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
                    @Override
                    public void onSelectedDayChange(CalendarView calendarView, int year, int month, int day) {
                        Calendar calendar= new GregorianCalendar(year,month,day);
                        date=year+"-"+(month+1)+"-"+day;
                        dateShow=df.format(calendar.getTime());

                    }
                });
                Button select = (Button) mView.findViewById(R.id.btnDate);
                select.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only the field tied to this listener changes; the other three dates keep
                        // their text.
                        Fecha2.setText(dateShow);
                        dialog.dismiss();
                    }
                });
            }
        });
        // Same steps again, writing to Fecha3.
        btnFecha3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder mesBulder = new AlertDialog.Builder(MainActivityEvaluacionRutaCliente.this);
                View mView = getLayoutInflater().inflate(R.layout.fecha,null);
                mesBulder.setView(mView);
                final AlertDialog dialog = mesBulder.create();
                dialog.show();
                CalendarView calendarView = (CalendarView) mView.findViewById(R.id.calendario);
                dateShow=df.format(calendarView.getDate());
                calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
                    @Override
                    public void onSelectedDayChange(CalendarView calendarView, int year, int month, int day) {
                        Calendar calendar= new GregorianCalendar(year,month,day);
                        date=year+"-"+(month+1)+"-"+day;
                        dateShow=df.format(calendar.getTime());

                    }
                });
                Button select = (Button) mView.findViewById(R.id.btnDate);
                select.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Fecha3.setText(dateShow);
                        dialog.dismiss();
                    }
                });
            }
        });
        // Same steps again, writing to Fecha4.
        btnFecha4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder mesBulder = new AlertDialog.Builder(MainActivityEvaluacionRutaCliente.this);
                View mView = getLayoutInflater().inflate(R.layout.fecha,null);
                mesBulder.setView(mView);
                final AlertDialog dialog = mesBulder.create();
                dialog.show();
                CalendarView calendarView = (CalendarView) mView.findViewById(R.id.calendario);
                dateShow=df.format(calendarView.getDate());
                calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
                    @Override
                    public void onSelectedDayChange(CalendarView calendarView, int year, int month, int day) {
                        Calendar calendar= new GregorianCalendar(year,month,day);
                        date=year+"-"+(month+1)+"-"+day;
                        dateShow=df.format(calendar.getTime());

                    }
                });
                Button select = (Button) mView.findViewById(R.id.btnDate);
                select.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Fecha4.setText(dateShow);
                        dialog.dismiss();
                    }
                });
            }
        });
    }
}
