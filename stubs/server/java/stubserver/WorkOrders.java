// Stand-in for the app's PHP backend (not a defect: the real backend can't be had).
// The WorkOrders area: its scripts, computed from the database.
// Work orders go V (to validate) → A (authorized, technicians assigned: work log, parts, closing)
// → P (closing requested, to be signed by the Orders area), or R / N / X when not authorized.
package stubserver;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.Backend.arg;
import static stubserver.Backend.intArg;

final class WorkOrders {
    private static final String ORDER_ROW = "SELECT o.DocNum, o.Maquina, o.Tipo, o.Proyecto, o.Solicitante FROM ordenes_trabajo o";
    /** The app's dates: y-M-d, optionally followed by -H:m:s (or a space and H:m[:s]); no padding. */
    private static final Pattern DATE = Pattern.compile("^\\s*(\\d{4})-(\\d{1,2})-(\\d{1,2})(?:[- ](\\d{1,2}):(\\d{1,2})(?::(\\d{1,2}))?)?\\s*$");

    static void register(Backend b) {
        // Orders to validate: ordenes[]{DocNum, Maquina, Tipo, Proyecto, Solicitante}.
        b.on("/riosotoapp/php/validarot.php", q -> b.list("ordenes", ORDER_ROW + " WHERE o.Estado = 'V' ORDER BY o.DocNum"));

        // Authorized orders (work log, parts, closing): those the user works on as a technician,
        // every one for level 0.
        b.on("/riosotoapp/php/otasignada.php", q -> b.list("ordenes", ORDER_ROW + " WHERE o.Estado = 'A' AND ("
                + " EXISTS (SELECT 1 FROM rutas r WHERE UPPER(r.WhsCode) = UPPER(?) AND r.Nivel = 0)"
                + " OR EXISTS (SELECT 1 FROM ot_tecnicos t WHERE t.DocNum = o.DocNum AND UPPER(t.WhsCode) = UPPER(?)))"
                + " ORDER BY o.DocNum", arg(q, "user"), arg(q, "user")));

        // Authorized orders that may get more technicians.
        b.on("/riosotoapp/php/asignartecnico.php", q -> b.list("ordenes", ORDER_ROW + " WHERE o.Estado = 'A' ORDER BY o.DocNum"));

        // Active technicians: tecnicos[]{WhsCode, WhsName}.
        b.on("/riosotoapp/php/tecnicos.php", q -> b.list("tecnicos",
                "SELECT WhsCode, WhsName FROM tecnicos WHERE Activo = 1 ORDER BY WhsName"));

        // One order: info[]{DocDate, Maquina, Proyecto, Tipo, Departamento, Solicitante, Cargo, Detalle}.
        b.on("/riosotoapp/php/infoot.php", q -> b.list("info",
                "SELECT FORMATDATETIME(DocDate, 'dd/MM/yyyy') AS DocDate, Maquina, Proyecto, Tipo, Departamento, Solicitante, Cargo, Detalle,"
                        + " Estado, Prioridad, Tiempo FROM ordenes_trabajo WHERE DocNum = ?", intArg(q, "num")));

        // Authorization, one call per technician: the order's state, priority and time; an
        // authorized order gets the technician.
        b.on("/riosotoapp/php/autorizarot.php", q -> {
            String estado;
            switch (arg(q, "estado").trim().toUpperCase()) {
                case "AUTORIZADA": estado = "A"; break;
                case "RECHAZADA": estado = "R"; break;
                case "NO APLICA": estado = "N"; break;
                case "ANULADA": estado = "X"; break;
                default: throw new Backend.Fail(400, "Estado desconocido");
            }
            int num = order(b, q, "V", estado);
            b.update("UPDATE ordenes_trabajo SET Estado = ?, Prioridad = ?, Tiempo = ? WHERE DocNum = ?",
                    estado, arg(q, "prioridad").trim(), arg(q, "tiempo").trim(), num);
            if (estado.equals("A")) technician(b, q, num);
            return "Orden actualizada";
        });

        // One more technician on an authorized order.
        b.on("/riosotoapp/php/agregartecnicos.php", q -> {
            technician(b, q, order(b, q, "A"));
            return "Técnico asignado";
        });

        // Work log of an order: historial[]{Mecanico, Fecha, Trabajo}, oldest first.
        b.on("/riosotoapp/php/historial.php", q -> b.list("historial",
                "SELECT Mecanico, FORMATDATETIME(Fecha, 'dd/MM/yyyy HH:mm') AS Fecha, Trabajo FROM bitacora_ot WHERE DocNum = ? ORDER BY Fecha, Id",
                intArg(q, "num")));

        // A work log entry on an authorized order.
        b.on("/riosotoapp/php/trabajosot.php", q -> {
            int num = order(b, q, "A");
            String trabajo = arg(q, "trabajo").trim();
            if (trabajo.isEmpty() || arg(q, "user").trim().isEmpty()) throw new Backend.Fail(400, "Faltan datos");
            b.update("INSERT INTO bitacora_ot (DocNum, Mecanico, Fecha, Tiempo, Trabajo, Falla, Taller) VALUES (?, ?, ?, ?, ?, ?, ?)",
                    num, arg(q, "user").trim(), date(q, "fecha"), arg(q, "tiempo").trim(), trabajo, arg(q, "falla").trim(), arg(q, "taller").trim());
            return "Trabajo registrado";
        });

        // Parts asked for an order: repuestos[]{ItemCode, Cantidad, ItemName}.
        b.on("/riosotoapp/php/llamarepuestos.php", q -> b.list("repuestos",
                "SELECT s.ItemCode, s.Cantidad, r.ItemName FROM ot_repuestos s JOIN repuestos r ON r.ItemCode = s.ItemCode"
                        + " WHERE s.DocNum = ? AND s.Estado = 'A' ORDER BY s.Id", intArg(q, "num")));

        // Every part with its stock: repuestos[]{ItemCode, ItemName, OnHand}.
        b.on("/riosotoapp/php/repuestos.php", q -> b.list("repuestos",
                "SELECT ItemCode, ItemName, OnHand FROM repuestos ORDER BY ItemCode"));

        // One part by its code: nombre[]{ItemName, ItemCode, OnHand}; unknown code → 404.
        b.on("/riosotoapp/php/nombrerepuesto.php", q -> {
            String rows = b.list("nombre", "SELECT ItemName, ItemCode, OnHand FROM repuestos WHERE UPPER(ItemCode) = UPPER(?)", arg(q, "cod").trim());
            if (rows.equals("{\"nombre\":[]}")) throw new Backend.Fail(404, "No existe el repuesto");
            return rows;
        });

        // A part asked for an authorized order: taken from the stock; more than the stock → 409.
        b.on("/riosotoapp/php/solicitarepuestos.php", q -> {
            int num = order(b, q, "A");
            Map<String, Object> part = b.first("SELECT ItemCode, OnHand FROM repuestos WHERE UPPER(ItemCode) = UPPER(?)", arg(q, "code").trim());
            if (part == null) throw new Backend.Fail(404, "No existe el repuesto");
            double cant = Backend.doubleArg(q, "cant");
            if (cant <= 0) throw new Backend.Fail(400, "Cantidad no válida");
            if (b.update("UPDATE repuestos SET OnHand = OnHand - ? WHERE ItemCode = ? AND OnHand >= ?", cant, part.get("ItemCode"), cant) == 0)
                throw new Backend.Fail(409, "Cantidad no disponible");
            String estado = arg(q, "estado").trim();
            b.update("INSERT INTO ot_repuestos (DocNum, ItemCode, Cantidad, Usuario, Estado) VALUES (?, ?, ?, ?, ?)",
                    num, part.get("ItemCode"), cant, arg(q, "user").trim(), estado.isEmpty() ? "A" : estado);
            return "Repuesto solicitado";
        });

        // Closing requested: the order leaves the assigned lists and waits to be signed (estado P).
        b.on("/riosotoapp/php/otafirmar.php", q -> {
            int num = order(b, q, "A");
            String comentario = arg(q, "comentario").trim();
            if (comentario.isEmpty()) throw new Backend.Fail(400, "Falta el comentario");
            String estado = arg(q, "estado").trim();
            b.update("UPDATE ordenes_trabajo SET Estado = ?, ComentarioCierre = ?, UsuarioCierre = ?, FechaCierre = LOCALTIMESTAMP WHERE DocNum = ?",
                    estado.isEmpty() ? "P" : estado, comentario, arg(q, "user").trim(), num);
            // The order now waits for the signatures of the admin and management routes (menu 36).
            b.update("MERGE INTO ot_por_firmar (DocNum, Departamento, Solicitante, DocDate, Maquina, Proyecto, Tipo, Estado)"
                    + " SELECT DocNum, Departamento, Solicitante, CAST(DocDate AS VARCHAR), Maquina, Proyecto, Tipo, 'P'"
                    + " FROM ordenes_trabajo WHERE DocNum = ?", num);
            b.update("MERGE INTO ot_firmas (DocNum, Usuario, Estado, Fecha) SELECT ?, WhsCode, 'P', '' FROM rutas WHERE Nivel <= 1", num);
            return "Solicitud de cierre registrada";
        });

        // Equipment by its code: equipos[]{...}; unknown code → 404.
        b.on("/riosotoapp/php/codigoqr.php", q -> {
            String rows = b.list("equipos", "SELECT e.Descripcion, e.Estado, e.Marca, e.Serie, e.Modelo, e.EqYear, e.CardCode,"
                    + " COALESCE(c.CardName, '') AS CardName, e.Direccion, e.Departamento, e.Municipio, COALESCE(c.Ruta, '') AS Vendedor,"
                    + " e.Contrato, COALESCE(FORMATDATETIME(e.Fecha, 'dd/MM/yyyy'), '') AS Fecha, e.Telefono, e.Zona, e.Usuario"
                    + " FROM ot_equipos e LEFT JOIN clientes c ON c.CardCode = e.CardCode WHERE UPPER(e.Codigo) = UPPER(?)", arg(q, "code").trim());
            if (rows.equals("{\"equipos\":[]}")) throw new Backend.Fail(404, "No existe el equipo");
            return rows;
        });

        // Nomenclatures of a cold-room reading: nom[]{Codigo, Descripcion}.
        b.on("/riosotoapp/php/nomenclaturas.php", q -> b.list("nom",
                "SELECT Codigo, Descripcion FROM nomenclaturas ORDER BY Orden, Codigo"));

        // A cold-room reading; unknown room → 404, unknown nomenclature or a temperature that is no
        // number → 400.
        b.on("/riosotoapp/php/cuartoscheck.php", q -> {
            Object cuarto = b.value("SELECT Codigo FROM cuartos_frios WHERE UPPER(Codigo) = UPPER(?)", arg(q, "code").trim());
            if (cuarto == null) throw new Backend.Fail(404, "No existe el cuarto frío");
            Object nom = b.value("SELECT Codigo FROM nomenclaturas WHERE UPPER(Codigo) = UPPER(?)", arg(q, "nom").trim());
            if (nom == null) throw new Backend.Fail(400, "Nomenclatura desconocida");
            double temperatura;
            try {
                temperatura = Double.parseDouble(arg(q, "temperatura").trim());
            } catch (NumberFormatException e) {
                throw new Backend.Fail(400, "Temperatura no válida");
            }
            b.update("INSERT INTO temperaturas (Cuarto, Fecha, Usuario, Temperatura, Comentario, Nomenclatura, Accion) VALUES (?, ?, ?, ?, ?, ?, ?)",
                    cuarto, date(q, "fecha"), arg(q, "user").trim(), temperatura, arg(q, "comentario").trim(), nom, arg(q, "accion").trim());
            return "Temperatura registrada";
        });
    }

