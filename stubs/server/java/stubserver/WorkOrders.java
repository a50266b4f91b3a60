// Stand-in for the app's PHP backend (not a defect: the real backend can't be had).
// The WorkOrders area: its scripts, computed from the database.
package stubserver;

final class WorkOrders {
    static void register(Backend b) {
    }

    private WorkOrders() {
    }
}
