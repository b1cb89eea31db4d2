/*
 * Splits a string into lines on \n, \r or \r\n and returns each line without its break. hasNext
 * finds the next break once and caches it in state, lineEnd and delimiterLength. next consumes
 * that result and resets state so the following hasNext scans again from position. Text ending in
 * a break yields a final empty line, e.g. "a\n" gives "a" then "", and an empty string gives one
 * empty line.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class LineIterator implements Iterator {
    // 0: not searched yet, 1: next line found, 2: done
    public int state;
    public int position;
    public int lineEnd;
    // length of the line break after the current line; -1 once the text is exhausted
    public int delimiterLength;
    public final String text;

    public LineIterator(String text) {
        this.text = text;
    }

    @Override
    public final boolean hasNext() {
        int state = this.state;
        if (state != 0) {
            return state == 1;
        }
        // Starts at 2 for a \r\n break. It drops to 1 for a single \n or \r, or to -1 when the
        // scan reaches the end with no break.
        int delimiterLength = 2;
        // A negative length means the previous line ran to the end of the text, so iteration is
        // over.
        if (this.delimiterLength < 0) {
            this.state = 2;
            return false;
        }
        String text = this.text;
        int lineEnd = text.length();
        int index = this.position;
        int length = text.length();
        while (true) {
            if (index >= length) {
                delimiterLength = -1;
                break;
            }
            char c = text.charAt(index);
            if (c != '\n' && c != '\r') {
                index++;
                continue;
            }
            int following;
            // A \r counts as two characters only when \n follows it. For example, in "a\r\nb" the
            // first line ends at index 1 and the next starts at 3.
            if (c != '\r' || (following = index + 1) >= text.length() || text.charAt(following) != '\n') {
                delimiterLength = 1;
            }
            lineEnd = index;
            break;
        }
        this.state = 1;
        this.delimiterLength = delimiterLength;
        this.lineEnd = lineEnd;
        return true;
    }

    @Override
    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        state = 0;
        int lineEnd = this.lineEnd;
        int start = position;
        // When the text ended, delimiterLength is -1 and position lands one before the end. It is
        // never scanned again, because the next hasNext stops on the negative length.
        position = delimiterLength + lineEnd;
        return text.subSequence(start, lineEnd).toString();
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
