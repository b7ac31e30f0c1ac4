/*
 * Tests the hash table Store and the PropertyMap loader built on it. It covers lookups after the
 * table grows, replacement of values and null keys, and equality and hash codes that ignore
 * insertion order. It also checks the string form and how a cursor reacts when a new key is added
 * during iteration. PropertyMap is fed text that mixes comment lines, blank lines, several
 * separators and a continued line.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringReader;

import org.junit.Test;

public class StoreTest
{
    @Test
    public void storeGivesBackWhatWasPut()
    {
        Store store = new Store();
        // Forty keys make the table double twice: from 16 to 32 slots when count reaches 12, and
        // from 32 to 64 when it reaches 24. Every key must still be found afterwards.
        for (int i = 0; i < 40; i++)
        {
            store.put("k" + i, new Integer(i));
        }
        assertEquals(40, store.size());
        assertEquals(new Integer(7), store.get("k7"));
        assertTrue(store.contains("k39"));
        assertFalse(store.contains("k40"));
        assertNull(store.get("k40"));
        EntrySet pairs = store.entrySet();
        assertEquals(40, pairs.size());
        int seen = 0;
        // Every pair seen through the cursor must match a lookup, and exactly 40 pairs must be
        // visited.
        for (Cursor i = pairs.iterator(); i.hasNext(); seen++)
        {
            Pair pair = (Pair) i.next();
            assertEquals(store.get(pair.getKey()), pair.getValue());
        }
        assertEquals(40, seen);
    }

    @Test
    public void propertyMapLoadsKeysAndValues() throws Exception
    {
        PropertyMap map = new PropertyMap();
        // The comment and blank lines are expected to be dropped and blanks around '=' trimmed.
        // ':' also separates, and the backslash line joins into "one two". A bare key gets an
        // empty value, and a blank separates "last".
        map.load(new StringReader("# comment = no\n\n  name = Танк\ncolor:red\nlong = one \\\n    two\nflag\nlast value"));
        assertEquals(5, map.size());
        assertEquals("Танк", map.get("name"));
        assertEquals("red", map.get("color"));
        assertEquals("one two", map.get("long"));
        assertEquals("", map.get("flag"));
        assertEquals("value", map.get("last"));
    }

    @Test
    public void putReplacesTheValueAndAcceptsNullKey()
    {
        Store store = new Store();
        // put returns null for a new key and the old value on replacement. The null key hashes to
        // 0 and counts as a second pair.
        assertNull(store.put("a", "1"));
        assertEquals("1", store.put("a", "2"));
        assertNull(store.put(null, "n"));
        assertEquals(2, store.size());
        assertEquals("2", store.get("a"));
        assertEquals("n", store.get(null));
        assertTrue(store.contains(null));
    }

    @Test
    public void tablesWithTheSamePairsAreEqual()
    {
        Store one = new Store();
        Store two = new Store();
        one.put("a", "1");
        // The two stores are built in a different order and hold a null value, yet equality and
        // hash codes must agree both ways.
        one.put("b", null);
        two.put("b", null);
        two.put("a", "1");
        assertEquals(one, two);
        assertEquals(two, one);
        assertEquals(one.hashCode(), two.hashCode());
        assertEquals(one.entrySet(), two.entrySet());
        two.put("a", "2");
        assertFalse(one.equals(two));
        Store single = new Store();
        single.put("a", "1");
        assertEquals("{a=1}", single.toString());
    }

    @Test
    public void newKeyDuringIterationStopsTheCursor()
    {
        Store store = new Store();
        store.put("a", "1");
        store.put("b", "2");
        Cursor cursor = store.entrySet().iterator();
        cursor.next();
        // Replacing a value returns before modCount changes, so the cursor keeps going. A new key
        // increments modCount, so the next call must throw IllegalArgumentException.
        store.put("a", "3");
        cursor.next();
        store.put("c", "4");
        try
        {
            cursor.next();
            fail();
        }
        catch (IllegalArgumentException expected)
        {
        }
    }
}
