/*
 * Immutable pair of strings, idImagen and miniatura, read through getters; both are empty when
 * built with the no-argument constructor.
 */
package app.garmera.riosotoapp;

public class MenuGaleria {
    private String idImagen = "";
    private String miniatura = "";

    public MenuGaleria(){
    }

    public MenuGaleria(String idImagen, String miniatura) {
        this.idImagen = idImagen;
        this.miniatura = miniatura;
    }

    public String getIdImagen() {
        return idImagen;
    }

    public String getMiniatura() {
        return miniatura;
    }



}
