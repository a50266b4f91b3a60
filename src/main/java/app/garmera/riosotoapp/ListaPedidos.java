/*
 * A Serializable holder for one row: an int id plus client, date and value. All three are kept as
 * strings, so the value is not a number here, and any parsing or formatting is left to whoever
 * builds or shows the row.
 */
package app.garmera.riosotoapp;

import java.io.Serializable;

public class ListaPedidos implements Serializable {
    private int Id;
    private String Cliente, Fecha, Valor;

    public ListaPedidos(int id, String cliente, String fecha, String valor) {
        Id = id;
        Cliente = cliente;
        Fecha = fecha;
        Valor = valor;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getCliente() {
        return Cliente;
    }

    public void setCliente(String cliente) {
        Cliente = cliente;
    }

    public String getFecha() {
        return Fecha;
    }

    public void setFecha(String fecha) {
        Fecha = fecha;
    }

    public String getValor() {
        return Valor;
    }

    public void setValor(String valor) {
        Valor = valor;
    }
}
