/*
 * Four static fields sit behind instance accessors, so the new User created in MenuPrincipal reads
 * values set through any other User object.
 */
package app.garmera.riosotoapp;

public class User {
    static String user,pwd,nivel,version;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getNivel() {
        return nivel;
    }

    public void setNivel(String nivel) {
        this.nivel = nivel;
    }
}
