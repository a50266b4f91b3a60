// Stand-in for the app's PHP backend (not a defect: the real backend can't be had).
// Session area: device → route, login, logout, version, menu, catalogue images, route access.
package stubserver;

import java.util.List;
import java.util.Map;

import static stubserver.Backend.arg;
import static stubserver.Backend.intArg;

final class Session {
    private Session() {}

    static void register(final Backend b) {
        // The loading animation most screens show.
        b.file("/ventasapp/gif/load.gif", "/static/load.gif");
        b.file("/riosotoapp/gif/load.gif", "/static/load.gif");
        // Menu icons and catalogue pictures (generated small images).
        b.images("/riosotoapp/img/");

        // The route last logged in from this device: code[]{WhsCode}.
        b.on("/ventasapp/php/cuenta.php", q ->
                b.list("code", "SELECT WhsCode FROM dispositivos WHERE IdDispositivo = ?", arg(q, "user")));

        // Login: usuarios[]{...}; wrong route or password → 401.
        b.on("/ventasapp/php/inicio.php", q -> {
            String user = arg(q, "user").trim();
            Object code = b.value("SELECT WhsCode FROM rutas WHERE UPPER(WhsCode) = UPPER(?) AND Clave = ?", user, arg(q, "pwd"));
            if (code == null) {
                log(b, user, q, "X");
                throw new Backend.Fail(401, "Usuario o contraseña incorrectos");
            }
            int min = Integer.parseInt(setting(b, "VersionMinima"));
            String appVersion = intArg(q, "version") >= min ? "0" : "1";
            if (!arg(q, "id").isEmpty()) {
                b.update("MERGE INTO dispositivos (IdDispositivo, WhsCode, Device, Fecha) KEY (IdDispositivo) VALUES (?, ?, ?, LOCALTIMESTAMP)",
                        arg(q, "id"), code, arg(q, "device"));
            }
            log(b, code.toString(), q, "E");
            return b.list("usuarios", "SELECT WhsCode, CAST(Nivel AS VARCHAR) AS Nivel, WhsName, Zona, CAST(? AS VARCHAR) AS AppVersion,"
                    + " Bono, RutaPropia, CambiaPrecio, TxtMsg, TipoMsg FROM rutas WHERE WhsCode = ?", appVersion, code);
        });

        // Logout of a route with its password: stored; wrong route or password → 401 (the app ignores the body).
        b.on("/riosotoapp/php/salidas.php", q -> {
            Object code = b.value("SELECT WhsCode FROM rutas WHERE UPPER(WhsCode) = UPPER(?) AND Clave = ?", arg(q, "user").trim(), arg(q, "pwd"));
            if (code == null) throw new Backend.Fail(401, "Usuario o contraseña incorrectos");
            log(b, code.toString(), q, "S");
            return "Sesion cerrada";
        });

        // The newest app version on offer: info[]{AppNewVer}.
        b.on("/ventasapp/php/version.php", q ->
                b.list("info", "SELECT CAST(Valor AS INT) AS AppNewVer FROM ajustes WHERE Nombre = 'VersionNueva'"));

        // The menu of the route's level (the nivel parameter when the route is unknown).
        b.on("/riosotoapp/php/menu_ruta.php", q -> {
            Object nivel = b.value("SELECT Nivel FROM rutas WHERE UPPER(WhsCode) = UPPER(?)", arg(q, "ruta"));
            return b.list("opciones", "SELECT o.IdOpcion, o.Img, o.Opcion, o.Ayuda FROM opciones o"
                    + " JOIN nivel_opciones n ON n.IdOpcion = o.IdOpcion WHERE n.Nivel = ? ORDER BY o.Orden, o.IdOpcion",
                    nivel != null ? nivel : intArg(q, "nivel"));
        });

        // Catalogue / gallery: full URLs on the address the app used.
        b.on("/riosotoapp/php/imagenes.php", q -> {
            String base = Backend.base(q);
            return b.list("ruta", "SELECT CONCAT(CAST(? AS VARCHAR), Imagen1) AS UrlImagen1, CONCAT(CAST(? AS VARCHAR), Imagen2) AS UrlImagen2"
                    + " FROM imagenes WHERE Activo = 1 ORDER BY Orden, Id", base, base);
        });

        // Route name and password: datos[]{WhsName, Clave}; unknown route → 404.
        b.on("/ventasapp/php/inforutas.php", q -> {
            List<Map<String, Object>> rows = b.rows("SELECT WhsName, Clave FROM rutas WHERE UPPER(WhsCode) = UPPER(?)", arg(q, "ruta").trim());
            if (rows.isEmpty()) throw new Backend.Fail(404, "No existe la ruta");
            return Json.under("datos", rows);
        });

        // accion=0 adds a route (name and password as sent); accion=1 renames it and, only when
        // cambiar=1, sets the password. Add of an existing route → 409; modify of an unknown one → 404.
        b.on("/ventasapp/php/acceso.php", q -> {
            String ruta = arg(q, "ruta").trim().toUpperCase();
            String nombre = arg(q, "nombre").trim();
            if (ruta.isEmpty()) throw new Backend.Fail(400, "Falta la ruta");
            boolean exists = b.value("SELECT WhsCode FROM rutas WHERE UPPER(WhsCode) = ?", ruta) != null;
            if (intArg(q, "accion") == 0) {
                if (exists) throw new Backend.Fail(409, "La ruta ya existe");
                b.update("INSERT INTO rutas (WhsCode, WhsName, Clave) VALUES (?, ?, ?)", ruta, nombre, arg(q, "clave"));
                return "Ruta agregada";
            }
            if (!exists) throw new Backend.Fail(404, "No existe la ruta");
            if (!nombre.isEmpty()) b.update("UPDATE rutas SET WhsName = ? WHERE UPPER(WhsCode) = ?", nombre, ruta);
            if (intArg(q, "cambiar") == 1) b.update("UPDATE rutas SET Clave = ? WHERE UPPER(WhsCode) = ?", arg(q, "clave"), ruta);
            return "Ruta modificada";
        });
    }

    private static String setting(Backend b, String name) throws Exception {
        Object v = b.value("SELECT Valor FROM ajustes WHERE Nombre = ?", name);
        if (v == null) throw new IllegalStateException("missing setting " + name);
        return v.toString();
    }

    private static void log(Backend b, String route, Map<String, String> q, String tipo) throws Exception {
        b.update("INSERT INTO sesiones (WhsCode, IdDispositivo, Device, Version, Tipo) VALUES (?, ?, ?, ?, ?)",
                route, arg(q, "id"), arg(q, "device"), arg(q, "version"), tipo);
    }
}
