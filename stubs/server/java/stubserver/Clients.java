// Stand-in for the app's PHP backend (not a defect: the real backend can't be had).
// The Clients area: its scripts, computed from the database.
package stubserver;

import static stubserver.Backend.arg;

final class Clients {
    static void register(Backend b) {
        // A route's clients, for the pick lists.
        b.on("/riosotoapp/php/buscador.php", q -> b.list("nombres",
                "SELECT CardCode, CardName FROM clientes WHERE Ruta = ? ORDER BY CardName", arg(q, "user")));
        // One client of the route by its code (empty list when it is not there).
        b.on("/riosotoapp/php/cliente.php", q -> b.list("nombres",
                "SELECT CardName, CardCode, GroupNum, Dcto FROM clientes WHERE Ruta = ? AND CardCode = ?",
                arg(q, "user"), arg(q, "cod").toUpperCase()));
    }

    private Clients() {
    }
}
