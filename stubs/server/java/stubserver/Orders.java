// Stand-in for the app's PHP backend (not a defect: the real backend can't be had).
// The Orders area: its scripts, computed from the database.
// My orders and invoices, dispatch and receipt of orders, signing of purchase tables and work
// orders, and the sales reports, which it writes as PDFs (as it does the purchase tables' PDFs).
package stubserver;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.Backend.arg;
import static stubserver.Backend.intArg;

final class Orders {

    /** The routes a user may see: all for level 0, its zone's for 1 and 2, its own for 3. */
    private static final String SCOPE = "SELECT v.WhsCode FROM rutas v, rutas w WHERE UPPER(w.WhsCode) = UPPER(?)"
            + " AND (w.Nivel = 0 OR v.WhsCode = w.WhsCode OR (w.Nivel IN (1, 2) AND v.Zona = w.Zona))";

    /** A document's number as the route knows it: the fiscal number once it has one. */
    private static final String DOCUMENTO = "CASE WHEN d.NumDoc <> '' THEN d.NumDoc ELSE d.PedidoUnico END";

    static void register(final Backend b) {
        final ExecutorService reports = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "backend-reports");
            t.setDaemon(true);
            return t;
        });

        // ---------- my orders and invoices ----------

        // The route's active orders (tipo P: P and V) or invoices (tipo F), newest first.
        b.on("/riosotoapp/php/mispedidos.php", q -> b.list("pedidos",
                "SELECT d.CardCode, COALESCE(c.CardName, d.CardCode) AS CardName, d.FechaEntrega, d.PedidoUnico, "
                        + DOCUMENTO + " AS Documento, d.Total FROM documentos d LEFT JOIN clientes c ON c.CardCode = d.CardCode"
                        + " WHERE UPPER(d.Ruta) = UPPER(?) AND d.Estado = 'A' AND (d.Tipo = ? OR (? = 'P' AND d.Tipo = 'V'))"
                        + " ORDER BY d.FechaPedido DESC, d.Id DESC",
                arg(q, "user"), arg(q, "tipo"), arg(q, "tipo")));

        // A document's lines by its PedidoUnico.
        b.on("/riosotoapp/php/detalles.php", q -> b.list("detalle",
                "SELECT l.ItemCode, COALESCE(p.ItemName, l.ItemCode) AS ItemName, l.Cantidad, l.PrecioUnitario"
                        + " FROM documento_lineas l LEFT JOIN productos p ON p.ItemCode = l.ItemCode WHERE l.PedidoUnico = ?",
                arg(q, "pedido")));

        // ---------- dispatch and receipt ----------

        // Active orders of the routes the user sees that wait for dispatch; Pedido is the document's Id.
        b.on("/riosotoapp/php/despacho.php", q -> b.list("despacho",
                "SELECT d.Ruta, COALESCE(r.WhsName, d.Ruta) AS Vendedor, d.FechaEntrega, d.Id AS Pedido"
                        + " FROM documentos d LEFT JOIN rutas r ON r.WhsCode = d.Ruta"
                        + " WHERE d.Tipo IN ('P', 'V') AND d.Estado = 'A' AND d.EstadoDespacho = '' AND d.Ruta IN (" + SCOPE + ")"
                        + " ORDER BY d.FechaEntrega, d.Id",
                arg(q, "user")));

        // An order's lines; Saldo is the stock the warehouse keeps of the product once this line
        // leaves, after what was already dispatched.
        b.on("/riosotoapp/php/detallesdespachar.php", q -> b.list("detalledespacho",
                "SELECT l.ItemCode, COALESCE(p.ItemName, l.ItemCode) AS ItemName, l.Cantidad,"
                        + " CAST(COALESCE(p.OnHand, 0) - l.Cantidad - COALESCE((SELECT SUM(k.Cantidad) FROM documento_lineas k"
                        + " JOIN documentos e ON e.PedidoUnico = k.PedidoUnico WHERE k.ItemCode = l.ItemCode"
                        + " AND e.EstadoDespacho IN ('P', 'A')), 0) AS INT) AS Saldo"
                        + " FROM documentos d JOIN documento_lineas l ON l.PedidoUnico = d.PedidoUnico"
                        + " LEFT JOIN productos p ON p.ItemCode = l.ItemCode WHERE d.Id = ?",
                intArg(q, "pedido")));

        // Dispatched orders the route (or, above level 3, the routes the user sees) has to confirm.
        b.on("/riosotoapp/php/pedidosconfirmar.php", q -> b.list("despachado",
                "SELECT d.Ruta AS WhsCode, d.FechaEntrega, d.Id AS NumeroDocumento FROM documentos d"
                        + " WHERE d.EstadoDespacho = 'P' AND d.Estado = 'A' AND d.Ruta IN (" + SCOPE + ") ORDER BY d.FechaEntrega, d.Id",
                arg(q, "user")));

        b.on("/riosotoapp/php/detallesconfirmar.php", q -> b.list("detalleconfirmar",
                "SELECT l.ItemCode, COALESCE(p.ItemName, l.ItemCode) AS ItemName, l.Cantidad"
                        + " FROM documentos d JOIN documento_lineas l ON l.PedidoUnico = d.PedidoUnico"
                        + " LEFT JOIN productos p ON p.ItemCode = l.ItemCode WHERE d.Id = ?",
                intArg(q, "pedido")));

        // estado=P: a waiting order is dispatched; estado=A: the route receives its dispatched order.
        b.on("/riosotoapp/php/pedidodespachado.php", q -> {
            String estado = arg(q, "estado"), user = arg(q, "user").toUpperCase(Locale.ROOT);
            int n;
            if (estado.equals("P")) {
                n = b.update("UPDATE documentos SET EstadoDespacho = 'P', FechaDespacho = ?, UsuarioDespacho = ?"
                        + " WHERE Id = ? AND EstadoDespacho = '' AND Estado = 'A' AND Tipo IN ('P', 'V')", arg(q, "fecha"), user, intArg(q, "pedido"));
            } else if (estado.equals("A")) {
                n = b.update("UPDATE documentos SET EstadoDespacho = 'A', FechaRecibido = ?, UsuarioRecibido = ?"
                        + " WHERE Id = ? AND EstadoDespacho = 'P' AND UPPER(Ruta) = ?", arg(q, "fecha"), user, intArg(q, "pedido"), user);
            } else {
                throw new Backend.Fail(400, "Estado no válido");
            }
            if (n == 0) throw new Backend.Fail(409, "El pedido no está en espera de ese paso");
            return "OK";
        });

        // ---------- purchase tables ----------

        // Tables whose turn to sign is the user's (every earlier signer signed).
        b.on("/riosotoapp/php/firmarcompras.php", q -> cuadros(b,
                "f.Estado = 'P' AND c.Estado = 'P' AND NOT EXISTS (SELECT 1 FROM cuadro_firmas g"
                        + " WHERE g.Numero = c.Numero AND g.Orden < f.Orden AND g.Estado <> 'C')", arg(q, "user")));

        b.on("/riosotoapp/php/historialcuadrosfirmados.php", q -> cuadros(b, "f.Estado = 'C'", arg(q, "user")));

        b.on("/riosotoapp/php/cuadrofirmado.php", q -> {
            if (!arg(q, "estado").equals("A")) throw new Backend.Fail(400, "Estado no válido");
            int numero = intArg(q, "pedido");
            if (b.update("UPDATE cuadro_firmas SET Estado = 'C', Fecha = ? WHERE Numero = ? AND UPPER(Usuario) = UPPER(?) AND Estado = 'P'",
                    arg(q, "fecha"), numero, arg(q, "user")) == 0) {
                throw new Backend.Fail(409, "El cuadro no espera su firma");
            }
            b.update("UPDATE cuadros_compra SET Estado = 'C' WHERE Numero = ? AND Estado = 'P'"
                    + " AND NOT EXISTS (SELECT 1 FROM cuadro_firmas WHERE Numero = ? AND Estado <> 'C')", numero, numero);
            return "OK";
        });

        // accion F: the signer's remark (optional); R rejects, A sends back for revision (both need
        // the reason, and A a table open to revision).
        b.on("/riosotoapp/php/agregarcomentariocompras.php", q -> {
            String accion = arg(q, "accion"), comentario = arg(q, "comentario").trim(), user = arg(q, "user").toUpperCase(Locale.ROOT);
            int numero = intArg(q, "cuadro");
            if (accion.equals("F")) {
                if (!comentario.isEmpty()) comentar(b, "cuadro_comentarios", "Numero", numero, user, comentario, arg(q, "fecha"), accion);
                return "OK";
            }
            if (!accion.equals("R") && !accion.equals("A")) throw new Backend.Fail(400, "Acción no válida");
            if (comentario.isEmpty()) throw new Backend.Fail(400, "Escriba el motivo");
            if (accion.equals("A") && b.value("SELECT 1 FROM cuadros_compra WHERE Numero = ? AND Revision = 1", numero) == null) {
                throw new Backend.Fail(409, "El cuadro no admite revisión");
            }
            if (b.update("UPDATE cuadro_firmas SET Estado = 'R', Fecha = ? WHERE Numero = ? AND UPPER(Usuario) = ? AND Estado = 'P'",
                    arg(q, "fecha"), numero, user) == 0) {
                throw new Backend.Fail(409, "El cuadro no espera su firma");
            }
            comentar(b, "cuadro_comentarios", "Numero", numero, user, comentario, arg(q, "fecha"), accion);
            b.update("UPDATE cuadros_compra SET Estado = ? WHERE Numero = ?", accion.equals("R") ? "R" : "V", numero);
            return "OK";
        });

        // The user's signature on the table: P, C signed, R rejected or sent back.
        b.on("/riosotoapp/php/confirmarcuadro.php", q -> estado(b,
                "SELECT Estado FROM cuadro_firmas WHERE Numero = ? AND UPPER(Usuario) = UPPER(?)", intArg(q, "cuadro"), arg(q, "user")));

        // The tables' and the reports' PDFs.
        b.onPrefix("/doc/compras/", q -> {
            String name = q.get(":path").substring("/doc/compras/".length()).replaceAll("^/+", "");
            if (!name.endsWith(".pdf")) throw new Backend.Fail(404, "No existe el documento");
            name = name.substring(0, name.length() - 4);
            if (name.startsWith("rpt/")) {
                try (java.sql.Connection c = b.connect();
                     java.sql.PreparedStatement ps = c.prepareStatement("SELECT Archivo FROM solicitudes_rpt WHERE Pdf = ? AND Estado = 'C'")) {
                    ps.setString(1, name.substring(4));
                    try (java.sql.ResultSet rs = ps.executeQuery()) {
                        if (rs.next()) return rs.getBytes(1);
                    }
                }
                throw new Backend.Fail(404, "El reporte no está listo");
            }
            return cuadroPdf(b, name);
        });

        // ---------- work orders ----------

        b.on("/riosotoapp/php/ordenfirmar.php", q -> ordenes(b, "f.Estado = 'P' AND o.Estado = 'P'", arg(q, "user")));

        b.on("/riosotoapp/php/historialot.php", q -> ordenes(b, "f.Estado = 'A'", arg(q, "user")));

        b.on("/riosotoapp/php/otfirmada.php", q -> {
            if (!arg(q, "estado").equals("A")) throw new Backend.Fail(400, "Estado no válido");
            int num = intArg(q, "num");
            if (b.update("UPDATE ot_firmas SET Estado = 'A', Fecha = ? WHERE DocNum = ? AND UPPER(Usuario) = UPPER(?) AND Estado = 'P'",
                    arg(q, "fecha"), num, arg(q, "user")) == 0) {
                throw new Backend.Fail(409, "La orden no espera su firma");
            }
            b.update("UPDATE ot_por_firmar SET Estado = 'A' WHERE DocNum = ? AND Estado = 'P'"
                    + " AND NOT EXISTS (SELECT 1 FROM ot_firmas WHERE DocNum = ? AND Estado <> 'A')", num, num);
            return "OK";
        });

        // accion F: the signer's remark (optional); R rejects the order and needs the reason.
        b.on("/riosotoapp/php/comentarot.php", q -> {
            String accion = arg(q, "accion"), comentario = arg(q, "comentario").trim(), user = arg(q, "user").toUpperCase(Locale.ROOT);
            int num = intArg(q, "num");
            if (accion.equals("F")) {
                if (!comentario.isEmpty()) comentar(b, "ot_comentarios", "DocNum", num, user, comentario, arg(q, "fecha"), accion);
                return "OK";
            }
            if (!accion.equals("R")) throw new Backend.Fail(400, "Acción no válida");
            if (comentario.isEmpty()) throw new Backend.Fail(400, "Escriba el motivo");
            if (b.update("UPDATE ot_firmas SET Estado = 'R', Fecha = ? WHERE DocNum = ? AND UPPER(Usuario) = ? AND Estado = 'P'",
                    arg(q, "fecha"), num, user) == 0) {
                throw new Backend.Fail(409, "La orden no espera su firma");
            }
            comentar(b, "ot_comentarios", "DocNum", num, user, comentario, arg(q, "fecha"), accion);
            b.update("UPDATE ot_por_firmar SET Estado = 'R' WHERE DocNum = ?", num);
            return "OK";
        });

        b.on("/riosotoapp/php/confirmarot.php", q -> estado(b,
                "SELECT Estado FROM ot_firmas WHERE DocNum = ? AND UPPER(Usuario) = UPPER(?)", intArg(q, "orden"), arg(q, "user")));

        // ---------- sales reports ----------

        b.on("/riosotoapp/php/listadoreportes.php", q -> b.list("reportes",
                "SELECT r.Descripcion, r.RPT, r.PF1, r.PF2, r.PF3, r.PT1, r.PT2, r.PT3, r.PN1, r.PN2, r.PN3, r.PC1, r.PC2, r.PC3"
                        + " FROM reportes r, rutas u WHERE UPPER(u.WhsCode) = UPPER(?) AND u.Nivel <= r.NivelMax ORDER BY r.Orden",
                arg(q, "user")));

        // The clients (Lista C) or routes (Lista R) the user may ask the report for.
        // Stores the request and makes the PDF in the background; buscarpdf.php tells when it is ready.
        b.on("/riosotoapp/php/solicitudrpt.php", q -> {
            String rpt = arg(q, "rpt"), pdf = arg(q, "pdf");
            if (b.value("SELECT 1 FROM reportes r, rutas u WHERE r.RPT = ? AND UPPER(u.WhsCode) = UPPER(?) AND u.Nivel <= r.NivelMax",
                    rpt, arg(q, "user")) == null) {
                throw new Backend.Fail(403, "Reporte no disponible");
            }
            if (!pdf.matches("[A-Za-z0-9]{1,60}")) throw new Backend.Fail(400, "Nombre de archivo no válido");
            if (b.value("SELECT 1 FROM solicitudes_rpt WHERE Pdf = ?", pdf) != null) throw new Backend.Fail(409, "El archivo ya existe");
            b.update("INSERT INTO solicitudes_rpt (Pdf, RPT, Usuario, PF1, PF2, PF3, PT1, PT2, PT3, PN1, PN2, PN3, PC1, PC2, PC3)"
                            + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                    pdf, rpt, arg(q, "user").toUpperCase(Locale.ROOT), arg(q, "pf1"), arg(q, "pf2"), arg(q, "pf3"),
                    arg(q, "pt1"), arg(q, "pt2"), arg(q, "pt3"), arg(q, "pn1"), arg(q, "pn2"), arg(q, "pn3"),
                    flag(arg(q, "pc1")), flag(arg(q, "pc2")), flag(arg(q, "pc3")));
            reports.execute(() -> {
                try {
                    b.update("UPDATE solicitudes_rpt SET Archivo = ?, Estado = 'C' WHERE Pdf = ?", reporte(b, pdf), pdf);
                } catch (Exception e) {
                    try {
                        b.update("UPDATE solicitudes_rpt SET Estado = 'E' WHERE Pdf = ?", pdf);
                    } catch (java.sql.SQLException ignored) {
                        // the database is gone
                    }
                }
            });
            return "OK";
        });

        b.on("/riosotoapp/php/buscarpdf.php", q -> b.list("estado", "SELECT Estado FROM solicitudes_rpt WHERE Pdf = ?", arg(q, "pdf")));
    }

    /** Purchase tables (compra[]) of the user's signatures matching the condition, with their first five comments. */
    private static String cuadros(Backend b, String condicion, String user) throws Exception {
        List<Map<String, Object>> rows = b.rows("SELECT c.Area, c.Solicitante, c.Fecha, CAST(c.Total AS VARCHAR) AS Total,"
                + " CAST(c.Numero AS VARCHAR) AS Numero, c.DocNum, c.Revision FROM cuadros_compra c"
                + " JOIN cuadro_firmas f ON f.Numero = c.Numero WHERE UPPER(f.Usuario) = UPPER(?) AND " + condicion
                + " ORDER BY c.Numero", user);
        for (Map<String, Object> row : rows) {
            List<Map<String, Object>> notas = b.rows("SELECT COALESCE(r.WhsName, k.Usuario) AS Quien, k.Comentario FROM cuadro_comentarios k"
                    + " LEFT JOIN rutas r ON r.WhsCode = k.Usuario WHERE k.Numero = ? ORDER BY k.Id LIMIT 5", Integer.valueOf(row.get("Numero").toString()));
            for (int i = 0; i < 5; i++) {
                row.put("Comentarista" + (i + 1), i < notas.size() ? notas.get(i).get("Quien") : "");
                row.put("Comentario" + (i + 1), i < notas.size() ? notas.get(i).get("Comentario") : "");
            }
        }
        return Json.under("compra", rows);
    }

    /** Work orders (ordenes[]) of the user's signatures matching the condition. */
    private static String ordenes(Backend b, String condicion, String user) throws Exception {
        return b.list("ordenes", "SELECT o.Departamento, o.Solicitante, o.DocDate, o.Maquina, o.Proyecto, o.Tipo, o.DocNum"
                + " FROM ot_por_firmar o JOIN ot_firmas f ON f.DocNum = o.DocNum WHERE UPPER(f.Usuario) = UPPER(?) AND " + condicion
                + " ORDER BY o.DocNum", user);
    }

    private static void comentar(Backend b, String tabla, String clave, int numero, String user, String comentario, String fecha, String accion)
            throws Exception {
        b.update("INSERT INTO " + tabla + " (" + clave + ", Usuario, Comentario, Fecha, Accion) VALUES (?, ?, ?, ?, ?)",
                numero, user, comentario, fecha, accion);
    }

    /** estado[]{Estado}; a signature that does not exist → 404. */
    private static String estado(Backend b, String sql, Object... args) throws Exception {
        List<Map<String, Object>> rows = b.rows(sql, args);
        if (rows.isEmpty()) throw new Backend.Fail(404, "No existe la firma");
        return Json.under("estado", rows);
    }

    private static String flag(String v) {
        return v.equalsIgnoreCase("Y") ? "Y" : "N";
    }

    // ---------- PDFs ----------

    /** The purchase table's PDF: header, quotes, signatures and comments. */
    private static byte[] cuadroPdf(Backend b, String docNum) throws Exception {
        Map<String, Object> c = b.first("SELECT Numero, DocNum, Area, Solicitante, Fecha, Total, Estado FROM cuadros_compra WHERE DocNum = ?", docNum);
        if (c == null) throw new Backend.Fail(404, "No existe el cuadro");
        Object numero = c.get("Numero");
        List<String> out = new ArrayList<>();
        out.add("Cuadro de compra " + c.get("DocNum") + " (No. " + numero + ")");
        out.add("Área: " + c.get("Area") + "    Solicitante: " + c.get("Solicitante") + "    Fecha: " + c.get("Fecha"));
        out.add("");
        for (Map<String, Object> l : b.rows("SELECT Proveedor, Descripcion, Cantidad, Precio FROM cuadro_lineas WHERE Numero = ?", numero)) {
            double precio = ((Number) l.get("Precio")).doubleValue();
            out.add(l.get("Proveedor") + " - " + l.get("Descripcion") + ": " + l.get("Cantidad") + " x " + money(precio)
                    + " = " + money(precio * ((Number) l.get("Cantidad")).intValue()));
        }
        out.add("Total: " + money(((Number) c.get("Total")).doubleValue()));
        out.add("");
        for (Map<String, Object> f : b.rows("SELECT Usuario, Estado, Fecha FROM cuadro_firmas WHERE Numero = ? ORDER BY Orden", numero)) {
            out.add("Firma " + f.get("Usuario") + ": " + f.get("Estado") + " " + f.get("Fecha"));
        }
        for (Map<String, Object> k : b.rows("SELECT Usuario, Comentario FROM cuadro_comentarios WHERE Numero = ? ORDER BY Id", numero)) {
            out.add(k.get("Usuario") + ": " + k.get("Comentario"));
        }
        return pdf(out);
    }

    /** The report a request asks for, from the documents of its client or route between its dates. */
    private static byte[] reporte(Backend b, String pdf) throws Exception {
        Map<String, Object> s = b.first("SELECT s.*, r.Descripcion, r.Lista FROM solicitudes_rpt s JOIN reportes r ON r.RPT = s.RPT WHERE s.Pdf = ?", pdf);
        LocalDate desde = dia(s.get("PF1")), hasta = dia(s.get("PF2"));
        if (desde == null || hasta == null) throw new IllegalArgumentException("fechas");
        boolean porRuta = "R".equals(s.get("Lista")), detalle = "Y".equals(s.get("PC1"));
        double minimo = s.get("PN1").toString().matches("\\d+(\\.\\d+)?") ? Double.parseDouble(s.get("PN1").toString()) : 0;
        String quien = s.get("PT1").toString();
        Object nombre = porRuta ? b.value("SELECT WhsName FROM rutas WHERE WhsCode = ?", quien)
                : b.value("SELECT CardName FROM clientes WHERE CardCode = ?", quien);
        List<String> out = new ArrayList<>();
        out.add(s.get("Descripcion").toString());
        out.add((porRuta ? "Ruta: " : "Cliente: ") + quien + " - " + (nombre == null ? "desconocido" : nombre));
        out.add("Del " + desde + " al " + hasta + "    Solicitado por " + s.get("Usuario"));
        out.add("");
        double total = 0;
        int n = 0;
        for (Map<String, Object> d : b.rows("SELECT d.PedidoUnico, d.Tipo, d.TipoDoc, d.NumDoc, d.CardCode, d.FechaEntrega, d.Total"
                + " FROM documentos d WHERE d.Estado = 'A' AND " + (porRuta ? "d.Ruta" : "d.CardCode") + " = ? ORDER BY d.FechaEntrega, d.Id", quien)) {
            LocalDate fecha = dia(d.get("FechaEntrega"));
            double valor = ((Number) d.get("Total")).doubleValue();
            if (fecha == null || fecha.isBefore(desde) || fecha.isAfter(hasta) || valor < minimo) continue;
            String tipo = "F".equals(d.get("Tipo")) ? "Factura " + d.get("NumDoc") : "Pedido " + d.get("PedidoUnico");
            out.add(tipo + "    " + (porRuta ? d.get("CardCode") + "    " : "") + fecha + "    " + money(valor));
            if (detalle) {
                for (Map<String, Object> l : b.rows("SELECT l.ItemCode, COALESCE(p.ItemName, l.ItemCode) AS ItemName, l.Cantidad, l.PrecioUnitario"
                        + " FROM documento_lineas l LEFT JOIN productos p ON p.ItemCode = l.ItemCode WHERE l.PedidoUnico = ?", d.get("PedidoUnico"))) {
                    out.add("        " + l.get("ItemCode") + " " + l.get("ItemName") + ": " + l.get("Cantidad") + " x "
                            + money(((Number) l.get("PrecioUnitario")).doubleValue()));
                }
            }
            total += valor;
            n++;
        }
        out.add("");
        out.add("Documentos: " + n + "    Total: " + money(total));
        return pdf(out);
    }

    /** y-M-d (zero-padded or not) or yyyyMMdd at the start of the value, or null. */
    private static LocalDate dia(Object v) {
        Matcher m = Pattern.compile("^\\s*(\\d{4})(?:-(\\d{1,2})-(\\d{1,2})|(\\d{2})(\\d{2}))").matcher(v == null ? "" : v.toString());
        try {
            return !m.find() ? null : m.group(2) != null ? LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)))
                    : LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(4)), Integer.parseInt(m.group(5)));
        } catch (java.time.DateTimeException e) {
            return null;
        }
    }

    private static String money(double v) {
        return String.format(Locale.ROOT, "$%,.2f", v);
    }

    /** A letter-size PDF with one line of text per entry, as many pages as it takes. */
    static byte[] pdf(List<String> lines) throws IOException {
        try (PDDocument doc = new PDDocument()) {
            PDType1Font font = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
            PDPageContentStream cs = null;
            float y = 0;
            for (String line : lines) {
                if (cs == null || y < 50) {
                    if (cs != null) {
                        cs.endText();
                        cs.close();
                    }
                    PDPage page = new PDPage(PDRectangle.LETTER);
                    doc.addPage(page);
                    cs = new PDPageContentStream(doc, page);
                    cs.beginText();
                    cs.setFont(font, 10);
                    cs.setLeading(14);
                    y = 740;
                    cs.newLineAtOffset(50, y);
                }
                cs.showText(printable(font, line));
                cs.newLine();
                y -= 14;
            }
            if (cs == null) {
                doc.addPage(new PDPage(PDRectangle.LETTER));
            } else {
                cs.endText();
                cs.close();
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            doc.save(out);
            return out.toByteArray();
        }
    }

    /** The text with every character the font cannot write as '?'. */
    private static String printable(PDType1Font font, String s) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            String c = String.valueOf(s.charAt(i));
            try {
                font.encode(c);
                out.append(c);
            } catch (IllegalArgumentException | IOException e) {
                out.append('?');
            }
        }
        return out.toString();
    }

    private Orders() {
    }
}
