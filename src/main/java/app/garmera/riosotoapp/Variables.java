/*
 * Keeps app-wide session state in static fields: the offline and signature flags, KPI and
 * geolocated route filters, work-order flags, the PDF name and path, location, spare-part data and
 * per-record equipment readings. Every getter and setter is an instance method, yet each one reads
 * or writes a static field, so any new Variables() instance sees and changes the same shared
 * values. Eleven setters also append the new value to a matching static list, which builds
 * parallel lists that the list getters hand out. The three connectivity helpers take a Context and
 * query the system ConnectivityManager each time they are called.
 */
package app.garmera.riosotoapp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

/**
 * The fields have package access, so other classes in this package can assign them directly, and
 * doing so skips the list appends that the setters perform.
 */
public class Variables {
    private static final String MAPVIEW_BUNDLE_KEY = "MapViewBundleKey";

    //Verificación de version Off/On Line
    static boolean OffLine;
    //FirmaCompra
    static boolean FirmaCompras;
    //FirmaTrabajo
    static boolean FirmaTrabajos;
    //KPI -------------------------------------
    static String IndicadorPorRuta = "";
    /**
     * fechamostrarKPI and fechaKPI have no initializer and stay null until set, while
     * IndicadorPorRuta and rutaKPI start as empty strings; the unset booleans start false.
     */
    static String fechamostrarKPI;
    static String fechaKPI;
    static String rutaKPI = "";
    //-----------------------------------------
    //Ruta geolocalizada
    static String fechaGeo = "";
    static String rutaGeo = "";
    //ORDEN DE VENTA
    static String codigoCompra = "";
    //Checkbox del cierre/trabajos
    static boolean Compras;
    static boolean Reportes;
    //Bandera si deben cerrarse ordenes de trabajo por completo
    static boolean OTAsignarT;
    //Bandera para ventana de Ordenes Asignadas
    static boolean OTAsignada;
    //Bandera para ventana de Ordenes con Repuestos
    static boolean OTRepuestos;
    //Bandera del Cierre de las Ordenes de Trabajo
    static boolean OTCierre;

    //Variables para el PDF
    static String namePDF;
    static String pathPDF;
    static String supermercado;

    /**
     * OnHand is a boxed Double, so it can be null; setOnHand stores and appends whatever it
     * receives, null included, and unboxing a null read would throw.
     */
    static Double OnHand;
    static String Simbolo, Dir;
    /**
     * Both start null and are written through setLong and setLat; the accessor pair for Lon is
     * named Long.
     */
    static Double Lon, Lat;


    static String CodigoR;
    static String NombreR;

    static String Ayuda;

    static String CodigoGPS;
    static String NombreGPS;
    static String DirGPS;
    /**
     * Plain int that starts at 0 before setFakeGPS runs; no range is enforced.
     */
    static int fakeGPS;

    //BACKUP - ENVIO
    static String CodigoEquipo;
    /**
     * Current-record values for the nomenclature send. When only the setters write them, each
     * field equals the last entry of its Lista* counterpart.
     */
    static String Fecha;
    static String Temperatura;
    static String Comentario;
    static String Accion;
    static String Nomenclatura, CodeNom, NameNom;

    //Numeración de orden
    static String numOT = "";
    //ARRAY REPUESTOS
    static ArrayList<String> CodigosR = new ArrayList<>();
    /**
     * Parallel spare-part lists fed by setCodigoR, setNombreR and setOnHand. Index i describes one
     * part only if callers set all three once per part.
     */
    static ArrayList<String> NombresR = new ArrayList<>();
    static ArrayList<Double> OnHandR = new ArrayList<>();

    //ARRAY PARA ENVIO DE NOMENCLATURA
    static ArrayList<String> ListaCodigoEquipo = new ArrayList<>();
    /**
     * Parallel nomenclature lists, one entry per setter call. For example, setCodigoEquipo("E1"),
     * setFecha("F1"), setCodigoEquipo("E2") leaves [E1, E2] and [F1], so index 1 has no date.
     */
    static ArrayList<String> ListaFecha = new ArrayList<>();
    static ArrayList<String> ListaTemperatura = new ArrayList<>();
    static ArrayList<String> ListaComentario = new ArrayList<>();
    static ArrayList<String> ListaAccion = new ArrayList<>();
    static ArrayList<String> ListaNomSeleccionadas = new ArrayList<>();
    static ArrayList<String> ListaCodeNomenclatura = new ArrayList<>();
    static ArrayList<String> ListaNameNomenclatura = new ArrayList<>();

