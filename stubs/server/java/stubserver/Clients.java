// Stand-in for the app's PHP backend (not a defect: the real backend can't be had).
// The Clients area: its scripts, computed from the database.
package stubserver;

final class Clients {
    static void register(Backend b) {
    }

    private Clients() {
    }
}
