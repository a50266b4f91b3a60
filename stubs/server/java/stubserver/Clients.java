// Stand-in for the app's PHP backend (not a defect: the real backend can't be had).
// The Clients area: its scripts, computed from the database.
package stubserver;

import static stubserver.Backend.arg;
import static stubserver.Backend.doubleArg;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.List;
import java.util.Map;

final class Clients {
    /** How near (metres) a fix must be to a client's known position for ubicacion_cliente.php. */
    static final double NEAR = 150;

    static void register(Backend b) {
        // A route's clients, for the pick lists.
        b.on("/riosotoapp/php/buscador.php", q -> b.list("nombres",
                "SELECT CardCode, CardName FROM clientes WHERE Ruta = ? ORDER BY CardName", arg(q, "user")));
        // One client of the route by its code; 404 when it is not there.
        b.on("/riosotoapp/php/cliente.php", q -> {
            List<Map<String, Object>> rows = b.rows("SELECT CardName, CardCode, GroupNum, Dcto FROM clientes WHERE Ruta = ? AND CardCode = ?",
                    arg(q, "user"), arg(q, "cod").toUpperCase());
            if (rows.isEmpty()) throw new Backend.Fail(404, "Cliente no encontrado");
            return Json.under("nombres", rows);
        });

        // Comments: the types, and a comment on a client with the date and position the app sends.
        b.on("/riosotoapp/php/tiposcoment.php", q -> b.list("tipos", "SELECT Tipo FROM tipos_comentario ORDER BY Id"));
        b.on("/riosotoapp/php/comentarios_geo.php", q -> {
            client(b, arg(q, "cliente"));
            if (arg(q, "tipo").isEmpty()) throw new Backend.Fail(400, "missing tipo");
            b.update("INSERT INTO comentarios (Ruta, CardCode, Tipo, Comentario, Fecha, Longitud, Latitud) VALUES (?, ?, ?, ?, ?, ?, ?)",
                    arg(q, "ruta"), arg(q, "cliente").toUpperCase(), arg(q, "tipo"), arg(q, "comentario"), arg(q, "fecha"),
                    doubleArg(q, "lon"), doubleArg(q, "lat"));
            return "Comentario guardado";
        });

        // The lists of the client form: types, departments, a department's municipalities.
        b.on("/riosotoapp/php/tiposclientes.php", q -> b.list("tipos", "SELECT Descripcion FROM tipos_cliente ORDER BY Id"));
        b.on("/riosotoapp/php/deptos.php", q -> b.list("deptos", "SELECT Descripcion, Codigo FROM departamentos ORDER BY Descripcion"));
        b.on("/riosotoapp/php/mun.php", q -> b.list("mun",
                "SELECT Descripcion FROM municipios WHERE Depto = ? ORDER BY Id", arg(q, "code")));

        // A new client of the route given as user; its code is made here.
        b.on("/riosotoapp/php/clientenuevo.php", q -> {
            if (arg(q, "nombre").trim().isEmpty()) throw new Backend.Fail(400, "missing nombre");
            String ruta = route(b, arg(q, "user"));
            String code = String.format("CN%06d", ((Number) b.value("SELECT NEXT VALUE FOR clientes_nuevos")).intValue());
            b.update("INSERT INTO clientes (CardCode, CardName, Ruta, FechaAlta) VALUES (?, ?, ?, ?)", code, arg(q, "nombre"), ruta, arg(q, "fecha"));
            save(b, code, q);
            return "Cliente " + code + " registrado";
        });

        // A client's file, and its update (the same parameters as clientenuevo.php plus codigo).
        b.on("/riosotoapp/php/clinfo.php", q -> b.list("info",
                "SELECT NombreNegocio, DUI, NIT, No_Registro, Telefono, Email, Departamento, Municipio, Direccion, TipoCliente,"
                        + " Lun, Mar, Mie, Jue, Vie, Sab FROM clientes WHERE CardCode = ?", arg(q, "codigo").toUpperCase()));
        b.on("/riosotoapp/php/clienteupdate.php", q -> {
            String code = client(b, arg(q, "codigo")).get("CardCode").toString();
            String ruta = route(b, arg(q, "user"));
            b.update("UPDATE clientes SET CardName = ?, Ruta = ? WHERE CardCode = ?", arg(q, "nombre"), ruta, code);
            save(b, code, q);
            return "Cliente " + code + " actualizado";
        });

        // Positions: the route's client nearest to a fix (blank when none is near), the route's
        // clients, one client by code (404 when unknown), and a recorded position.
        b.on("/riosotoapp/php/ubicacion_cliente.php", q -> {
            double lat = doubleArg(q, "lat"), lon = doubleArg(q, "lon");
            String code = "", name = "";
            double best = NEAR;
            for (Map<String, Object> c : b.rows("SELECT CardCode, CardName, Latitud, Longitud FROM clientes"
                    + " WHERE Ruta = ? AND Latitud IS NOT NULL AND Longitud IS NOT NULL", arg(q, "user"))) {
                double d = metres(lat, lon, ((Number) c.get("Latitud")).doubleValue(), ((Number) c.get("Longitud")).doubleValue());
                if (d <= best) {
                    best = d;
                    code = c.get("CardCode").toString();
                    name = c.get("CardName").toString();
                }
            }
            return b.list("code", "SELECT CAST(? AS VARCHAR) AS CardCode, CAST(? AS VARCHAR) AS CardName", code, name);
        });
        b.on("/riosotoapp/php/buscadorgeo.php", q -> b.list("nombres",
                "SELECT CardCode, CardName FROM clientes WHERE Ruta = ? ORDER BY CardName", arg(q, "user")));
        b.on("/riosotoapp/php/clienteGeo.php", q -> {
            client(b, arg(q, "cod"));
            return b.list("nombres", "SELECT CardName, CardCode FROM clientes WHERE CardCode = ?", arg(q, "cod").toUpperCase());
        });
        b.on("/riosotoapp/php/geo.php", q -> {
            String code = client(b, arg(q, "codCliente")).get("CardCode").toString();
            double lat = doubleArg(q, "latitud"), lon = doubleArg(q, "longitud");
            if (lat == 0 || lon == 0) throw new Backend.Fail(400, "no position");
            LocalDateTime when = when(arg(q, "fecha"));
            b.update("INSERT INTO posiciones (Ruta, CardCode, Latitud, Longitud, Direccion, FechaHora) VALUES (?, ?, ?, ?, ?, ?)",
                    arg(q, "codVendedor"), code, lat, lon, arg(q, "direccion"), when);
            b.update("UPDATE clientes SET Latitud = ?, Longitud = ? WHERE CardCode = ?", lat, lon, code);
            return "Posicion guardada";
        });

        // The positions a route recorded on a day (fecha as the app's calendar gives it, y-M-d);
        // none → 404, which the app reports as "no records".
        b.on("/riosotoapp/php/ubicaciones.php", q -> {
            LocalDate day;
            try {
                day = LocalDate.parse(arg(q, "fecha").trim(), DateTimeFormatter.ofPattern("y-M-d"));
            } catch (DateTimeParseException e) {
                throw new Backend.Fail(400, "bad fecha");
            }
            List<Map<String, Object>> rows = b.rows("SELECT p.CardCode, c.CardName,"
                    + " CONCAT('geo:', p.Latitud, ',', p.Longitud, '?q=', p.Latitud, ',', p.Longitud) AS Coordenadas,"
                    + " FORMATDATETIME(p.FechaHora, 'yyyy-MM-dd HH:mm:ss') AS Fecha"
                    + " FROM posiciones p JOIN clientes c ON c.CardCode = p.CardCode"
                    + " WHERE UPPER(p.Ruta) = UPPER(?) AND CAST(p.FechaHora AS DATE) = ? ORDER BY p.FechaHora, p.Id",
                    arg(q, "ruta").trim(), day);
            if (rows.isEmpty()) throw new Backend.Fail(404, "No hay registros");
            return Json.under("ubicaciones", rows);
        });

        // The survey with the state asked for (the newest one).
        b.on("/riosotoapp/php/preguntas.php", q -> b.list("preguntas",
                "SELECT IdEncuesta, Pregunta_1, Pregunta_2, Pregunta_3, Pregunta_4, Pregunta_5, Pregunta_6, Pregunta_7,"
                        + " Pregunta_8, Pregunta_9, Pregunta_10 FROM encuestas WHERE Estado = ? ORDER BY IdEncuesta DESC LIMIT 1",
                arg(q, "estado")));
    }