    //------------firmacompras--------------------------------------------------
    public boolean isFirmaCompras() {
        return FirmaCompras;
    }

    public void setFirmaCompras(boolean firma) {
        // It is written through this, but the field is static, so the flag changes for every
        // instance.
        this.FirmaCompras = firma;
    }
    //-------------firmatrabajos------------------------------------------------
    public boolean isFirmaTrabajos() {
        return FirmaTrabajos;
    }

    public void setFirmaTrabajos(boolean firma1) {
        this.FirmaTrabajos = firma1;
    }
    //  ----------CodeNomenclatura-------------------------
    public String getCodeNom() {
        return CodeNom;
    }

    public void setCodeNom(String nom) {
        this.CodeNom = nom;
        // The append runs after the assignment, so the list receives the new value; setting the
        // same code twice adds it twice.
        ArregloCodeNomenclatura();
    }
    //----------NameNomenclatura---------------------------
    public String getNameNom() {
        return NameNom;
    }

    public void setNameNom(String nomnam) {
        this.NameNom = nomnam;
        ArregloNameNomenclatura();
    }

    //------CodigoEquipo------------------------------
    public String getCodigoEquipo() {
        return CodigoEquipo;
    }

    public void setCodigoEquipo(String code) {
        this.CodigoEquipo = code;
        // No null or duplicate check is made; each call adds exactly one entry.
        ArregloCodigoEquipo();
    }
    //------Fecha----------------------------------------
    public String getFecha() {
        return Fecha;
    }

    public void setFecha(String fech) {
        this.Fecha = fech;
        ArregloFecha();
    }
    //------Temperatura------------
    public String getTemperatura() {
        return Temperatura;
    }

    public void setTemperatura(String tem) {
        this.Temperatura = tem;
        ArregloTemperatura();
    }
    //---------Comentario--------------------------
    public String getComentario() {
        return Comentario;
    }

    public void setComentario(String comen) {
        this.Comentario = comen;
        ArregloComentario();
    }
    //--------Accion---------------------------
    public String getAccion() {
        return Accion;
    }

    public void setAccion(String accio) {
        this.Accion = accio;
        ArregloAccion();
    }
    //-------Nomenclatura-------------------------------
    public String getNomenclatura() {
        return Nomenclatura;
    }

    public void setNomenclatura(String nom) {
        this.Nomenclatura = nom;
        // The value goes to ListaNomSeleccionadas, whose name differs from the field's.
        ArregloNomSelecionada();
    }

    //----------Ayuda------------------------------------------------------
    public String getAyuda() {
        return Ayuda;
    }

    public void setAyuda(String ayuda) {
        this.Ayuda = ayuda;
    }
    //--------FakeGPS-------------------------------------
    public String getCodigoGPS() {
        return CodigoGPS;
    }

    public void setCodigoGPS(String CodigoGPS) {
        this.CodigoGPS = CodigoGPS;
    }
    //------FakeGPS-----------------------------------------------------------
    public String getNombreGPS() {
        return NombreGPS;
    }

    public void setNombreGPS(String NombreGPS) {
        this.NombreGPS = NombreGPS;
    }
    //-------------FakeGPS--------------------------------------
    public String getDirGPS() {
        return DirGPS;
    }

    public void setDirGPS(String DirGPS) {
        this.DirGPS = DirGPS;
    }
    //--------FakeGPS-------------------------------------------------
    public int getFakeGPS() {
        return fakeGPS;
    }

    public void setFakeGPS(int fake) {
        // Any int is accepted as is.
        this.fakeGPS = fake;
    }
    //-----supermercado-----------------------------------------------
    public String getSupermercado() {
        return supermercado;
    }

    public void setSupermercado(String supermercado) {
        this.supermercado = supermercado;
    }
//-------Verificación de la versión (OFF-ON)-------------------------------------
    public boolean isOffLine() {
        return OffLine;
    }

