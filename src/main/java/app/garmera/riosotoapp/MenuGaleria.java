package app.garmera.riosotoapp;

public class MenuGaleria {
    private String idImagen = "";
    private String tittle = "";

    /**
     * With this constructor both getters return empty strings rather than null.
     */
    public MenuGaleria(){
    }

    public MenuGaleria(String idImagen, String tittle) {
        this.idImagen = idImagen;
        this.tittle = tittle;
    }

    public String getIdImagen() {
        return idImagen;
    }

    public String getTittle() {
        return tittle;
    }



}
