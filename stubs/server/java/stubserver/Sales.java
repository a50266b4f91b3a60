// Stand-in for the app's PHP backend (not a defect: the real backend can't be had).
// The Sales area: its scripts, computed from the database.
package stubserver;

import static stubserver.Backend.arg;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Sales {
    /** One line of envio.php's con text: "SELECT code,qty,price", read as data, never executed. */
    private static final Pattern LINE = Pattern.compile("SELECT\\s+([^,\\s]+)\\s*,\\s*([-+]?\\d+)\\s*,\\s*([-+]?[\\d.]+(?:[eE][-+]?\\d+)?)",
            Pattern.CASE_INSENSITIVE);
    private static final double IVA = 1.13;

    static void register(Backend b) {
        // Product grid of the order screen: one cell per product type that has products.
        b.on("/riosotoapp/php/productospedidos.php", q -> grid(b, q, false));
        // Product grid of the invoicing screen; returns (D) list the types that may be returned.
        b.on("/riosotoapp/php/tipodocumento.php", q -> grid(b, q, "D".equals(arg(q, "doc"))));

        // The flavours of a product type with prices, packing, stock and bonus. tipoDoc R (crédito
        // fiscal) and N (nota de crédito) get the prices without IVA, as the app adds it.
        b.on("/riosotoapp/php/pedido.php", q -> {
            String tipoDoc = arg(q, "tipoDoc");
            boolean sinIva = "R".equals(tipoDoc) || "N".equals(tipoDoc);
            List<Map<String, Object>> rows = b.rows("SELECT ItemCode, Sabor, ItemName, Precio, Embalaje, OnHand AS Disponible, Bono, BonoUnd, "
                    + "Volumen, PrecioMayoreo, PrecioRuta FROM productos WHERE U_TipoProd = ? ORDER BY ItemCode", arg(q, "tipoPro"));
            if (sinIva) {
                for (Map<String, Object> r : rows)
                    for (String k : new String[] {"Precio", "PrecioMayoreo", "PrecioRuta"})
                        r.put(k, Math.round(((Number) r.get(k)).doubleValue() / IVA * 10000) / 10000.0);
            }
            return Json.under("productos_clientes", rows);
        });

        // Next number of the route's active series of a type (F, C, N).
        b.on("/riosotoapp/php/numsigte.php", q -> b.list("num",
                "SELECT GREATEST(s.NumInicial, COALESCE((SELECT MAX(CAST(d.NumDoc AS INT)) FROM documentos d WHERE d.Ruta = s.Ruta "
                        + "AND d.TipoDoc = s.Tipo AND d.Series = CAST(s.Series AS VARCHAR)), 0) + 1) AS Num_Siguiente, "
                        + "s.NumFinal AS Num_Final, s.SeriePrincipal, s.Series FROM series s WHERE s.Ruta = ? AND s.Tipo = ? AND s.Estado = 'A' "
                        + "ORDER BY s.Series", arg(q, "ruta"), arg(q, "tipo")));

        // Synchronisation request; SR activates the route's received series.
        b.on("/riosotoapp/php/sincronizar.php", q -> {
            b.update("INSERT INTO sincronizaciones (Ruta, Tipo, Fecha, Estado) VALUES (?, ?, ?, ?)",
                    arg(q, "user"), arg(q, "tipo"), arg(q, "fecha"), arg(q, "estado"));
            if ("SR".equals(arg(q, "tipo")))
                b.update("UPDATE series SET Estado = 'A' WHERE Ruta = ? AND Estado = 'P'", arg(q, "user"));
            return null;
        });

        b.on("/riosotoapp/php/tiposdescuentos.php", q -> b.list("tipos", "SELECT Tipo FROM tipos_descuento ORDER BY Orden"));

        // Open credit documents of a client with its credit line and balance.
        b.on("/riosotoapp/php/saldos_clientes.php", q -> {
            String cliente = arg(q, "cliente").toUpperCase();
            List<Map<String, Object>> rows = b.rows("SELECT c.CardName, COALESCE(cr.CreditLine, 0) AS CreditLine, d.NumDoc AS NumAtCard, d.TipoDoc AS Tipo, "
                    + "d.FechaEntrega AS DocDate, d.Total AS DocTotal, d.PaidToDate, d.Total - d.PaidToDate AS Saldo FROM documentos d "
                    + "JOIN clientes c ON c.CardCode = d.CardCode LEFT JOIN creditos cr ON cr.CardCode = d.CardCode "
                    + "WHERE d.CardCode = ? AND d.Tipo = 'F' AND d.TipoDoc IN ('F', 'C') AND d.Pago = '4' AND d.Estado = 'A' "
                    + "AND d.Total - d.PaidToDate > 0.005 ORDER BY d.Id", cliente);
            double balance = 0;
            for (Map<String, Object> r : rows) balance += ((Number) r.get("Saldo")).doubleValue();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> r : rows) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("CardName", r.get("CardName"));
                m.put("CreditLine", r.get("CreditLine"));
                m.put("Balance", Math.round(balance * 100) / 100.0);
                m.put("NumAtCard", r.get("NumAtCard"));
                m.put("Tipo", r.get("Tipo"));
                m.put("FormaPago", "Crédito");
                String f = String.valueOf(r.get("DocDate"));
                m.put("DocDate", f.matches("\\d{8}") ? f.substring(6) + "/" + f.substring(4, 6) + "/" + f.substring(0, 4) : f);
                m.put("DocTotal", r.get("DocTotal"));
                m.put("PaidToDate", r.get("PaidToDate"));
                m.put("Saldo", Math.round(((Number) r.get("Saldo")).doubleValue() * 100) / 100.0);
                out.add(m);
            }
            return Json.under("saldos", out);
        });

        // Home-delivery details, sent before the order they belong to.
        b.on("/riosotoapp/php/infodomicilio.php", q -> {
            b.update("INSERT INTO domicilios (Num, Nombre, Telefono, Direccion, Comentario) VALUES (?, ?, ?, ?, ?)",
                    arg(q, "num"), arg(q, "name"), arg(q, "tel"), arg(q, "dir"), arg(q, "comentario"));
            return null;
        });

        b.on("/riosotoapp/php/envio.php", q -> envio(b, q));

        // A void request: an existing document of the route, or a spoiled number of its series.
        b.on("/riosotoapp/php/facnulas.php", q -> {
            String ruta = arg(q, "user"), tipoDoc = arg(q, "tipodoc"), num = arg(q, "doc").trim();
            boolean existe = count(b, "SELECT COUNT(*) FROM documentos WHERE Ruta = ? AND Tipo = 'F' AND TipoDoc = ? AND NumDoc = ? AND Estado = 'A'",
                    ruta, tipoDoc, num) > 0;
            boolean enSerie = num.matches("\\d{1,9}") && count(b, "SELECT COUNT(*) FROM series WHERE Ruta = ? AND Tipo = ? AND ? BETWEEN NumInicial AND NumFinal "
                    + "AND NOT EXISTS (SELECT 1 FROM documentos WHERE Ruta = ? AND Tipo = 'F' AND TipoDoc = ? AND NumDoc = ?)",
                    ruta, tipoDoc, Integer.parseInt(num), ruta, tipoDoc, num) > 0;
            if (!existe && !enSerie) throw new Backend.Fail(404, "Documento no encontrado");
            b.update("INSERT INTO anulaciones (Ruta, TipoDoc, NumDoc, Fecha) VALUES (?, ?, ?, ?)", ruta, tipoDoc, num, arg(q, "fecha"));
            return null;
        });

        // Applies the pending void requests of a number: the document is marked void and its stock
        // returns; a spoiled number is kept as a void document so the series goes past it.
        b.on("/riosotoapp/php/documentos.php", q -> {
            String num = arg(q, "unico").trim();
            List<Map<String, Object>> pend = b.rows("SELECT Id, Ruta, TipoDoc, Fecha FROM anulaciones WHERE NumDoc = ? AND Estado = 'P'", num);
            if (pend.isEmpty()) throw new Backend.Fail(404, "Sin solicitud de anulación");
            for (Map<String, Object> a : pend) {
                Map<String, Object> doc = b.first("SELECT PedidoUnico FROM documentos WHERE Ruta = ? AND Tipo = 'F' AND TipoDoc = ? AND NumDoc = ? AND Estado = 'A'",
                        a.get("Ruta"), a.get("TipoDoc"), num);
                if (doc != null) {
                    String signo = "D".equals(a.get("TipoDoc")) ? "-" : "+";
                    b.update("UPDATE productos p SET OnHand = OnHand " + signo + " COALESCE((SELECT SUM(l.Cantidad) FROM documento_lineas l "
                            + "WHERE l.PedidoUnico = ? AND l.ItemCode = p.ItemCode), 0)", doc.get("PedidoUnico"));
                    b.update("UPDATE documentos SET Estado = 'N' WHERE PedidoUnico = ?", doc.get("PedidoUnico"));
                } else {
                    Map<String, Object> s = b.first("SELECT Series, SeriePrincipal FROM series WHERE Ruta = ? AND Tipo = ? ORDER BY Estado, Series",
                            a.get("Ruta"), a.get("TipoDoc"));
                    b.update("INSERT INTO documentos (PedidoUnico, Ruta, CardCode, Tipo, TipoDoc, NumDoc, FechaPedido, Estado, Series, SeriePrincipal) "
                            + "VALUES (?, ?, '99999999', 'F', ?, ?, ?, 'N', ?, ?)", "N" + a.get("Id"), a.get("Ruta"), a.get("TipoDoc"), num, a.get("Fecha"),
                            s == null ? "" : String.valueOf(s.get("Series")), s == null ? "" : s.get("SeriePrincipal"));
                }
                b.update("UPDATE anulaciones SET Estado = ? WHERE Id = ?", arg(q, "estado").isEmpty() ? "A" : arg(q, "estado"), a.get("Id"));
            }
            return null;
        });
    }

    private static Object grid(Backend b, Map<String, String> q, boolean devolucion) throws Exception {
        String base = Backend.base(q);
        return b.list("producto", "SELECT CONCAT(?, t.UrlImagen1) AS UrlImagen1, CONCAT(?, t.UrlImagen2) AS UrlImagen2, t.U_TipoProd "
                + "FROM tipos_producto t WHERE EXISTS (SELECT 1 FROM productos p WHERE p.U_TipoProd = t.U_TipoProd) "
                + "AND (? = FALSE OR t.Devolucion = 1) ORDER BY t.Orden", base, base, devolucion);
    }

    /** Stores an order (P, V) or a document (F with tipodoc F/C/N/D) and its lines; lowers the stock
     *  (a return raises it). A line over the stock refuses the whole document: xError 1 per line. */
    private static Object envio(Backend b, Map<String, String> q) throws Exception {
        String unico = arg(q, "unico").trim(), tipo = arg(q, "tipo").trim();
        String tipoDoc = "F".equals(tipo) ? nulo(arg(q, "tipodoc")) : tipo;
        List<String[]> lineas = new ArrayList<>();
        Matcher m = LINE.matcher(arg(q, "con"));
        while (m.find()) lineas.add(new String[] {m.group(1), m.group(2), m.group(3)});
        if (unico.isEmpty() || tipo.isEmpty() || lineas.isEmpty()) throw new Backend.Fail(400, "Documento incompleto");
        List<Map<String, Object>> out = new ArrayList<>();
        if (b.first("SELECT 1 FROM documentos WHERE PedidoUnico = ?", unico) != null) {
            out.add(ingreso(0, "Documento " + unico + " ya ingresado"));
            return Json.under("ingreso", out);
        }
        boolean devolucion = "D".equals(tipoDoc);
        Map<String, Integer> porProducto = new LinkedHashMap<>();
        double suma = 0;
        for (String[] l : lineas) {
            porProducto.merge(l[0], Integer.parseInt(l[1]), Integer::sum);
            suma += Integer.parseInt(l[1]) * Double.parseDouble(l[2]);
        }
        for (Map.Entry<String, Integer> e : porProducto.entrySet()) {
            Map<String, Object> p = b.first("SELECT ItemName, OnHand FROM productos WHERE ItemCode = ?", e.getKey());
            if (p == null) out.add(ingreso(1, e.getKey() + " no existe"));
            else if (!devolucion && e.getValue() > ((Number) p.get("OnHand")).doubleValue())
                out.add(ingreso(1, e.getKey() + " " + p.get("ItemName") + ": pedido " + e.getValue() + ", disponible "
                        + Math.round(((Number) p.get("OnHand")).doubleValue())));
        }
        if (!out.isEmpty()) return Json.under("ingreso", out);
        double total = "F".equals(tipo) ? numero(arg(q, "total")) : Math.round(suma * 100) / 100.0;
        b.update("INSERT INTO documentos (PedidoUnico, Ruta, CardCode, Tipo, TipoDoc, NumDoc, Total, FechaEntrega, FechaPedido, Series, SeriePrincipal, "
                        + "Pago, Descuento, TipoDescuento, Retencion, Longitud, Latitud, Direccion) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                unico, arg(q, "ruta"), arg(q, "cliente").toUpperCase(), tipo, tipoDoc, nulo(arg(q, "numdoc")), total, nulo(arg(q, "fechaentrega")),
                arg(q, "fechapedido"), nulo(arg(q, "series")), nulo(arg(q, "principal")), arg(q, "pago"), numero(arg(q, "descuento")),
                nulo(arg(q, "tipodescuento")), numero(arg(q, "retencion")), nulo(arg(q, "longitud")), nulo(arg(q, "latitud")), arg(q, "dir"));
        for (String[] l : lineas)
            b.update("INSERT INTO documento_lineas (PedidoUnico, ItemCode, Cantidad, PrecioUnitario) VALUES (?, ?, ?, ?)",
                    unico, l[0], Integer.parseInt(l[1]), Double.parseDouble(l[2]));
        for (Map.Entry<String, Integer> e : porProducto.entrySet())
            b.update("UPDATE productos SET OnHand = OnHand " + (devolucion ? "+" : "-") + " ? WHERE ItemCode = ?", e.getValue(), e.getKey());
        out.add(ingreso(0, "Documento " + unico + " ingresado"));
        return Json.under("ingreso", out);
    }

    private static long count(Backend b, String sql, Object... args) throws Exception {
        return ((Number) b.value(sql, args)).longValue();
    }

    private static Map<String, Object> ingreso(int error, String mensaje) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("xError", error);
        r.put("xMensaje", mensaje);
        return r;
    }

    /** The app writes a missing value as the text "null". */
    private static String nulo(String v) {
        return "null".equals(v.trim()) ? "" : v.trim();
    }

    /** A number as the app formats it ("1,234.50"). */
    private static double numero(String v) {
        try {
            return Double.parseDouble(v.replace(",", "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private Sales() {
    }
}
