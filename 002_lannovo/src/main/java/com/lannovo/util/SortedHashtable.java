package com.lannovo.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * A Hashtable that also keeps its keys in sorted order.
 * 
 */
public class SortedHashtable<K extends Comparable<?>, V> extends Hashtable<K, V> {

	private static final long serialVersionUID = 3546879725812033149L;
	private Vector<K> sortedKeys = new Vector<K>();

	/**
	 * Clears both the hashtable and the sorted key list.
	 * 
	 */
	public synchronized void clear() throws UnsupportedOperationException {
		super.clear();
		sortedKeys.clear();
	}

	/**
	 * Remove the specified item from the hashtable and sorted ref
	 */
	public synchronized V remove(Object key) {
		sortedKeys.remove(key);
		return super.remove(key);
	}

	/**
	 * New keys are inserted into the sorted key list at their ordered position.
	 * If a key is mutated after insertion, the key list is no longer guaranteed
	 * to be sorted.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public synchronized V put(K key, V value) throws NullPointerException {
		V toReturn = super.put(key, value);
		// Hashtable rejects null values, so a null result means the key was new; only then is it
		// added to the sorted list, which keeps it free of duplicates.
		if (toReturn == null) {
			// insert before the first key that compares greater
			int index = 0;
			// Linear scan: each new key costs up to n comparisons. Equal keys never reach here.
			for (Comparable k : sortedKeys) {
				if (k.compareTo(key) > 0) {
					sortedKeys.add(index, key);
					return toReturn;
				}
				index++;
			}
			// if you get here, we've cycled through without finding a
			// slot the key should be in, therefore, the key should be at the end
			sortedKeys.add(key);
		}
		return toReturn;
	}
	
	public Iterator<K> iterateKeys() {
		return new Enumerator<K>();
	}
	
	public Enumeration<K> enumerateKeys() {
		return new Enumerator<K>();
	}

	public String toString() {
		StringBuffer s = new StringBuffer();
		s.append("{ ");
		for (K key : sortedKeys) {
			s.append(key.toString());
			s.append("=");
			// Never null, since every listed key is in the table and Hashtable holds no null
			// values.
			s.append(super.get(key).toString());
			s.append("; ");
		}
		s.append(" }");
		return s.toString();
	}
	
	/**
	 * Walks the sorted keys; the key count is taken when the enumerator is created.
	 */
	private class Enumerator<E> implements Enumeration<E>, Iterator<E> {
		/**
		 * Snapshot of the size; keys added after the enumerator is created are not visited.
		 */
		int COUNT = sortedKeys.size();
		int SERIAL = 0;

		public boolean hasMoreElements() {
			return SERIAL < COUNT;
		}

		public E nextElement() {
			synchronized (SortedHashtable.this) {
				if (COUNT == 0 || SERIAL == COUNT)
					throw new NoSuchElementException("OrderedHashtable Enumerator");
				return (E) sortedKeys.elementAt(SERIAL++);
			}
		}

		@Override
		public boolean hasNext() {
			return (hasMoreElements());
		}

		@Override
		public E next() {
			return (nextElement());
		}

		@Override
		public void remove() {
			// removal is not supported; this does nothing
		}

	}

	@Override
	public synchronized void putAll(Map<? extends K, ? extends V> m)
			throws NullPointerException {
		// copy in key order when the source is also a SortedHashtable
		if (m instanceof SortedHashtable) {
			// Keys that are already present keep their place in the order and only take the new
			// value.
			SortedHashtable c = (SortedHashtable) m;
			Iterator itr = c.iterateKeys();
			while (itr.hasNext()){
				Object o = itr.next();
				put((K)o, (V)c.get(o));
			}
		} else {
			Iterator itr = m.entrySet().iterator();
			while (itr.hasNext()) {
				Map.Entry e = (Map.Entry)itr.next();
				put((K)e.getKey(), (V)e.getValue());
			}
		}
	}

	/**
	 * @param elementNum
	 * Get the key at the element
	 * @return
	 */
	public K getKeyAt(int elementNum) {
		return sortedKeys.elementAt(elementNum);
	}
	
	/**
	 * @param elementNum
	 * Get the data at the key
	 * @return
	 */
	public V getElementAt(int elementNum) {
		// An out-of-range index returns null instead of throwing, unlike getKeyAt.
		try{
		return super.get(sortedKeys.elementAt(elementNum));
		} catch (Exception ex) {
			return null;
		}
	}

	public Vector<K> getSortedKeys() {
		// Returns the live list, so edits to it change this table's key order.
		return sortedKeys;
	}

	public void setSortedKeys(Vector<K> sortedKeys) {
		// The list must hold exactly the table's keys in sorted order.
		this.sortedKeys = sortedKeys;
	}
}
