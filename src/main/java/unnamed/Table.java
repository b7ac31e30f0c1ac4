package unnamed;

/**
 * Interface for a table.
 */
public interface Table {

    /**
     * Get the size of the table.
     * @return  Size of table
     */
    int size();

    /**
     * Check if the table contains key k.
     * @param  k Key to test
     * @return If the table contains k
     */
    boolean contains(Object k);

    /**
     * Get the value of key k in table.
     * @param  k Key to grab
     * @return   Value of key
     */
    Object get(Object k);

}
