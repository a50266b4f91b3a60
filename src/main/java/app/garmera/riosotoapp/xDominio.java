/*
 * Stores one static domain string shared by every xDominio instance.
 */
package app.garmera.riosotoapp;

public class xDominio {

    static String Dominio;

    public String getDominio(){
        return Dominio;
    }

    public void setDominio(String Dom){
        this.Dominio=Dom;
    }
}
