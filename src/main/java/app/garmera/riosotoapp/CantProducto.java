/*
 * Keeps shared header values (client data, payment, discounts, location, flags) and per-line
 * lists, all in static fields, so every CantProducto instance reads and writes the same state.
 * Some setters store the latest value and also append it to a matching list through an Arreglo
 * method: those for Cod, Tipo, cant, Name, Sabor, precios, embalaje, descuentobono, img1, img2 and
 * tipofac. The other setters only overwrite. Entries at the same index across the lists belong to
 * one item only if callers set each line field once per item, in the same order.
 */
package app.garmera.riosotoapp;

import java.util.ArrayList;

public class CantProducto {

    /**
     * cliente, telefono, comentario and direccion start as empty strings; tipoDoc, address and
     * date start null, so their getters return null until set.
     */
    static String tipoDoc, cliente = "", telefono = "", comentario = "", direccion = "", address, date;
    static String formaPago, seriePrincipal, tipofac;
    /**
     * descuento starts at 0.0 and dcto as an empty string; tipoDescuento stays null until set.
     */
    static Double descuento = 0.0;
    static String dcto = "";
    static String tipoDescuento;

    static int embalaje;
    static int CambioPrecio, RutaPropia, aplicaBono, logId = 0;
    static int cant, numDoc = 0, series;
    static int Tarro18 = 0, Tarro20 = 0;
    /**
     * precios, Total and descuentobono start null, so unboxing them before they are set throws
     * NullPointerException. Descuento18 and Descuento20 start at 0.0.
     */
    static Double precios, Total, descuentobono;
    static Double Descuento18 = 0.0, Descuento20 = 0.0;
    static String Cod, Tipo, Name, Sabor, img1, img2;
    /**
     * lat and lon stay null until setLat and setLon are called.
     */
    static Double lat,lon;

    /**
     * Only facBono gets the false initializer. pedido, facturacion and iniciado start null, so
     * unboxing getPedido() into a boolean before setPedido throws.
     */
    static Boolean pedido, facturacion, iniciado, facBono = false;

    /**
     * This is the only instance field: each CantProducto has its own Id, while everything else is
     * shared.
     */
    private int Id;

    /**
     * These are the parallel line-item lists filled by the appending setters. The getters return
     * the live lists, so callers see later additions and can change the lists directly.
     */
    static ArrayList<String> CodigosProductos = new ArrayList<>();
    static ArrayList<String> TiposProductos = new ArrayList<>();
    static ArrayList<Integer> cantidades = new ArrayList<>();
    static ArrayList<String> NombresProductos = new ArrayList<>();
    static ArrayList<String> SaboresProductos = new ArrayList<>();
    static ArrayList<Double> PreciosProductos = new ArrayList<>();
    static ArrayList<Integer> EmbalajeProductos = new ArrayList<>();
    static ArrayList<Double> DescuentoBono = new ArrayList<>();
    static ArrayList<String> FacImg1 = new ArrayList<>();
    static ArrayList<String> FacImg2 = new ArrayList<>();
    static ArrayList<String> FacTipo = new ArrayList<>();

    public String getImg1() {
        return img1;
    }

    public void setImg1(String img1) {
        this.img1 = img1;
        ArregloImg1();
    }

    public String getImg2() {
        return img2;
    }

    public void setImg2(String img2) {
        this.img2 = img2;
        ArregloImg2();
    }

    public String getTipofac() {
        return tipofac;
    }

    public void setTipofac(String tipofac) {
        this.tipofac = tipofac;
        ArregloTipoFac();
    }

    public ArrayList<String> getFacImg1() {
        return FacImg1;
    }

    /**
     * Replaces the whole list. Later setImg1 calls append to the new list, and a list obtained
     * earlier from getFacImg1 no longer receives them.
     */
    public void setFacImg1(ArrayList<String> facImg1) {
        FacImg1 = facImg1;
    }

    public ArrayList<String> getFacImg2() {
        return FacImg2;
    }

    public void setFacImg2(ArrayList<String> facImg2) {
        FacImg2 = facImg2;
    }

    public ArrayList<String> getFacTipo() {
        return FacTipo;
    }

    public void setFacTipo(ArrayList<String> facTipo) {
        FacTipo = facTipo;
    }

    public int getCambioPrecio() {
        return CambioPrecio;
    }

    /**
     * This setter and the other plain ones only store the value; unlike setCod or setPrecios, they
     * append to no list.
     */
    public void setCambioPrecio(int cambioPrecio) {
        this.CambioPrecio = cambioPrecio;
    }

    public int getRutaPropia() {
        return RutaPropia;
    }

    public void setRutaPropia(int rutaPropia) {
        this.RutaPropia = rutaPropia;
    }

    public int getAplicaBono() {
        return aplicaBono;
    }

    public void setAplicaBono(int aplicaBono) {
        this.aplicaBono = aplicaBono;
    }

    public Boolean getFacBono() {
        return facBono;
    }

    public void setFacBono(Boolean facBono) {
        this.facBono = facBono;
    }

    public Double getDescuento18() {
        return Descuento18;
    }

    public void setDescuento18(Double descuento18) {
        Descuento18 = descuento18;
    }

    public Double getDescuento20() {
        return Descuento20;
    }

    public void setDescuento20(Double descuento20) {
        Descuento20 = descuento20;
    }

    public int getTarro18() {
        return Tarro18;
    }

    public void setTarro18(int tarro18) {
        Tarro18 = tarro18;
    }

    public int getTarro20() {
        return Tarro20;
    }

    public void setTarro20(int tarro20) {
        Tarro20 = tarro20;
    }

