/*
 * A Serializable row for EquiposAdapter: Col1, Col2 and Col3 fill the codigo, contrato and fecha
 * text views in that order. Check holds the row's checked state; the adapter toggles it on click,
 * so the state survives the row being rebuilt.
 */
package app.garmera.riosotoapp;

import java.io.Serializable;

public class Equipos implements Serializable {

    private int Id;
    private String Col1, Col2, Col3;
    private boolean Check;

    public Equipos(int id, String col1, String col2, String col3, boolean check) {
        Id = id;
        Col1 = col1;
        Col2 = col2;
        Col3 = col3;
        Check = check;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getCol1() {
        return Col1;
    }

    public void setCol1(String col1) {
        Col1 = col1;
    }

    public String getCol2() {
        return Col2;
    }

    public void setCol2(String col2) {
        Col2 = col2;
    }

    public String getCol3() {
        return Col3;
    }

    public void setCol3(String col3) {
        Col3 = col3;
    }

    public boolean isCheck() {
        return Check;
    }

    public void setCheck(boolean check) {
        Check = check;
    }
}