    public void setOffLine(boolean off) {
        this.OffLine = off;
    }
//--------KPI---------------------------------------------------------------------
    public String getFechamostrarKPI() {
        return fechamostrarKPI;
    }

    public void setFechamostrarKPI(String fechamostrar) {
        this.fechamostrarKPI = fechamostrar;
    }

    public String getFechaKPI() {
        return fechaKPI;
    }

    public void setFechaKPI(String fecha) {
        this.fechaKPI = fecha;
    }

    public String getRutaKPI() {
        return rutaKPI;
    }

    public void setRutaKPI(String ruta) {
        this.rutaKPI = ruta;
    }

    //---------finkpi----------------------------------------------
//Scroll Checkbox Cierre/Trabajos
    public boolean isCompras() {
        return Compras;
    }

    public void setCompras(boolean comp) {
        this.Compras = comp;
    }

    public boolean isReportes() {
        return Reportes;
    }

    public void setReportes(boolean repo) {
        this.Reportes = repo;
    }
    //Nombre y ruta del PDF

    public String getNamePDF() {
        return namePDF;
    }

    public void setNamePDF(String name) {
        this.namePDF = name;
    }

    public String getPathPDF() {
        return pathPDF;
    }

    public void setPathPDF(String path) {
        this.pathPDF = path;
    }

    //Codigo de Condicion Comercial para KPI

    public String getIndicadorPorRuta() {
        return IndicadorPorRuta;
    }

    public void setIndicadorPorRuta(String indicadorPorRuta) {
        this.IndicadorPorRuta = indicadorPorRuta;
    }


    //Moneda
    public String getSimbolo() {
        return Simbolo;
    }

    public void setSimbolo(String sim) {
        this.Simbolo = sim;
    }

    //Direccion de la ubicacion
    public String getDir() {
        return Dir;
    }

    public void setDir(String Dir) {
        this.Dir = Dir;
    }
    //Longitud de la posicion

    public Double getLong() {
        return Lon;
    }

    public void setLong(Double Lon) {
        // Stores the longitude even though the method is named setLong; a null argument is kept.
        this.Lon = Lon;
    }
    //Latitud de la posicion

    public Double getLat() {
        return Lat;
    }

    public void setLat(Double Lat) {
        this.Lat = Lat;
    }

    //Checkbox del cierre/trabajos
    public boolean isOTAsignarT() {
        return OTAsignarT;
    }

    public void setOTAsignarT(boolean asignarT) {
        this.OTAsignarT = asignarT;
    }
    //Boolean de Cierre de Ordenes de Trabajo

    public boolean isOTCierre() {
        return OTCierre;
    }

    public void setOTCierre(boolean cierre) {
        this.OTCierre = cierre;
    }

    //Código de Repuesto
    public String getCodigoR() {
        return CodigoR;
    }

    public void setCodigoR(String Codigo) {
        this.CodigoR = Codigo;
        // Appends CodigoR to CodigosR right after the assignment, keeping it in step with
        // setNombreR and setOnHand.
        ArregloCodigosR();
    }
    //Nombre de Repuesto

    public String getNombreR() {
        return NombreR;
    }

    public void setNombreR(String Nombre) {
        this.NombreR = Nombre;
        ArregloNombreR();
    }
    //OnHand del Repuesto

    public Double getOnHand() {
        return OnHand;
    }

    public void setOnHand(Double OnHand) {
        this.OnHand = OnHand;
        // Appends to OnHandR, so a null here becomes a null list element.
        ArregloOnHandR();
    }

    //Arreglo de la Spinner de Nomenclatura
    public void ArregloCodigoEquipo() {
        // These are public and read the current field, so calling one directly re-adds the last
        // value. For example, after setCodigoEquipo("E1") one extra call leaves [E1, E1].
        ListaCodigoEquipo.add(CodigoEquipo);
    }

    public void ArregloFecha() {
        ListaFecha.add(Fecha);
    }

    public void ArregloTemperatura() {
        ListaTemperatura.add(Temperatura);
    }

    public void ArregloComentario() {
        ListaComentario.add(Comentario);
    }

    public void ArregloAccion() {
        ListaAccion.add(Accion);
    }

