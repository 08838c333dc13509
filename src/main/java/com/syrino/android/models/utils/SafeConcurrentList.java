/*
 * Wraps ArrayList so the overridden operations run in synchronized blocks on one lock field, while
 * iteration walks a private copy taken under that lock. An iterator copies the elements when it is
 * created and then reads them without locking. After its last element it returns the copy array to
 * a one-slot cache, which the next iterator fills instead of allocating a new one. Removal through
 * an iterator goes back to the live list under the lock and finds the element by position or,
 * failing that, by equality.
 */
package com.syrino.android.models.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;

/**
 * An ArrayList whose reads and writes all run under one private lock, so threads can share it
 * without outside synchronization. iterator() works on a snapshot; listIterator, subList and
 * spliterator are ArrayList's own and read the list outside the lock.
 */
public class SafeConcurrentList<E> extends ArrayList<E>
{
    private static final long serialVersionUID = 1L;

    // An empty array, unlike a plain Object, is serializable, so a deserialized list has its lock
    private final Object lock = new Object[0];

    public SafeConcurrentList() {
    }

    /**
     * ArrayList's copy constructor reads the source through its toArray(), so a SafeConcurrentList
     * source is copied under that source's own lock.
     */
    public SafeConcurrentList(Collection<E> collection) {
        super(collection);
    }

    @Override
    public boolean add(E object) {
        synchronized (lock) {
            return super.add(object);
        }
    }

    @Override
    public void add(int index, E object) {
        synchronized (lock) {
            super.add(index, object);
        }
    }

    @Override
    public boolean addAll(int index, Collection<? extends E> collection) {
        synchronized (lock) {
            return super.addAll(index, collection);
        }
    }

    @Override
    public boolean addAll(Collection<? extends E> collection) {
        synchronized (lock) {
            return super.addAll(collection);
        }
    }

    @Override
    public void clear() {
        synchronized (lock) {
            super.clear();
        }
    }

    /**
     * Builds a new list with its own lock. Object.clone, which ArrayList.clone relies on, would
     * copy the lock field and the cached iterator array into the clone. The elements themselves
     * are shared.
     */
    @Override
    public Object clone() {
        synchronized (lock) {
            return new SafeConcurrentList<>(this);
        }
    }

    @Override
    public boolean contains(Object object) {
        synchronized (lock) {
            return super.contains(object);
        }
    }

    @Override
    public boolean equals(Object object) {
        synchronized (lock) {
            return super.equals(object);
        }
    }

    @Override
    public void ensureCapacity(int minCapacity) {
        synchronized (lock) {
            super.ensureCapacity(minCapacity);
        }
    }

    /**
     * The action runs while the lock is held, so other threads wait until it returns. As in
     * ArrayList, adding or removing elements from inside the action ends in a
     * ConcurrentModificationException.
     */
    @Override
    public void forEach(Consumer<? super E> action) {
        synchronized (lock) {
            super.forEach(action);
        }
    }

    @Override
    public E get(int index) {
        synchronized (lock) {
            return super.get(index);
        }
    }

    @Override
    public int hashCode() {
        synchronized (lock) {
            return super.hashCode();
        }
    }

    @Override
    public int indexOf(Object object) {
        synchronized (lock) {
            return super.indexOf(object);
        }
    }

    @Override
    public boolean isEmpty() {
        synchronized (lock) {
            return super.isEmpty();
        }
    }

    @Override
    public Iterator<E> iterator() {
        return new SnapshotIterator();
    }

    @Override
    public int lastIndexOf(Object object) {
        synchronized (lock) {
            return super.lastIndexOf(object);
        }
    }

    @Override
    public E remove(int index) {
        synchronized (lock) {
            return super.remove(index);
        }
    }

    @Override
    public boolean remove(Object object) {
        synchronized (lock) {
            return super.remove(object);
        }
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        synchronized (lock) {
            return super.removeAll(collection);
        }
    }

    @Override
    public boolean removeIf(Predicate<? super E> filter) {
        synchronized (lock) {
            return super.removeIf(filter);
        }
    }