    public String getDireccion() {
        return direccion;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public String getCliente() {
        return cliente;
    }

    public void setCliente(String cliente) {
        this.cliente = cliente;
    }

    public String getTelefono() {
        return telefono;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public String getComentario() {
        return comentario;
    }

    public void setComentario(String comentario) {
        this.comentario = comentario;
    }

    public int getLogId() {
        return logId;
    }

    public void setLogId(int logId) {
        this.logId = logId;
    }

    public String getDcto() {
        return dcto;
    }

    public void setDcto(String dcto) {
        this.dcto = dcto;
    }

    public String getTipoDescuento() {
        return tipoDescuento;
    }

    public void setTipoDescuento(String tipoDescuento) {
        this.tipoDescuento = tipoDescuento;
    }

    public Double getDescuento() {
        return descuento;
    }

    public void setDescuento(Double descuento) {
        this.descuento = descuento;
    }

    public String getFormaPago() {
        return formaPago;
    }

    public void setFormaPago(String formaPago) {
        this.formaPago = formaPago;
    }

    public String getSeriePrincipal() {
        return seriePrincipal;
    }

    public void setSeriePrincipal(String seriePrincipal) {
        this.seriePrincipal = seriePrincipal;
    }

    public int getSeries() {
        return series;
    }

    public void setSeries(int series) {
        this.series = series;
    }

    public String getTipoDoc() {
        return tipoDoc;
    }

    public void setTipoDoc(String tipoDoc) {
        CantProducto.tipoDoc = tipoDoc;
    }

    public int getNumDoc() {
        return numDoc;
    }

    public void setNumDoc(int numDoc) {
        CantProducto.numDoc = numDoc;
    }

    public Boolean getFacturacion() {
        return facturacion;
    }

    public void setFacturacion(Boolean facturacion) {
        this.facturacion = facturacion;
    }

    public Boolean getPedido() {
        return pedido;
    }

    public void setPedido(Boolean pedido) {
        this.pedido = pedido;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLon() {
        return lon;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Boolean getIniciado() {
        return iniciado;
    }

    public void setIniciado(Boolean iniciado) {
        this.iniciado = iniciado;
    }

    public Double getTotal() {
        return Total;
    }

    public void setTotal(Double total) {
        this.Total = total;
    }

    /**
     * Returns every price passed to setPrecios, in call order, while getPrecios returns only the
     * last one.
     */
    public ArrayList<Double> getPreciosProductos() {
        return PreciosProductos;
    }

    public Double getPrecios() {
        return precios;
    }

    public void setPrecios(Double precios) {
        this.precios = precios;
        ArregloPrecios();
    }

    public ArrayList<Double> getDescuentoBono() {
        return DescuentoBono;
    }

    public ArrayList<Integer> getEmbalajeProductos() {
        return EmbalajeProductos;
    }

    public ArrayList<String> getNombresProductos() {
        return NombresProductos;
    }

    public ArrayList<String> getSaboresProductos() {
        return SaboresProductos;
    }

    public String getName() {
        return Name;
    }

    public String getSabor() {
        return Sabor;
    }

    public ArrayList<String> getCodigosProductos() {
        return CodigosProductos;
    }

    public ArrayList<String> getTiposProductos() {
        return TiposProductos;
    }

    public ArrayList<Integer> getCantidades() {
        return cantidades;
    }

    public int getId() {
        return Id;
    }

    /**
     * This changes only this instance's Id, not the shared state.
     */
    public void setId(int id) {
        Id = id;
    }

    public String getCod() {
        return Cod;
    }

    /**
     * Example: setCod("A") then setCod("B") leaves getCod() as "B" and CodigosProductos as ["A",
     * "B"].
     */
    public void setCod(String cod) {
        this.Cod = cod;
        ArregloProductos();
    }

    public int getCant() {
        return cant;
    }

    public void setName(String name) {
        Name = name;
        ArregloNombres();
    }

    public void setSabor(String sabor) {
        Sabor = sabor;
        ArregloSabores();
    }

    /**
     * The int is boxed into cantidades. setCant(0) still adds an entry, so a zero quantity takes
     * up an index too.
     */
    public void setCant(int cant) {
        this.cant = cant;
        ArregloCantidades();
    }

    public String getTipo() {
        return Tipo;
    }

    public void setTipo(String tipo) {
        Tipo = tipo;
        ArregloTipos();
    }

    public int getEmbalaje() {
        return embalaje;
    }

    public void setEmbalaje(int embalaje) {
        this.embalaje = embalaje;
        ArregloEmbalaje();
    }

    public Double getDescuentobono() {
        return descuentobono;
    }

    public void setDescuentobono(Double descuentobono) {
        this.descuentobono = descuentobono;
        ArregloDescuento();
    }

    /**
     * Calling this directly after setCod appends the same code again, which shifts every later
     * index in CodigosProductos.
     */
    public void ArregloProductos() {
        CodigosProductos.add(Cod);
    }

    public void ArregloTipos() {
        TiposProductos.add(Tipo);
    }

    public void ArregloCantidades() {
        cantidades.add(cant);
    }

    public void ArregloEmbalaje() {
        EmbalajeProductos.add(embalaje);
    }

    public void ArregloNombres() {
        NombresProductos.add(Name);
    }

    public void ArregloSabores() {
        SaboresProductos.add(Sabor);
    }

    /**
     * Appends whatever precios holds at that moment, including null if setPrecios was never
     * called.
     */
    public void ArregloPrecios() {
        PreciosProductos.add(precios);
    }

    public void ArregloDescuento() {
        DescuentoBono.add(descuentobono);
    }

    public void ArregloImg1() {
        FacImg1.add(img1);
    }

    public void ArregloImg2() {
        FacImg2.add(img2);
    }

    public void ArregloTipoFac() {
        FacTipo.add(tipofac);
    }
}
