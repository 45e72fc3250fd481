/*
 * Yields first, first+step, and so on up to and including last, as a Kotlin IntIterator. When the
 * range is empty for the step's sign, hasNext is false from the start.
 */
package app.random2;

import java.util.NoSuchElementException;

import kotlin.collections.IntIterator;

public final class IntProgressionIterator extends IntIterator {
    private final int end;
    private boolean hasNextValue;
    private int next;
    private final int step;

    public IntProgressionIterator(int first, int last, int step) {
        this.step = step;
        this.end = last;
        boolean hasElements = true;
        if (step > 0 ? first > last : first < last) {
            hasElements = false;
        }
        this.hasNextValue = hasElements;
        // With no elements, next is set to last, so a call to nextInt finds the end already
        // consumed and throws.
        this.next = !hasElements ? last : first;
    }

    @Override
    public boolean hasNext() {
        return this.hasNextValue;
    }

    @Override
    public int nextInt() {
        int value = this.next;
        // Stopping relies on a value equalling end exactly, so last must be reachable from first
        // in whole steps; first 1, last 7 and step 3 yield 1, 4, 7.
        if (value == this.end) {
            if (this.hasNextValue) {
                this.hasNextValue = false;
            } else {
                throw new NoSuchElementException();
            }
        } else {
            this.next = this.step + value;
        }
        return value;
    }
}