    /** The order's number when it is in one of the states; unknown → 404, another state → 409. */
    private static int order(Backend b, Map<String, String> q, String... states) throws Exception {
        int num = intArg(q, "num");
        Object estado = b.value("SELECT Estado FROM ordenes_trabajo WHERE DocNum = ?", num);
        if (estado == null) throw new Backend.Fail(404, "No existe la orden");
        for (String s : states) if (s.equals(estado)) return num;
        throw new Backend.Fail(409, "La orden no está en un estado que lo permita");
    }

    /** Puts the technician (code, name) on the order with the time; a known one gets the new time. */
    private static void technician(Backend b, Map<String, String> q, int num) throws Exception {
        Object code = b.value("SELECT WhsCode FROM tecnicos WHERE UPPER(WhsCode) = UPPER(?)", arg(q, "code").trim());
        if (code == null) throw new Backend.Fail(404, "No existe el técnico");
        b.update("MERGE INTO ot_tecnicos (DocNum, WhsCode, WhsName, Tiempo) KEY (DocNum, WhsCode) VALUES (?, ?, ?, ?)",
                num, code, arg(q, "name").trim(), arg(q, "tiempo").trim());
    }

    /** An app date as a timestamp; no date in the app's forms → 400. */
    private static java.sql.Timestamp date(Map<String, String> q, String key) {
        Matcher m = DATE.matcher(arg(q, key));
        if (!m.matches()) throw new Backend.Fail(400, "Fecha no válida");
        try {
            return java.sql.Timestamp.valueOf(java.time.LocalDateTime.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
                    Integer.parseInt(m.group(3)), m.group(4) == null ? 0 : Integer.parseInt(m.group(4)),
                    m.group(5) == null ? 0 : Integer.parseInt(m.group(5)), m.group(6) == null ? 0 : Integer.parseInt(m.group(6))));
        } catch (java.time.DateTimeException e) {
            throw new Backend.Fail(400, "Fecha no válida");
        }
    }

    private WorkOrders() {
    }
}
