/*
 * Collects client codes and names in static fields and lists that every instance shares. setCodigo
 * and setNombre store the latest value and also append it, so the two lists stay index-aligned
 * only if callers set both once per client, in the same order.
 */
package app.garmera.riosotoapp;

import java.util.ArrayList;

public class BuscarCliente {

    //Arreglos para los codigos y nombres de clientes
    static String Codigo;
    static String Nombre;

    static ArrayList<String> CodigosCliente = new ArrayList<>();
    static ArrayList<String> NombresCliente = new ArrayList<>();

    public String getCodigo() {
        return Codigo;
    }

    public void setCodigo(String codigo) {
        this.Codigo = codigo;
        ArregloCodigos();
    }

    public String getNombre() {
        return Nombre;
    }

    public void setNombre(String nombre) {
        this.Nombre = nombre;
        ArregloNombre();
    }

    public ArrayList<String> getCodigosCliente() {
        return CodigosCliente;
    }

    public ArrayList<String> getNombresCliente() {
        return NombresCliente;
    }

    /**
     * Calling this directly appends the current Codigo again, which puts a duplicate at the next
     * index.
     */
    public void ArregloCodigos(){
        CodigosCliente.add(Codigo);
    }

    public void ArregloNombre(){
        NombresCliente.add(Nombre);
    }
}