    @Override
    protected void removeRange(int start, int end) {
        synchronized (lock) {
            super.removeRange(start, end);
        }
    }

    /**
     * Removes indexes 0 to end - 1 under the lock. For example, end = 3 on [a, b, c, d] leaves
     * [d], and end = 0 removes nothing.
     */
    public void removeFirst(int end) {
        synchronized (lock) {
            super.removeRange(0, end);
        }
    }

    @Override
    public void replaceAll(UnaryOperator<E> operator) {
        synchronized (lock) {
            super.replaceAll(operator);
        }
    }

    @Override
    public boolean retainAll(Collection<?> collection) {
        synchronized (lock) {
            return super.retainAll(collection);
        }
    }

    @Override
    public E set(int index, E object) {
        synchronized (lock) {
            return super.set(index, object);
        }
    }

    @Override
    public int size() {
        synchronized (lock) {
            return super.size();
        }
    }

    @Override
    public void sort(Comparator<? super E> comparator) {
        synchronized (lock) {
            super.sort(comparator);
        }
    }

    @Override
    public Object[] toArray() {
        synchronized (lock) {
            return super.toArray();
        }
    }

    @Override
    public <T> T[] toArray(T[] array) {
        synchronized (lock) {
            return super.toArray(array);
        }
    }

    @Override
    public void trimToSize() {
        synchronized (lock) {
            super.trimToSize();
        }
    }

    // Array handed back by a finished iterator, reused for the next snapshot
    private volatile transient E[] iteratorArray;

    /**
     * Must run with the lock held, as SnapshotIterator's constructor does. ArrayList.toArray
     * copies into a cached array that is long enough, nulling the slot after the last element;
     * otherwise it allocates a new array of that type. The finally block empties the cache, so
     * each cached array goes to one iterator.
     */
    @SuppressWarnings("unchecked")
    private E[] toSnapshotArray() {
        int size = size();
        E[] result = iteratorArray;
        if (result != null) {
            try {
                return super.toArray(result);
            } finally {
                iteratorArray = null;
            }
        }
        return (E[]) super.toArray(new Object[size]);
    }

    /**
     * Keeps the array only when the cache is empty or holds a shorter one, and clears it first so
     * it holds no element references. For example, with a 10-slot array cached, a finished 4-slot
     * snapshot is dropped.
     */
    private void recycleArray(E[] array) {
        synchronized (lock) {
            if (iteratorArray == null || iteratorArray.length < array.length) {
                Arrays.fill(array, null);
                iteratorArray = array;
            }
        }
    }

    private class SnapshotIterator implements Iterator<E>
    {
        private final E[] snapshot;
        /**
         * A reused snapshot can be longer than the list, so count, not snapshot.length, ends
         * iteration.
         */
        private final int count;
        private int index;
        /**
         * Kept separately because the final next() recycles and clears the snapshot, yet remove()
         * still needs that element.
         */
        private E lastReturned;

        @SuppressWarnings("unchecked")
        private SnapshotIterator() {
            synchronized (lock) {
                count = size();
                snapshot = toSnapshotArray();
            }
        }

        public boolean hasNext() {
            return index < count;
        }

        /**
         * The finally block recycles the array once the element at count - 1 is returned; with
         * count 3, the third call does it.
         */
        public E next() {
            try {
                E[] array = snapshot;
                int current = index;
                index = current + 1;
                lastReturned = array[current];
                return lastReturned;
            } finally {
                if (index == count) {
                    recycleArray(snapshot);
                }
            }
        }

        /**
         * Does nothing when the last returned element is null. It tries the original position
         * first, matched by identity. For example, after c is returned from [a, b, c] and another
         * thread removes a, index 2 is no longer below size 2, so remove(c) is used.
         */
        public void remove() {
            if (lastReturned != null) {
                int current = index - 1;
                synchronized (lock) {
                    if (current < size() && get(current) == lastReturned) {
                        SafeConcurrentList.this.remove(current);
                    } else {
                        SafeConcurrentList.this.remove(lastReturned);
                    }
                }
            }
        }
    }
}
