package app.garmera.riosotoapp;

/**
 * One product cell of the grid: its id, its two images and its product type. Img and Tipo2 are
 * static: Products sets them on the tapped product and Pedidos reads them through its own instance.
 */
public class ClaseUrlProductos {
    static String Img, Tipo2;

    private int id;
    private String Img1, Img2, Tipo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImg1() {
        return Img1;
    }

    public void setImg1(String img1) {
        Img1 = img1;
    }

    public String getImg2() {
        return Img2;
    }

    public void setImg2(String img2) {
        Img2 = img2;
    }

    public String getTipo() {
        return Tipo;
    }

    public void setTipo(String tipo) {
        Tipo = tipo;
    }

    public String getImg() {
        return Img;
    }

    public void setImg(String img) {
        Img = img;
    }

    public String getTipo2() {
        return Tipo2;
    }

    public void setTipo2(String tipo2) {
        Tipo2 = tipo2;
    }
}
