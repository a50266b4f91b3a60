/*
 * A Serializable row model for Adaptador. The id is returned as the item id, the image string is
 * handed to Glide, and the option text is shown in the row's text view.
 */
package app.garmera.riosotoapp;

import java.io.Serializable;

public class Datos implements Serializable {
    private int Id;
    private String imagen, Opcion;

    public Datos(int id, String imagen, String opcion) {
        Id = id;
        this.imagen = imagen;
        Opcion = opcion;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getImagen() {
        return imagen;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }

    public String getOpcion() {
        return Opcion;
    }

    public void setOpcion(String opcion) {
        Opcion = opcion;
    }
}
