// Stand-in for the app's PHP backend (not a defect: the real backend can't be had).
// The Orders area: its scripts, computed from the database.
package stubserver;

final class Orders {
    static void register(Backend b) {
    }

    private Orders() {
    }
}
