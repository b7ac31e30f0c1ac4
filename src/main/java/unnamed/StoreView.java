/*
 * Presents a Store's entries as a collection view, reading iteration, membership and size from the
 * Store it holds.
 */
package unnamed;

/**
 * Internal view of Store on entries.
 */
final class StoreView extends AbstractView {
    private final Store store;

    private StoreView(Store store, byte b) {
        this.store = store;
    }

    @Override
    public Cursor iterator() {
        return new StoreCursor(store);
    }

    @Override
    public boolean contains(Object o) {
        if (!(o instanceof Pair)) {
            return false;
        }

        Pair that = (Pair) o;
        Node realNode;
        // A pair counts only if its key finds a node and that node equals the pair, so a matching
        // key with another value gives false.
        if ((realNode = store.getNode(that.getKey())) != null && realNode.equals(that)) {
            return true;
        }

        return false;
    }

    @Override
    public int size() {
        // Reads the store's count directly, so size follows later store changes.
        return store.count;
    }

    StoreView(Store store) {
        this(store, (byte) 0);
    }

}
