/*
 * Holds one client name and code in static fields, so every Cliente instance reads and overwrites
 * the same pair.
 */
package app.garmera.riosotoapp;

public class Cliente {
    static String clientes, codigo;

    public String getClientes() {
        return clientes;
    }

    public void setClientes(String clientes) {
        Cliente.clientes = clientes;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        Cliente.codigo = codigo;
    }
}
