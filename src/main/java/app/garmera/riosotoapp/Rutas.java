/*
 * Two static fields sit behind instance accessors, so every Rutas object reads and writes the same
 * rutas and codigo.
 */
package app.garmera.riosotoapp;

public class Rutas {
    static String rutas;
    static String codigo;

    public String getRutas() {
        return rutas;
    }

    public void setRutas(String rutas) {
        this.rutas = rutas;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }
}
