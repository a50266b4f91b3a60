/*
 * A Serializable holder that pairs an int id with a product string. Both are plain fields with
 * getters and setters, so the id can be changed after construction.
 */
package app.garmera.riosotoapp;

import java.io.Serializable;

public class ListaCompras implements Serializable {
    private int Id;
    private String Producto;

    public ListaCompras(int id, String producto) {
        Id = id;
        Producto = producto;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getProducto() {
        return Producto;
    }

    public void setProducto(String producto) {
        Producto = producto;
    }
}