    public void ArregloNomSelecionada() {
        ListaNomSeleccionadas.add(Nomenclatura);
    }

    public void ArregloCodeNomenclatura() {
        ListaCodeNomenclatura.add(CodeNom);
    }

    public void ArregloNameNomenclatura() {
        ListaNameNomenclatura.add(NameNom);
    }

    //Getters de las Spinner de Nomenclatura

    public ArrayList<String> getListaCodigoEquipo() {
        // Returns the live static list, not a copy, so a caller's add, remove or clear changes
        // what every other caller sees.
        return ListaCodigoEquipo;
    }

    public ArrayList<String> getListaFecha() {
        return ListaFecha;
    }

    public ArrayList<String> getListaTemperatura() {
        return ListaTemperatura;
    }

    public ArrayList<String> getListaComentario() {
        return ListaComentario;
    }

    public ArrayList<String> getListaAccion() {
        return ListaAccion;
    }

    public ArrayList<String> getListaNomSeleccionadas() {
        return ListaNomSeleccionadas;
    }

    /**
     * getCodeNomenclatura returns the whole list, while getCodeNom returns only the latest value.
     */
    public ArrayList<String> getCodeNomenclatura() {
        return ListaCodeNomenclatura;
    }

    public ArrayList<String> getNameNomenclatura() {
        return ListaNameNomenclatura;
    }

    // Getters Repuestos

    public ArrayList<String> getCodigosRepuestos() {
        // Returns the live list as well; edits made by callers are shared.
        return CodigosR;
    }

    public ArrayList<String> getNombresRepuestos() {
        return NombresR;
    }

    public ArrayList<Double> getOnHandRepuestos() {
        return OnHandR;
    }

    //Arreglos de los repuestos
    public void ArregloCodigosR() {
        CodigosR.add(CodigoR);
    }

    public void ArregloNombreR() {
        NombresR.add(NombreR);
    }

    public void ArregloOnHandR() {
        // Code that unboxes OnHandR entries must allow for null elements.
        OnHandR.add(OnHand);
    }

    //Getters y Setters Banderas
    public boolean isOTRepuestos() {
        return OTRepuestos;
    }

    public void setOTRepuestos(boolean OR) {
        this.OTRepuestos = OR;
    }

    public boolean isOTAsignada() {
        return OTAsignada;
    }

    public void setOTAsignada(boolean OTA) {
        this.OTAsignada = OTA;
    }
    // Setters y Getters de NumOrdenTrabajo

    public String getNumOT() {
        // numOT starts as an empty string, so a caller gets "" rather than null before the first
        // set.
        return numOT;
    }

    public void setNumOT(String numOT) {
        this.numOT = numOT;
    }

    //ORDEN DE VENTA
    public String getCodigoCompra() {
        return codigoCompra;
    }

    public void setCodigoCompra(String codigoCompra) {
        this.codigoCompra = codigoCompra;
    }

    //VENTA CON FECHA
    public String getFechaGeo() {
        return fechaGeo;
    }

    public void setFechaGeo(String fecha) {
        this.fechaGeo = fecha;
    }

    public String getRutaGeo() {
        return rutaGeo;
    }

    public void setRutaGeo(String ruta) {
        this.rutaGeo = ruta;
    }
    //Conexion WiFi, Redes Moviles

    public boolean isOnline(Context context) {
        // No result is cached; each call asks the system service again and reflects the network at
        // that moment.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);/*Clase para la Red*/
        // getActiveNetworkInfo yields null when there is no default network, and the null check
        // below covers that case.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();/*Servicio de datos de la red*/
        // All three conditions must hold. For example, a network that is present but still
        // connecting fails isConnected, so the method returns false.
        return (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected());/*Este metodo devuelve true o false*/
    }

    public boolean isConnectedWifi(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Only the type of the active network is checked, not whether it is connected, so this can
        // return true while isOnline returns false.
        return (info != null && info.getType() == ConnectivityManager.TYPE_WIFI);/*Si hay conexión es de tipo WiFi*/
    }

    public boolean isConnectedMobile(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // The cellular counterpart of isConnectedWifi; for a given active network, at most one of
        // the two returns true.
        return (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE);/*Si hay conexión es de tipo Mobile*/
    }


}
