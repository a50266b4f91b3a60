/*
 * Holds scaled-price data in static fields shared by every instance. setTipo and setCantidad store
 * the value and append it to TipoProductos and CantidadTipo, which keeps those two lists aligned
 * when called in pairs. setTipoEscalado and setPrecioEscalado only store. Those values reach their
 * lists only when ArregloTipoProductosEscalados and ArregloPreciosProductosEscalados are called
 * afterwards, so callers must set first and then append.
 */
package app.garmera.riosotoapp;

import java.util.ArrayList;

public class EscalaPreciosProductos {
    /**
     * Escalado, PrecioEscalado and the type strings start null; Cantidad starts at 0.
     */
    static Boolean Escalado;
    static Double PrecioEscalado;
    static String Tipo, TipoEscalado;
    static int Cantidad;
    static ArrayList<String> TipoProductos = new ArrayList<>();
    static ArrayList<Integer> CantidadTipo = new ArrayList<>();
    static ArrayList<String> TipoProductosEscalados = new ArrayList<>();
    static ArrayList<Double> PreciosProductosEscalados = new ArrayList<>();

    public Boolean getEscalado() {
        return Escalado;
    }

    public void setEscalado(Boolean escalado) {
        Escalado = escalado;
    }

    public String getTipoEscalado() {
        return TipoEscalado;
    }

    public void setTipoEscalado(String tipoEscalado) {
        TipoEscalado = tipoEscalado;
    }

    public Double getPrecioEscalado() {
        return PrecioEscalado;
    }

    public void setPrecioEscalado(Double precioEscalado) {
        PrecioEscalado = precioEscalado;
    }

    public String getTipo() {
        return Tipo;
    }

    public void setTipo(String tipo) {
        Tipo = tipo;
        ArregloTipoProductos();
    }

    public int getCantidad() {
        return Cantidad;
    }

    public void setCantidad(int cantidad) {
        Cantidad = cantidad;
        ArregloCantidadTipo();
    }

    public ArrayList<String> getTipoProductos() {
        return TipoProductos;
    }

    public ArrayList<Integer> getCantidadTipo() {
        return CantidadTipo;
    }

    public ArrayList<String> getTipoProductosEscalados() {
        return TipoProductosEscalados;
    }

    public ArrayList<Double> getPreciosProductosEscalados() {
        return PreciosProductosEscalados;
    }

    public void ArregloTipoProductos() {
        TipoProductos.add(Tipo);
    }

    public void ArregloCantidadTipo() {
        CantidadTipo.add(Cantidad);
    }

    /**
     * Appends whatever TipoEscalado holds now, so calling it twice without a new set adds the same
     * type twice.
     */
    public void ArregloTipoProductosEscalados() {
        TipoProductosEscalados.add(TipoEscalado);
    }

    public void ArregloPreciosProductosEscalados() {
        PreciosProductosEscalados.add(PrecioEscalado);
    }
}
