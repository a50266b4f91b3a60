// Stand-in for the app's PHP backend (not a defect: the real backend can't be had).
// The Indicators area: its scripts, computed from the database.
// Sales are the active invoices (documentos Tipo F, Estado A) dated by FechaPedido; a month's
// working days are Monday to Saturday.
package stubserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.Backend.arg;

final class Indicators {
    static void register(Backend b) {
        // Sales indicators of a route (nivel 3: its own sales, pie by product family), of a
        // supervisor (nivel 2: the seller routes of the zone, pie by route) or of the company
        // (nivel 0/1: every seller route, pie by zone). Unknown route → 404.
        b.on("/riosotoapp/php/indicadores.php", q -> indicadores(b, arg(q, "user").trim()));

        // Routes (rpt=VR) or clients (any other report) the user may pick: a seller its own, a
        // supervisor its zone's, management and admin all. nombres[]{CardCode, CardName}.
        b.on("/riosotoapp/php/buscarclientesyrutas.php", q -> {
            Map<String, Object> u = route(b, arg(q, "user"));
            if (u == null) return Json.under("nombres", new ArrayList<Map<String, Object>>());
            int nivel = ((Number) u.get("Nivel")).intValue();
            // A seller sees its own route, a supervisor its zone's, the rest every route.
            String scope = nivel >= 3 ? " AND r.WhsCode = ?" : nivel == 2 ? " AND r.Zona = ?" : "";
            Object[] args = nivel >= 3 ? new Object[] {u.get("WhsCode")} : nivel == 2 ? new Object[] {u.get("Zona")} : new Object[0];
            // VR (route indicators) and the reports that ask for a route list routes.
            if (arg(q, "rpt").equalsIgnoreCase("VR") || "R".equals(b.value("SELECT Lista FROM reportes WHERE RPT = ?", arg(q, "rpt")))) {
                return b.list("nombres", "SELECT r.WhsCode AS CardCode, r.WhsName AS CardName FROM rutas r WHERE r.Nivel = 3"
                        + scope + " ORDER BY r.WhsCode", args);
            }
            return b.list("nombres", "SELECT c.CardCode, c.CardName FROM clientes c JOIN rutas r ON r.WhsCode = c.Ruta WHERE 1 = 1"
                    + scope + " ORDER BY c.CardCode", args);
        });

        // The KPIs of a route's day; the last row also carries the day's target and sale, the
        // seller and the itinerary (attended/planned). Unknown route → 404.
        b.on("/riosotoapp/php/kpiruta.php", q -> kpiruta(b, arg(q, "user"), day(arg(q, "fecha"))));

        // Route compliance: one row per planned stop; no plan that day → 404.
        b.on("/riosotoapp/php/cumplimiento.php", q -> {
            Map<String, Object> r = known(b, arg(q, "ruta"));
            LocalDate date = day(arg(q, "fecha"));
            List<Map<String, Object>> stops = stops(b, r.get("WhsCode").toString(), date);
            if (stops.isEmpty()) throw new Backend.Fail(404, "No hay itinerario");
            double meta = metaDiaria(b, r.get("WhsCode").toString(), date);
            double venta = sum(sales(b, set(r.get("WhsCode"))), date, date);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> s : stops) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("CardCode", s.get("CardCode"));
                row.put("CardName", s.get("CardName"));
                row.put("Venta", money(((Number) s.get("Venta")).doubleValue()));
                row.put("Estado", s.get("Estado"));
                row.put("Coordenadas", "geo:" + s.get("Latitud") + "," + s.get("Longitud"));
                row.put("Comentario", s.get("Comentario"));
                row.put("MetaDiaria", money(meta));
                row.put("VentaDia", money(venta));
                out.add(row);
            }
            return Json.under("cumplimiento", out);
        });

        // Pages the app opens in a browser: the route's itinerary and its clients on the day.
        b.on("/riosotoapp/rutas_map/mapa.php", q -> mapa(b, q, false));
        b.on("/riosotoapp/rutas_map/mapa_clientes.php", q -> mapa(b, q, true));

        // The month's daily series of every seller route, and the page of the same figures.
        b.on("/riosotoapp/php/graficas.php", q -> Json.under("ventas", series(b)));
        b.on("/riosotoapp/graficas/grafica01.php", q -> {
            StringBuilder h = new StringBuilder(page("Ventas del mes " + YearMonth.now()));
            h.append("<table border=\"1\"><tr><th>DIA</th><th>VENTA_DIARIA</th><th>VENTA_ACUMULADA</th><th>VENTA_PROYECTADA</th>"
                    + "<th>META_ACUMULADA</th><th>META_DEL_MES</th></tr>\n");
            for (Map<String, Object> r : series(b)) {
                h.append("<tr>");
                for (Object v : r.values()) h.append("<td>").append(v).append("</td>");
                h.append("</tr>\n");
            }
            return h.append("</table></body></html>").toString();
        });

        // Release a route: rutas.php finds it by code (404 when unknown); liberacion.php stores the request.
        b.on("/riosotoapp/php/rutas.php", q -> {
            List<Map<String, Object>> rows = b.rows("SELECT WhsName, WhsCode FROM rutas WHERE UPPER(WhsCode) = UPPER(?)", arg(q, "cod").trim());
            if (rows.isEmpty()) throw new Backend.Fail(404, "No existe la ruta");
            return Json.under("nombres", rows);
        });
        b.on("/riosotoapp/php/liberacion.php", q -> {
            Map<String, Object> r = known(b, arg(q, "ruta"));
            if (arg(q, "motivo").trim().isEmpty()) throw new Backend.Fail(400, "Falta el motivo");
            b.update("INSERT INTO liberaciones (Ruta, Fecha, Usuario, Estado, Motivo) VALUES (?, ?, ?, ?, ?)",
                    r.get("WhsCode"), arg(q, "fecha"), arg(q, "user"), arg(q, "estado"), arg(q, "motivo"));
            return "Solicitud registrada";
        });

        // Drivers, their photos (only for a known driver) and the vehicle log.
        b.on("/riosotoapp/php/motoristas.php", q ->
                b.list("motoristas", "SELECT Ruta, Nombre, Codigo FROM motoristas ORDER BY Ruta, Codigo"));
        b.onPrefix("/riosotoapp/motoristas/", q -> {
            Matcher m = Pattern.compile("/riosotoapp/motoristas/([^/]+)\\.jpg").matcher(q.get(":path"));
            if (!m.matches() || b.value("SELECT Codigo FROM motoristas WHERE Codigo = ?", m.group(1)) == null)
                throw new Backend.Fail(404, "Sin foto");
            return Backend.image(q.get(":path"));
        });
        b.on("/riosotoapp/php/asignarvehiculo.php", q -> {
            String[] items = arg(q, "observaciones").split("','", -1);
            if (arg(q, "ruta").isEmpty() || arg(q, "placa").isEmpty() || arg(q, "km").isEmpty())
                throw new Backend.Fail(400, "Faltan datos");
            if (!arg(q, "marca").matches("[ES]")) throw new Backend.Fail(400, "Marca E o S");
            if (items.length != 15) throw new Backend.Fail(400, "La lista de revisión tiene 15 puntos");
            Object[] args = new Object[21];
            args[0] = arg(q, "user");
            args[1] = arg(q, "ruta");
            args[2] = arg(q, "placa");
            args[3] = arg(q, "km");
            args[4] = Backend.doubleArg(q, "tanque");
            args[5] = arg(q, "marca");
            System.arraycopy(items, 0, args, 6, 15);
            b.update("INSERT INTO vehiculo_bitacora (Usuario, Ruta, Placa, Km, Tanque, Marca, Item01, Item02, Item03, Item04, Item05,"
                    + " Item06, Item07, Item08, Item09, Item10, Item11, Item12, Item13, Item14, Item15)"
                    + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", args);
            return "Guardado";
        });

        // Stock of every product.
        b.on("/riosotoapp/php/statusstock.php", q ->
                b.list("statusstock", "SELECT ItemCode, ItemName, OnHand, CodeBars FROM productos ORDER BY ItemCode"));

        // Equipment inventory: a client's equipment, then one stored row per piece.
        b.on("/riosotoapp/php/equipos.php", q -> b.list("equipos",
                "SELECT EqCodigo, EqContrato, EqFecha FROM equipos_cliente WHERE CardCode = UPPER(?) ORDER BY EqCodigo", arg(q, "cod").trim()));
        b.on("/riosotoapp/php/inventario.php", q -> {
            if (b.value("SELECT EqCodigo FROM equipos_cliente WHERE EqCodigo = ? AND CardCode = UPPER(?)",
                    arg(q, "codEquipo"), arg(q, "codCliente")) == null) throw new Backend.Fail(404, "El equipo no es del cliente");
            b.update("INSERT INTO inventario_equipos (CodVendedor, CodCliente, CodEquipo, Fecha, Verificado) VALUES (?, UPPER(?), ?, ?, ?)",
                    arg(q, "codVendedor"), arg(q, "codCliente"), arg(q, "codEquipo"), arg(q, "Fecha"), Backend.intArg(q, "Verificado"));
            return "Guardado";
        });

        // Physical count: a product by internal code (barra=0) or by barcode (cod=0); 404 when unknown.
        b.on("/riosotoapp/php/codproductos.php", q -> {
            boolean byCode = !arg(q, "cod").trim().equals("0");
            List<Map<String, Object>> rows = b.rows("SELECT ItemCode, CodeBars, ItemName FROM productos WHERE "
                    + (byCode ? "UPPER(ItemCode) = UPPER(?)" : "CodeBars = ?"), (byCode ? arg(q, "cod") : arg(q, "barra")).trim());
            if (rows.isEmpty()) throw new Backend.Fail(404, "No existe el producto");
            return Json.under("producto", rows);
        });
        b.on("/riosotoapp/php/inventariofisico.php", q -> {
            if (b.value("SELECT ItemCode FROM productos WHERE ItemCode = ?", arg(q, "codProducto")) == null)
                throw new Backend.Fail(404, "No existe el producto");
            if (!arg(q, "Cantidad").trim().matches("\\d+(\\.\\d+)?")) throw new Backend.Fail(400, "Cantidad inválida");
            b.update("INSERT INTO inventario_fisico (CodVendedor, CodCliente, CodProducto, Cantidad, Fecha) VALUES (?, ?, ?, ?, ?)",
                    arg(q, "codVendedor"), arg(q, "codCliente"), arg(q, "codProducto"), Backend.doubleArg(q, "Cantidad"), arg(q, "Fecha"));
            return "Guardado";
        });
    }

    // ---------- sales indicators ----------

    private static String indicadores(Backend b, String user) throws Exception {
        Map<String, Object> u = known(b, user);
        int nivel = ((Number) u.get("Nivel")).intValue();
        List<Map<String, Object>> routes = nivel >= 3 ? b.rows("SELECT WhsCode, Zona FROM rutas WHERE WhsCode = ?", u.get("WhsCode"))
                : nivel == 2 ? b.rows("SELECT WhsCode, Zona FROM rutas WHERE Nivel = 3 AND Zona = ?", u.get("Zona"))
                : b.rows("SELECT WhsCode, Zona FROM rutas WHERE Nivel = 3");
        Set<String> codes = new HashSet<>();
        Map<String, String> zonaOf = new HashMap<>();
        for (Map<String, Object> r : routes) {
            codes.add(r.get("WhsCode").toString());
            zonaOf.put(r.get("WhsCode").toString(), r.get("Zona").toString());
        }
        LocalDate today = LocalDate.now();
        LocalDate first = today.withDayOfMonth(1);
        List<Map<String, Object>> sales = sales(b, codes);
        double acumulada = sum(sales, first, today);
        LocalDate lastYear = first.minusYears(1);
        double anterior = sum(sales, lastYear, lastYear.withDayOfMonth(lastYear.lengthOfMonth()));
        double meta = 0;
        for (String code : codes) meta += meta(b, code, YearMonth.from(today));
        int habiles = habiles(today.withDayOfMonth(today.lengthOfMonth()));
        int transcurridos = Math.max(1, habiles(today));
        double promedio = acumulada / transcurridos;
        double proyeccion = promedio * habiles;

        // The pie: the month's sales by family (one route), by route (a zone) or by zone (all).
        Map<String, Double> slices = new LinkedHashMap<>();
        Map<String, List<Object[]>> lines = nivel >= 3 ? familyLines(b) : null;
        for (Map<String, Object> s : sales) {
            LocalDate d = (LocalDate) s.get("Dia");
            if (d.isBefore(first) || d.isAfter(today)) continue;
            double total = ((Number) s.get("Total")).doubleValue();
            if (nivel == 2) {
                slices.merge(s.get("Ruta").toString(), total, Double::sum);
            } else if (nivel < 2) {
                slices.merge("Zona " + zonaOf.get(s.get("Ruta").toString()), total, Double::sum);
            } else {
                // An invoice's total is shared among its families by the weight of its lines.
                List<Object[]> ls = lines.get(s.get("PedidoUnico").toString());
                double weight = 0;
                if (ls != null) for (Object[] l : ls) weight += (Double) l[1];
                if (weight <= 0) {
                    slices.merge("Sin detalle", total, Double::sum);
                } else {
                    for (Object[] l : ls) slices.merge((String) l[0], total * (Double) l[1] / weight, Double::sum);
                }
            }
        }
        if (slices.isEmpty()) slices.put("", 0.0);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map.Entry<String, Double> e : slices.entrySet()) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("AlcanceMeta", money(meta > 0 ? acumulada / meta * 100 : 0));
            row.put("AlcanceAnterior", money(anterior > 0 ? proyeccion / anterior * 100 : 0));
            row.put("PromedioDiario", money(promedio));
            row.put("TotalVentas", money(proyeccion));
            row.put("Proyeccion", money(meta));
            row.put("VentaAcumulada", money(acumulada));
            row.put("DiaHabil", habiles(today) + "/" + habiles);
            row.put("VentaAnterior", money(anterior));
            row.put("Ventas", money(e.getValue()));
            row.put("Zona", e.getKey());
            out.add(row);
        }
        return Json.under("datos", out);
    }

    /** PedidoUnico → its lines as {family, amount}. */
    private static Map<String, List<Object[]>> familyLines(Backend b) throws Exception {
        Map<String, List<Object[]>> out = new HashMap<>();
        for (Map<String, Object> l : b.rows("SELECT l.PedidoUnico, COALESCE(f.Nombre, p.U_TipoProd, 'Sin familia') AS Familia,"
                + " CAST(l.Cantidad * l.PrecioUnitario AS DOUBLE) AS Monto FROM documento_lineas l"
                + " LEFT JOIN productos p ON p.ItemCode = l.ItemCode LEFT JOIN familias_producto f ON f.U_TipoProd = p.U_TipoProd")) {
            out.computeIfAbsent(l.get("PedidoUnico").toString(), k -> new ArrayList<>())
                    .add(new Object[] {l.get("Familia").toString(), ((Number) l.get("Monto")).doubleValue()});
        }
        return out;
    }

    // ---------- route KPIs and compliance ----------

    private static String kpiruta(Backend b, String ruta, LocalDate date) throws Exception {
        Map<String, Object> r = known(b, ruta);
        String code = r.get("WhsCode").toString();
        List<Map<String, Object>> stops = stops(b, code, date);
        int atendidos = 0, visitados = 0, conFactura = 0;
        for (Map<String, Object> s : stops) {
            if (s.get("Estado").equals("Atendido")) atendidos++;
            if (s.get("Estado").equals("Atendido") || s.get("Estado").equals("Visitado")) visitados++;
            if (((Number) s.get("Venta")).doubleValue() > 0) conFactura++;
        }
        List<Map<String, Object>> sales = sales(b, set(code));
        double venta = sum(sales, date, date);
        double metaDia = metaDiaria(b, code, date);
        // Planned clients (any day) invoiced from the month's first day to the date.
        Set<String> planned = new HashSet<>();
        for (Map<String, Object> p : b.rows("SELECT DISTINCT CardCode FROM itinerarios WHERE Ruta = ?", code))
            planned.add(p.get("CardCode").toString());
        Set<String> invoiced = new HashSet<>();
        for (Map<String, Object> s : sales) {
            LocalDate d = (LocalDate) s.get("Dia");
            if (!d.isBefore(date.withDayOfMonth(1)) && !d.isAfter(date) && planned.contains(s.get("CardCode").toString()))
                invoiced.add(s.get("CardCode").toString());
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> k : b.rows("SELECT Clave, Tipo FROM kpis WHERE Activo = 1 ORDER BY Orden")) {
            String formula;
            double pct;
            switch (k.get("Clave").toString()) {
                case "CUMPLIMIENTO": formula = atendidos + "/" + stops.size(); pct = ratio(atendidos, stops.size()); break;
                case "VENTA": formula = fmt(venta) + " / " + fmt(metaDia); pct = ratio(venta, metaDia); break;
                case "EFECTIVIDAD": formula = conFactura + "/" + visitados; pct = ratio(conFactura, visitados); break;
                case "COBERTURA": formula = invoiced.size() + "/" + planned.size(); pct = ratio(invoiced.size(), planned.size()); break;
                default: continue;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("Tipo", k.get("Tipo"));
            row.put("Formula", formula);
            row.put("Porcentaje", money(pct));
            row.put("MetaDiaria", money(metaDia));
            row.put("VentaDia", money(venta));
            row.put("Vendedor", r.get("WhsName"));
            row.put("Itinerario", atendidos + "/" + stops.size());
            out.add(row);
        }
        if (out.isEmpty()) throw new Backend.Fail(404, "Sin indicadores");
        return Json.under("kpiruta", out);
    }

    /** The route's planned stops of the day with their sale, state (Atendido: an active document
     *  that day; Visitado: a visit without one; else Pendiente today or later, No atendido before)
     *  and comment. */
    private static List<Map<String, Object>> stops(Backend b, String ruta, LocalDate date) throws Exception {
        List<Map<String, Object>> plan = b.rows("SELECT i.CardCode, COALESCE(c.CardName, i.CardCode) AS CardName, i.Latitud, i.Longitud"
                + " FROM itinerarios i LEFT JOIN clientes c ON c.CardCode = i.CardCode"
                + " WHERE i.Ruta = ? AND i.DiaSemana IN (0, ?) ORDER BY i.Orden, i.CardCode", ruta, date.getDayOfWeek().getValue());
        Map<String, Double> venta = new HashMap<>();
        Set<String> conDocumento = new HashSet<>();
        for (Map<String, Object> d : b.rows("SELECT CardCode, Tipo, Total, FechaPedido, FechaEntrega FROM documentos"
                + " WHERE Ruta = ? AND Estado = 'A'", ruta)) {
            if (!date.equals(day(String.valueOf(d.get("FechaPedido")), day(String.valueOf(d.get("FechaEntrega")), null)))) continue;
            conDocumento.add(d.get("CardCode").toString());
            if ("F".equals(d.get("Tipo"))) venta.merge(d.get("CardCode").toString(), ((Number) d.get("Total")).doubleValue(), Double::sum);
        }
        Map<String, String> visita = new HashMap<>();
        for (Map<String, Object> v : b.rows("SELECT CardCode, Comentario FROM visitas_ruta WHERE Ruta = ? AND Fecha = ? ORDER BY Id", ruta, date))
            visita.put(v.get("CardCode").toString(), v.get("Comentario").toString());
        List<Map<String, Object>> out = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (Map<String, Object> p : plan) {
            String card = p.get("CardCode").toString();
            if (!seen.add(card)) continue;
            Map<String, Object> s = new LinkedHashMap<>(p);
            s.put("Venta", venta.getOrDefault(card, 0.0));
            s.put("Estado", conDocumento.contains(card) ? "Atendido" : visita.containsKey(card) ? "Visitado"
                    : date.isBefore(LocalDate.now()) ? "No atendido" : "Pendiente");
            s.put("Comentario", visita.getOrDefault(card, ""));
            out.add(s);
        }
        return out;
    }

    private static String mapa(Backend b, Map<String, String> q, boolean clientes) throws Exception {
        Map<String, Object> r = known(b, arg(q, "ruta"));
        LocalDate date = day(arg(q, "fecha"));
        StringBuilder h = new StringBuilder(page((clientes ? "Clientes de la ruta " : "Itinerario de la ruta ") + r.get("WhsCode") + " " + date));
        h.append("<ol>\n");
        for (Map<String, Object> s : stops(b, r.get("WhsCode").toString(), date)) {
            h.append("<li data-lat=\"").append(s.get("Latitud")).append("\" data-lng=\"").append(s.get("Longitud")).append("\">")
                    .append(esc(s.get("CardCode") + " " + s.get("CardName"))).append(" (").append(s.get("Latitud")).append(", ")
                    .append(s.get("Longitud")).append(")");
            if (clientes) h.append(" ").append(esc(s.get("Estado").toString())).append(" ").append(fmt(((Number) s.get("Venta")).doubleValue()));
            h.append("</li>\n");
        }
        return h.append("</ol></body></html>").toString();
    }

    // ---------- charts ----------

    /** Every day of this month: the day's sale, the month's sale so far, the projected close as of
     *  that day, the target so far and the month's target (every seller route). */
    private static List<Map<String, Object>> series(Backend b) throws Exception {
        Set<String> codes = new HashSet<>();
        for (Map<String, Object> r : b.rows("SELECT WhsCode FROM rutas WHERE Nivel = 3")) codes.add(r.get("WhsCode").toString());
        LocalDate today = LocalDate.now();
        YearMonth month = YearMonth.from(today);
        double meta = 0;
        for (String code : codes) meta += meta(b, code, month);
        List<Map<String, Object>> sales = sales(b, codes);
        int total = habiles(month.atEndOfMonth());
        List<Map<String, Object>> out = new ArrayList<>();
        double acumulada = 0;
        for (int d = 1; d <= month.lengthOfMonth(); d++) {
            LocalDate day = month.atDay(d);
            double diaria = day.isAfter(today) ? 0 : sum(sales, day, day);
            acumulada += diaria;
            LocalDate upTo = day.isAfter(today) ? today : day;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("DIA", d);
            row.put("VENTA_DIARIA", money(diaria));
            row.put("VENTA_ACUMULADA", money(acumulada));
            row.put("VENTA_PROYECTADA", money(acumulada / Math.max(1, habiles(upTo)) * total));
            row.put("META_ACUMULADA", money(total > 0 ? meta * habiles(day) / total : 0));
            row.put("META_DEL_MES", money(meta));
            out.add(row);
        }
        return out;
    }

    // ---------- helpers ----------

    /** The route, any case; null when unknown. */
    private static Map<String, Object> route(Backend b, String code) throws Exception {
        return b.first("SELECT WhsCode, WhsName, Nivel, Zona FROM rutas WHERE UPPER(WhsCode) = UPPER(?)", code.trim());
    }

    private static Map<String, Object> known(Backend b, String code) throws Exception {
        Map<String, Object> r = route(b, code);
        if (r == null) throw new Backend.Fail(404, "No existe la ruta");
        return r;
    }

    /** Active invoices of these routes: PedidoUnico, Ruta, CardCode, Total and Dia (a LocalDate:
     *  FechaPedido, or FechaEntrega when that is no date). */
    private static List<Map<String, Object>> sales(Backend b, Set<String> routes) throws Exception {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> d : b.rows("SELECT PedidoUnico, Ruta, CardCode, Total, FechaPedido, FechaEntrega FROM documentos"
                + " WHERE Tipo = 'F' AND Estado = 'A'")) {
            LocalDate dia = day(String.valueOf(d.get("FechaPedido")), day(String.valueOf(d.get("FechaEntrega")), null));
            if (dia == null || !routes.contains(d.get("Ruta").toString())) continue;
            d.put("Dia", dia);
            out.add(d);
        }
        return out;
    }

    private static double sum(List<Map<String, Object>> sales, LocalDate from, LocalDate to) {
        double s = 0;
        for (Map<String, Object> d : sales) {
            LocalDate dia = (LocalDate) d.get("Dia");
            if (!dia.isBefore(from) && !dia.isAfter(to)) s += ((Number) d.get("Total")).doubleValue();
        }
        return s;
    }

    private static double meta(Backend b, String ruta, YearMonth month) throws Exception {
        Object v = b.value("SELECT Meta FROM metas WHERE Ruta = ? AND Anio = ? AND Mes = ?", ruta, month.getYear(), month.getMonthValue());
        return v == null ? 0 : ((Number) v).doubleValue();
    }

    /** The month's target shared evenly among its working days. */
    private static double metaDiaria(Backend b, String ruta, LocalDate date) throws Exception {
        int total = habiles(date.withDayOfMonth(date.lengthOfMonth()));
        return total == 0 ? 0 : meta(b, ruta, YearMonth.from(date)) / total;
    }

    /** Working days (Monday to Saturday) from the month's first day to this day. */
    static int habiles(LocalDate upTo) {
        int n = 0;
        for (LocalDate d = upTo.withDayOfMonth(1); !d.isAfter(upTo); d = d.plusDays(1))
            if (d.getDayOfWeek() != DayOfWeek.SUNDAY) n++;
        return n;
    }

    private static final Pattern YMD = Pattern.compile("^\\s*(\\d{4})\\D(\\d{1,2})\\D(\\d{1,2})");
    private static final Pattern DMY = Pattern.compile("^\\s*(\\d{1,2})/(\\d{1,2})/(\\d{4})");

    /** A date as the app writes them (2024-3-5, 2024-3-5-9:7:3, 05/03/2024); fallback otherwise. */
    static LocalDate day(String s, LocalDate fallback) {
        try {
            Matcher m = YMD.matcher(s);
            if (m.find()) return LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
            m = DMY.matcher(s);
            if (m.find()) return LocalDate.of(Integer.parseInt(m.group(3)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(1)));
        } catch (java.time.DateTimeException e) {
            // not a date
        }
        return fallback;
    }

    /** The date asked for; a missing or unreadable one is a bad request. */
    private static LocalDate day(String s) {
        LocalDate d = day(s, null);
        if (d == null) throw new Backend.Fail(400, "Fecha inválida");
        return d;
    }

    private static Set<String> set(Object code) {
        Set<String> s = new HashSet<>();
        s.add(code.toString());
        return s;
    }

    private static double ratio(double part, double whole) {
        return whole > 0 ? part / whole * 100 : 0;
    }

    private static BigDecimal money(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP);
    }

    private static String fmt(double v) {
        return String.format(java.util.Locale.US, "%,.2f", v);
    }

    private static String page(String title) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>\n";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private Indicators() {
    }
}