    /** The client with that code (any case), or 404. */
    private static Map<String, Object> client(Backend b, String code) throws Exception {
        Map<String, Object> c = b.first("SELECT CardCode, CardName FROM clientes WHERE CardCode = ?", code.trim().toUpperCase());
        if (c == null) throw new Backend.Fail(404, "Cliente no encontrado");
        return c;
    }

    /** The route with that code (any case), or 404. */
    private static String route(Backend b, String code) throws Exception {
        Object r = b.value("SELECT WhsCode FROM rutas WHERE UPPER(WhsCode) = UPPER(?)", code.trim());
        if (r == null) throw new Backend.Fail(404, "Ruta no encontrada");
        return r.toString();
    }

    /** Stores the client form's fields; the app sends '.' and '#' of the address as "dot" and "numeralsig". */
    private static void save(Backend b, String code, Map<String, String> q) throws Exception {
        b.update("UPDATE clientes SET NombreNegocio = ?, TipoCliente = ?, DUI = ?, NIT = ?, No_Registro = ?, Telefono = ?, Email = ?,"
                        + " Departamento = ?, Municipio = ?, Direccion = ?, Lun = ?, Mar = ?, Mie = ?, Jue = ?, Vie = ?, Sab = ? WHERE CardCode = ?",
                arg(q, "negocio"), arg(q, "tipo"), arg(q, "dui"), arg(q, "nit"), arg(q, "registro"), arg(q, "tel"), arg(q, "mail"),
                arg(q, "dpto"), arg(q, "mun"), arg(q, "dir").replace("numeralsig", "#").replace("dot", "."),
                day(q, "lun"), day(q, "mar"), day(q, "mier"), day(q, "jue"), day(q, "vie"), day(q, "sa"), code);
    }

    private static String day(Map<String, String> q, String key) {
        return "Y".equalsIgnoreCase(arg(q, key)) ? "Y" : "N";
    }

    /** The app's timestamp, y-M-d-H:m:s without padding; now when it is missing or unreadable. */
    static LocalDateTime when(String fecha) {
        try {
            return LocalDateTime.parse(fecha.trim(), DateTimeFormatter.ofPattern("y-M-d-H:m:s"));
        } catch (DateTimeParseException e) {
            return LocalDateTime.now();
        }
    }

    /** Great-circle distance in metres. */
    static double metres(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private Clients() {
    }
}
