package com.ti.et.io;

import java.io.CharArrayReader;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;

/**
 * CharBuffer maintains a buffer of characters which can be appended to and
 * inserted into as well as reflecting all aspects of the String class.
 */
public class CharBuffer implements Comparable, Cloneable, Serializable {
    /** serialVersionUID of this class. */
    private static final long serialVersionUID = 1L;
    /**
     * CAP_THRESHOLD is checked during ensure capacity logic and indicates the
     * point where doubling in size shifts to fixed block sizing.
     */
    private static final int CAP_THRESHOLD = 64 * 1024;
    /**
     * CAP_BLOCK_SIZE establishes the size of the buffer blocks appended when
     * the buffer size passes the CAP_THRESHOLD.
     */
    private static final int CAP_BLOCK_SIZE = 4 * 1024;

    /**
     * buffer that char's can be appended to or inserted into
     */
    private char[] buf;

    /**
     * current size of the buffer (used vs available)
     */
    int size;

    /**
     * Constructs a new CharBuffer with a default size of 16 characters.
     */
    public CharBuffer() {
        this(16);
    }

    /**
     * Constructs a new CharBuffer with the given size.
     * 
     * @param size
     *            the capacity to in terms of characters that can be stored in
     *            this buffer
     */
    public CharBuffer(int size) {
        // A negative size makes the array allocation throw NegativeArraySizeException; zero is
        // allowed because ensureCapacity starts growth from 1.
        this.buf = new char[size];
        this.size = 0;
    }
    
    /**
     * Constructs a new CharBuffer from the given String.
     *
     * @param str
     *          string to pre-fill charbuffer with
     */
    public CharBuffer(String str) {
        // A null str throws NullPointerException here, before any array is allocated.
        this.size = str.length();
        // Sixteen spare characters let short appends after construction go in without
        // reallocating; "abc" gets a capacity of 19.
        this.buf = new char[this.size + 16];
        str.getChars(0, this.size, this.buf, 0);        
    }

    /**
     * @param b
     *            boolean to append
     * @return reference to this CharBuffer
     * @see java.lang.StringBuffer#append(boolean)
     */
    public CharBuffer append(boolean b) {
        return append(b ? "true" : "false");
    }

    /**
     * @param c
     *            character to append
     * @return reference to this CharBuffer
     * @see java.lang.StringBuffer#append(char)
     */
    public CharBuffer append(char c) {
        int nsize = this.size + 1;
        if (nsize > this.buf.length) {
            ensureCapacity(nsize);
        }
        // The character goes to the old size index before size is raised; swapping these two lines
        // would write one slot too far.
        this.buf[this.size] = c;
        this.size = nsize;
        return this;
    }

    /**
     * @param b
     *            char array
     * @return reference to this CharBuffer
     * @see java.lang.StringBuffer#append(char[])
     */
    public CharBuffer append(char[] b) {
        return append(b, 0, b.length);
    }

    /**
     * @param buff
     *            char array
     * @param off
     *            offset into the bufffer to start appending
     * @param len
     *            length of the buffer to append
     * @return reference to this CharBuffer
     * @see java.lang.StringBuffer#append(char[], int, int)
     */
    public CharBuffer append(char[] buff, int off, int len) {
        int nsize = len + this.size;
        if (nsize > this.buf.length) {
            ensureCapacity(nsize);
        }
        // The copy runs before size is raised, so if arraycopy rejects off or len the length stays
        // as it was, though the array may already have grown.
        System.arraycopy(buff, off, this.buf, this.size, len);
        this.size = nsize;
        return this;
    }

    /**
     * @param d
     *            double
     * @return reference to this CharBuffer
     * @see java.lang.StringBuffer#append(double)
     */
    public CharBuffer append(double d) {
        return append(String.valueOf(d));
    }

    /**
     * @param f
     *            float
     * @return reference to this CharBuffer
     * @see java.lang.StringBuffer#append(float)
     */
    public CharBuffer append(float f) {
        return append(String.valueOf(f));
    }

    /**
     * @param i
     *            int
     * @return reference to this CharBuffer
     * @see java.lang.StringBuffer#append(int)
     */
    public CharBuffer append(int i) {
        return append(String.valueOf(i));
    }

    /**
     * @param l
     *            long
     * @return reference to this CharBuffer
     * @see java.lang.StringBuffer#append(long)
     */
    public CharBuffer append(long l) {
        return append(String.valueOf(l));
    }

    /**
     * Adds the toString representation of the given object to the character
     * buffer.
     * 
     * @param o
     *            reference to object to add to buffer
     * @return reference to this CharBuffer
     * @see java.lang.StringBuffer#append(java.lang.Object)
     */
    public CharBuffer append(Object o) {
        return append(String.valueOf(o));
    }

    /**
     * @param s
     *            String to append to current buffer
     * @return reference to this CharBuffer
     * @see java.lang.StringBuffer#append(java.lang.String)
     */
    public CharBuffer append(String s) {
        // A String argument resolves to valueOf(Object), so a null s becomes "null" and the length
        // call below cannot fail.
        s = String.valueOf(s);
        return append(s, 0, s.length());
    }

    /**
     * @param s
     *            String to parse and append to curreont buffer
     * @param off
     *            offset within string to start appending
     * @param len
     *            length of substring to append
     * @return reference to this CharBuffer
     */
    public CharBuffer append(String s, int off, int len) {
        // A null s is appended as "null" with the caller's off and len applied to it; append(null,
        // 0, 4) adds the four letters, while a range past them makes getChars throw.
        if (s == null) {
            s = "null";
        }
        int nsize = len + this.size;
        if (nsize > this.buf.length) {
            ensureCapacity(nsize);
        }
        s.getChars(off, off + len, this.buf, this.size);
        this.size = nsize;
        return this;
    }

    /**
     * @return number of characters the buffer can hold without growing
     * @see java.lang.StringBuffer#capacity()
     */
    public int capacity() {
        return this.buf.length;
    }

    /**
     * @param index
     *            index to character within the buffer
     * @return character at the given index
     * @see java.lang.String#charAt(int)
     */
    public char charAt(int index) {
        // Indexes the backing array directly, so the bound checked is the capacity rather than
        // size.
        return this.buf[index];
    }

    /**
     * @param start
     *            starting offset of substring to remove.
     * @param end
     *            ending offset of substring to remove
     * @return reference to this CharBuffer
     * @see java.lang.StringBuffer#delete(int, int)
     */
    public CharBuffer delete(int start, int end) {
        // short out if start beyond the end of the buffer
        if (start >= this.size) {
            // A start at or past size deletes nothing, whatever end is.
            return this;
        } else if ((start <= 0) && (end >= this.size)) {
            // Deleting everything only resets size; the old characters stay in the array until
            // overwritten, which is why setLength zeroes grown space.
            this.size = 0;
            return this;
        } else {
            // end past size is clamped. With size 10, delete(2, 5) gives len 3, moves the 5
            // characters from index 5 down to index 2 and leaves size 7; delete(3, 20) clamps end
            // to 10, copies nothing and leaves size 3.
            end = Math.min(end, this.size);
            int len = end - start;
            System.arraycopy(this.buf, start + len, this.buf, start, this.size - end);
            this.size -= len;
        }
        return this;
    }

    /**
     * Deletes the character at the given index.
     *
     * @param index index of character to delete
     * @return    reference to this CharBuffer
     * @see java.lang.StringBuffer#deleteCharAt(int)
     */
    public CharBuffer deleteCharAt(int index) {
        // An index at or past size deletes nothing because delete returns early.
        return delete(index, index + 1);
    }

    /**
     * @param buff
     *                characters to look for at the end of the buffer
     * @return true if the buffer ends with the given characters
     */
    public boolean endsWith(char[] buff) {
        // If buff is longer than the content the offset is negative and startsWith returns false;
        // an empty buff gives offset size and true.
        return startsWith(buff, this.size - buff.length);
    }

    /**
     * @param s
     *                string to look for at the end of the buffer
     * @return true if the buffer ends with the given string
     */
    public boolean endsWith(String s) {
        // Same offset rule as the char[] form; a null s throws NullPointerException.
        return startsWith(s, this.size - s.length());
    }

    /**
     * @param minimumCapacity
     *            minimum number of characters the buffer must hold
     * @see java.lang.StringBuffer#ensureCapacity(int)
     */
    public void ensureCapacity(int minimumCapacity) {
        // Never shrinks: a minimum at or below the current capacity leaves the array untouched.
        if (this.buf.length >= minimumCapacity) {
            return;
        }

        int ncap = this.buf.length;

        // switch to block based sizing if we exceed the threshold to minimize
        // the number of reallocations for large buffers
        if (minimumCapacity > CAP_THRESHOLD) {
            // Above 64K characters growth adds one 4K block past the minimum instead of doubling;
            // a minimum of 70000 allocates 74096.
            ncap = minimumCapacity + CAP_BLOCK_SIZE;
            // The sum wraps negative when the minimum is within 4K of Integer.MAX_VALUE, so the
            // capacity is pinned to the largest int.
            if (ncap < 0) {
                ncap = Integer.MAX_VALUE;
            }
        } else { // double the size to get a base size larger than minimum
                    // capacity
            if (ncap == 0) {
                // A zero-length array would never grow by doubling, so doubling starts from 1.
                ncap = 1;
            }
            // Doubling from the current capacity: 16 needing 40 becomes 32, then 64. The minimum
            // here is at most 64K, so the doubling cannot overflow.
            while (ncap < minimumCapacity)
                ncap *= 2;
        }

        // allocate a new buffer of the given block size and copy content to it
        char[] nbuf = new char[ncap];
        // Only the first size characters are carried over; anything past size in the old array is
        // dropped.
        System.arraycopy(this.buf, 0, nbuf, 0, this.size);
        this.buf = nbuf;
    }

    /**
     * @param sourceStart
     *            start location copying from in source
     * @param sourceEnd
     *            end location copying to in source
     * @param destination
     *            destination of copied characters
     * @param destinationStart
     *            starting position in destination
     * @see java.lang.String#getChars(int, int, char[], int)
     */
    public void getChars(int sourceStart, int sourceEnd, char[] destination,
            int destinationStart) {
        // Bounds are checked by arraycopy against the backing array, not against size.
        System.arraycopy(this.buf, sourceStart, destination,
                destinationStart, sourceEnd - sourceStart);
    }

    /**
     * @param i
     *            character to find
     * @return index of found character or -1 if not found
     * @see java.lang.String#indexOf(int)
     */
    public int indexOf(int i) {
        return indexOf(i, 0);
    }

    /**
     * This method scans from the given offset to find the given character
     * starting looking from the given offset.
     * 
     * @param i
     *            character to find
     * @param fromIndex
     *            offset to begin searching
     * @return index of found character or -1 if not found
     * @see java.lang.String#indexOf(int, int)
     */
    public int indexOf(int i, int fromIndex) {
        int index = -1;
        // validate the offset
        if (fromIndex < 0) {
            // A negative start is treated as 0; a start at or past size finds nothing and returns
            // -1.
            fromIndex = 0;
        }
        
        // check each character for match and return 
        for (int ii = fromIndex; ii < this.size; ii++) {
            // The char widens to int for the comparison, so a value above 0xFFFF, such as a
            // supplementary code point, never matches.
            if (this.buf[ii] == i) {
                index = ii;
                break;
            }
        }
        return index;
    }

    /**
     * scans source for character array with no offset
     *
     * @param source
     *            characters to find
     * @return index of found source or -1 if not found
     */
    public int indexOf(char[] source) {
        return indexOf(source, 0);
    }

    /**
     * scans source for character array at specified offset
     * 
     * @param source
     *            source to find
     * @param fromIndex
     *            offset to begin search
     * @return index of found source or -1 if not found
     */
    public int indexOf(char[] source, int fromIndex) {
        // an empty source is found at the starting offset
        if (source.length == 0) {
            // An empty array matches at fromIndex as given, without clamping, so a negative
            // fromIndex comes back negative.
            return fromIndex;
        }
        int index = -1;
        if (fromIndex < 0) {
            fromIndex = 0;
        }

        // scan for next offset in character array
        int end = this.size - source.length;
        int i, jj;
        for (int ii = fromIndex; ii <= end; ii++) {
            for (jj = 0, i = ii; jj < source.length; i++, jj++) {
                if (this.buf[i] != source[jj]) {
                    break;
                }
            }
            // jj reaches the array length only when the inner loop ran to completion without a
            // mismatch.
            if (jj >= source.length) {
                index = ii;
                break;
            }
        }
        return index;
    }

    /**
     * Searches this charbuffer for the string with no starting offset
     * 
     * @param str
     *            String to search
     * @return index of found string or -1 if not found
     * @see java.lang.String#indexOf(java.lang.String)
     */
    public int indexOf(String str) {
        return indexOf(str, 0);
    }

    /**
     * Searches the charbuffer for a String at the given offset.
     * 
     * @param str
     *            string to search
     * @param fromIndex
     *            starting offset
     * @return index of located string or -1 if not found
     * @see java.lang.String#indexOf(java.lang.String, int)
     */
    public int indexOf(String str, int fromIndex) {
        // A null str throws NullPointerException here; an empty one is found at fromIndex
        // unclamped, as in the char[] form.
        int length = str.length();
        if (length == 0) {
            return fromIndex;
        }
        int index = -1;
        if (fromIndex < 0) {
            fromIndex = 0;
        }
        // Same scan as the char[] form: with size 10 and a 3-character str the last start tried is
        // 7.
        int end = this.size - length;
        int i, jj;
        for (int ii = fromIndex; ii <= end; ii++) {
            for (jj = 0, i = ii; jj < length; i++, jj++) {
                if (this.buf[i] != str.charAt(jj)) {
                    break;
                }
            }
            if (jj >= length) {
                index = ii;
                break;
            }
        }
        return index;
    }

    /**
     * @param offset
     *            starting offset for insertion
     * @param b
     *            boolean
     * @return reference to this CharBuffer
     * @see java.lang.StringBuffer#insert(int, boolean)
     */
    public CharBuffer insert(int offset, boolean b) {
        return insert(offset, b ? "true" : "false");
    }

    /**
     * @param offset
     *            starting offset for insertion
     * @param c
     *            character to insert
     * @return reference to this CharBuffer
     * @see java.lang.StringBuffer#insert(int, char)
     */
    public CharBuffer insert(int offset, char c) {
        int nsize = this.size + 1;
        if (nsize > this.buf.length) {
            ensureCapacity(nsize);
        }
        // move all the characters up 1 space to make room for the new one
        if (offset < this.size) {
            // An offset equal to size appends and skips the shift. arraycopy copies overlapping
            // ranges as if through a temporary array, so shifting up within one array keeps the
            // tail intact.
            System.arraycopy(this.buf, offset, this.buf, offset + 1,
                    this.size - offset);
        }

        // add the character and adjust our size
        this.buf[offset] = c;
        this.size = nsize;
        return this;
    }

    /**
     * @param offset
     *            starting offset for insertion
     * @param b
     *            character array to insert
     * @return reference to this CharBuffer
     * @see java.lang.StringBuffer#insert(int, char[])
     */
    public CharBuffer insert(int offset, char[] b) {
        return insert(offset, b, 0, b.length);
    }

    /**
     * @param offset
     *            starting offset for insertion
     * @param str
     *            character array to insert
     * @param str_offset
     *            starting offset for the character array
     * @param len
     *            length of character array to insert
     * @return reference to this CharBuffer
     * @see java.lang.StringBuffer#insert(int, char[], int, int)
     */
    public CharBuffer insert(int offset, char[] str, int str_offset, int len) {
        // validate we have enough space for these characters
        int nsize = this.size + len;
        if (nsize > this.buf.length) {
            ensureCapacity(nsize);
        }
        // move everything out of the way so we have room
        if (offset < this.size) {
            // The tail is shifted by len before the new characters are copied in; in the other
            // order they would be overwritten.
            System.arraycopy(this.buf, offset, this.buf, offset + len,
                    this.size - offset);
        }
        // copy the new characters into place
        System.arraycopy(str, str_offset, this.buf, offset, len);
        this.size = nsize;
        return this;
    }

    /**
     * @param offset
     *            starting offset for insertion
     * @param d
     *            double to insert
     * @return reference to this CharBuffer
     * @see java.lang.StringBuffer#insert(int, double)
     */
    public CharBuffer insert(int offset, double d) {
        return insert(offset, Double.toString(d));
    }

    /**
     * @param offset
     *            starting offset for insertion
     * @param f
     *            float to insert
     * @return reference to this CharBuffer
     * @see java.lang.StringBuffer#insert(int, float)
     */
    public CharBuffer insert(int offset, float f) {
        return insert(offset, Float.toString(f));
    }

    /**
     * @param offset
     *            starting offset for insertion
     * @param i
     *            int to insert
     * @return reference to this CharBuffer
     * @see java.lang.StringBuffer#insert(int, int)
     */
    public CharBuffer insert(int offset, int i) {
        return insert(offset, Integer.toString(i, 10));
    }

    /**
     * @param offset
     *            starting offset for insertion
     * @param l
     *            long to insert
     * @return reference to this CharBuffer
     * @see java.lang.StringBuffer#insert(int, long)
     */
    public CharBuffer insert(int offset, long l) {
        return insert(offset, Long.toString(l, 10));
    }

    /**
     * insert the object's string representation into the char buffer. null
     * valued objects will be converted '<code>"null"</code>' string
     * 
     * @param offset
     *            starting offset for insertion
     * @param obj
     *            object to add as string
     * @return reference to this CharBuffer
     * @see java.lang.StringBuffer#insert(int, java.lang.Object)
     */
    public CharBuffer insert(int offset, Object obj) {
        return insert(offset, String.valueOf(obj));
    }

    /**
     * @param offset
     *            starting offset for insertion
     * @param str
     *            string to insert
     * @return reference to this CharBuffer
     * @see java.lang.StringBuffer#insert(int, java.lang.String)
     */
    public CharBuffer insert(int offset, String str) {
        // null is inserted as the text "null", the same as append(String).
        if (str == null) {
            str = "null";
        }
        int str_len = str.length();
        int nsize = this.size + str_len;
        if (nsize > this.buf.length) {
            ensureCapacity(nsize);
        }
        // move all the characters up str_len places
        if (offset < this.size) {
            // Same shift-then-write order as the char[] insert.
            System.arraycopy(this.buf, offset, this.buf, offset + str_len,
                    this.size - offset);
        }
        // insert the new string into the array
        str.getChars(0, str_len, this.buf, offset);
        this.size = nsize;
        return this;
    }

    /**
     * find the last occurrence of the given character
     *
     * @param i
     *            character to find
     * @return index of found character or -1 if not found
     * @see #lastIndexOf(int, int)
     */
    public int lastIndexOf(int i) {
        // On an empty buffer last is -1 and the result is -1.
        return lastIndexOf(i, this.size - 1);
    }

    /**
     * @param i
     *            character to find
     * @param last
     *            last index to search
     * @return index of found character or -1 if not found
     * @see java.lang.String#lastIndexOf(int, int)
     */
    public int lastIndexOf(int i, int last) {
        int index = -1;
        // validate the ending index
        if (last >= this.size) {
            // A last past the end is clamped to size - 1; a negative last leaves nothing to scan
            // and returns -1.
            last = this.size - 1;
        }

        for (int ii = last; ii >= 0; ii--) {
            if (this.buf[ii] == i) {
                index = ii;
                break;
            }
        }
        return index;
    }

    /**
     * @param source
     *            characters to find
     * @return index of found source or -1 if not found
     * @see #lastIndexOf(char[], int)
     */
    public int lastIndexOf(char[] source) {
        return lastIndexOf(source, this.size - 1);
    }

    /**
     * @param source
     *            characters to find
     * @param last
     *            last index to search
     * @return index of found source or -1 if not found
     */
    public int lastIndexOf(char[] source, int last) {
        int src_len = source.length;
        if (src_len == 0) {
            // An empty array matches at last unclamped; on an empty buffer lastIndexOf(char[])
            // passes -1 and so returns -1 even for an empty array.
            return last;
        }
        int index = -1;
        if (last >= this.size) {
            last = this.size - 1;
        }
        int i, jj;
        // The first start tried is the one whose match would end exactly at last: with last 9 and
        // a 3-character array, start 7.
        for (int ii = last - src_len + 1; ii >= 0; ii--) {
            for (jj = 0, i = ii; jj < src_len; i++, jj++) {
                if (this.buf[i] != source[jj]) {
                    break;
                }
            }
            if (jj >= src_len) {
                index = ii;
                break;
            }
        }
        return index;
    }

    /**
     * @param str
     *            String to search for within charbuffer
     * @return index of found string or -1 if not found
     * @see java.lang.String#lastIndexOf(java.lang.String)
     */
    public int lastIndexOf(String str) {
        return lastIndexOf(str, this.size - 1);
    }

    /**
     * @param str
     *            String to search for within charbuffer
     * @param last
     *            last index to search
     * @return index of found string or -1 if not found
     * @see java.lang.String#lastIndexOf(java.lang.String, int)
     */
    public int lastIndexOf(String str, int last) {
        // A null str throws NullPointerException here; an empty str returns last unclamped, as in
        // the char[] form.
        int length = str.length();
        if (length == 0) {
            return last;
        }
        int index = -1;
        if (last >= this.size) {
            last = this.size - 1;
        }
        int i, jj;
        for (int ii = last - length + 1; ii >= 0; ii--) {
            for (jj = 0, i = ii; jj < length; i++, jj++) {
                if (this.buf[i] != str.charAt(jj)) {
                    break;
                }
            }
            if (jj >= length) {
                index = ii;
                break;
            }
        }
        return index;
    }

    /**
     * @return number of characters in the buffer
     * @see java.lang.String#length()
     */
    public int length() {
        return this.size;
    }

    /**
     * Replaces the characters between start and end with the given string.
     * 
     * @param start
     *            starting offset to replace
     * @param end
     *            ending offset to replace
     * @param str
     *            substring to use to replace contents in charbuffer
     * @return reference to this CharBuffer
     * @see java.lang.StringBuffer#replace(int, int, java.lang.String)
     */
    public CharBuffer replace(int start, int end, String str) {
        // calculate the new size of the array
        int str_len = str.length();
        // len characters are removed and str_len added: with size 10, replace(2, 5, "ab") gives
        // len 3 and a new size of 9.
        int len = end - start;
        int nsize = this.size - len + str_len;

        if (nsize > this.buf.length) {
            ensureCapacity(nsize);
        }

        // move the buffer around to make room for the new set of placeholder
        // characters.
        if (len != str_len) {
            // The tail starting at end moves to start + str_len before str is written; with equal
            // lengths the tail is already in place and the move is skipped.
            System.arraycopy(this.buf, end, this.buf, start + str_len,
                    this.size - end);
        }
        // write the new sub-string into the char buffer.
        str.getChars(0, str_len, this.buf, start);

        this.size = nsize;

        return this;
    }

    /**
     * replace every occurrence of the first character with the second.
     *
     * @param replace
     *            character to be replaced
     * @param with
     *            character to use to replace
     * @return reference to this CharBuffer
     * @see #replace(int, int, java.lang.String)
     */
    public CharBuffer replace(char replace, char with) {
        for (int i = 0; i < this.size; i++) {
            if (this.buf[i] == replace) {
                this.buf[i] = with;
            }
        }
        return this;
    }

    /**
     * <p/> reverse the order of elements in the char buffer
     * 
     * @return reference to this CharBuffer
     * @see java.lang.StringBuffer#reverse()
     */
    public CharBuffer reverse() {
        // Swaps pairs from both ends inward; with an odd length the middle character stays.
        // Surrogate pairs are swapped like any other chars, so the two halves change order.
        for (int start = 0, end = this.size - 1; start < end; start++, end--) {
            char swap = this.buf[start];
            this.buf[start] = this.buf[end];
            this.buf[end] = swap;
        }
        return this;
    }

    /**
     * Sets the character at the given index
     * 
     * @param index
     *            index of the character to set
     * @param c
     *            The new char value
     */
    public void setCharAt(int index, char c) {
        // Like charAt, checked only against the backing array's capacity.
        this.buf[index] = c;
    }

    /**
     * Sets the new length of char buffer. If the new size is grater than the
     * existing buf, more space is allocated.
     *
     * @param newSize
     *            The new length value
     */
    public void setLength(int newSize) {
        if (newSize > this.size) {
            if (newSize > this.buf.length) {
                ensureCapacity(newSize);
            }
            // zero out the new space
            for (int i = this.size; i < newSize; i++) {
                // Grown positions are set to zero so characters left behind by an earlier delete,
                // trim or shrinking setLength do not reappear: after "abc" is shortened to 1 and
                // lengthened to 3, the content is 'a', 0, 0.
                this.buf[i] = 0;
            }
        }
        // Shrinking only lowers size; the array keeps its capacity.
        this.size = newSize;
    }

    /**
     * @param str
     *            String to search for
     * @return true to found, false if not
     * @see #startsWith(char[], int)
     */
    public boolean startsWith(char[] str) {
        return startsWith(str, 0);
    }

    /**
     * @param str
     *            String to search for
     * @param off
     *            Offset to start search
     * @return true if found, false if not
     * @see java.lang.String#startsWith(java.lang.String, int)
     */
    public boolean startsWith(char[] str, int off) {
        int str_len = str.length;
        // Also covers str being longer than the content, where size - str_len is negative.
        if (off > (this.size - str_len)) {
            return false;
        }

        if (off < 0) {
            return false;
        }

        // An empty str matches at any offset from 0 to size.
        for (int i = 0, ii = off; i < str_len; i++, ii++) {
            if (this.buf[ii] != str[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * @param str
     *            String to search for
     * @return true if found, false if not
     * @see #startsWith(java.lang.String, int)
     */
    public boolean startsWith(String str) {
        return startsWith(str, 0);
    }

    /**
     * @param str
     *            String to search for
     * @param off
     *            Offset to start search
     * @return true if found, false if not
     * @see java.lang.String#startsWith(java.lang.String, int)
     */
    public boolean startsWith(String str, int off) {
        int str_len = str.length();
        if (off > (this.size - str_len)) {
            return false;
        }

        if (off < 0) {
            return false;
        }

        for (int i = 0, ii = off; i < str_len; i++, ii++) {
            if (this.buf[ii] != str.charAt(i)) {
                return false;
            }
        }

        return true;
    }

    /**
     * @param start
     *            starting offset for substring
     * @return string created from the offset
     * @see java.lang.String#substring(int)
     */
    public String substring(int start) {
        // A start past size gives a negative count and the String constructor throws
        // IndexOutOfBoundsException.
        return new String(this.buf, start, this.size - start);
    }

    /**
     * @param start
     *            start offset
     * @param end
     *            end offset (exclusive)
     * @return string
     * @see java.lang.String#substring(int, int)
     */
    public String substring(int start, int end) {
        return new String(this.buf, start, end - start);
    }

    /**
     * Returns the total character buffer as a character array of the correct
     * size
     * 
     * @return char array of correct size.
     * @see java.lang.String#toCharArray()
     */
    public char[] toCharArray() {
        // The copy is exactly size long, so later edits to this buffer do not reach the returned
        // array; an empty buffer returns a zero-length array.
        char[] cout = new char[this.size];
        if (this.size > 0) {
            System.arraycopy(this.buf, 0, cout, 0, this.size);
        }
        return cout;
    }

    /**
     * Creates a string from the current character buffer
     * 
     * @return string
     * @see java.lang.String#toString()
     */
    public String toString() {
        return new String(this.buf, 0, this.size);
    }

    /**
     * Convert the entire buffer to lower case
     * 
     * @return this CharBuffer with lower case translation applied
     */
    public CharBuffer lowerCase() {
        return lowerCase(0, this.size);
    }

    /**
     * Convert the given character range to lower case
     *
     * @param from
     *            starting offset to convert
     * @param to
     *            ending offset to convert
     * @return this CharBuffer with lower case translation applied
     */
    public CharBuffer lowerCase(int from, int to) {
        // Bounds are clamped to the content; from at or past to converts nothing.
        // Character.toLowerCase(char) maps one char to one char, so the length never changes.
        if (to > this.size)
            to = this.size;
        if (from < 0)
            from = 0;
        for (int i = from; i < to; i++) {
            this.buf[i] = Character.toLowerCase(this.buf[i]);
        }
        return this;
    }

    /**
     * Convert the entire buffer to upper case
     * 
     * @return this CharBuffer with upper case translation applied
     */
    public CharBuffer upperCase() {
        return upperCase(0, this.size);
    }

    /**
     * Convert the given character range to upper case
     *
     * @param from
     *            starting offset to convert
     * @param to
     *            ending offset to convert
     * @return this CharBuffer with upper case translation applied
     */
    public CharBuffer upperCase(int from, int to) {
        // Clamped like lowerCase; each char is mapped on its own, so the length stays the same.
        if (to > this.size)
            to = this.size;
        if (from < 0)
            from = 0;
        for (int i = from; i < to; i++) {
            this.buf[i] = Character.toUpperCase(this.buf[i]);
        }
        return this;
    }

    /**
     * Trim leading and trailing white spaces in this CharBuffer
     * 
     * @return this CharBuffer
     */
    public CharBuffer trim() {
        // first trim off any whitespace at the back
        while ((this.size > 0) && (this.buf[this.size - 1] <= ' ')) {
            // Every char at or below ' ' counts as whitespace, control characters included, as in
            // String.trim.
            this.size--;
        }

        if (this.size > 0) {
            // trim off any whitespace at the front
            int start = 0;
            // No bound check is needed: the trailing trim above left a char above ' ' at size - 1,
            // so this scan stops at or before it.
            while (this.buf[start] <= ' ') {
                start++;
            }
            // if we trimmed off anything, shift the remaining buffer down.
            if (start > 0) {
                // size becomes the count of remaining characters before it is used as the copy
                // length.
                this.size -= start;
                System.arraycopy(this.buf, start, this.buf, 0, this.size);
            }
        }
        return this;
    }

    /**
     * Returns a reader for access to the entire CharBuffer
     * 
     * @return Reader for the entire CharBuffer
     */
    public Reader getReader() {
        // CharArrayReader reads the backing array without copying it, so in-place edits show
        // through, while a later growth replaces the array and leaves the reader on the old one.
        return new CharArrayReader(this.buf, 0, this.size);
    }

    /**
     * Returns a reader for access to a chunk of the CharBuffer
     * 
     * @param start
     *            starting offset within the CharBuffer to read from
     * @param length
     *            number of characters to read
     * @return Reader which provides access to the range of characters specified
     */
    public Reader getReader(int start, int length) {
        return new CharArrayReader(this.buf, start, length);
    }

    /**
     * Writes the entire CharBuffer to the given Writer
     * 
     * @param out
     *            Writer to write to
     * @throws IOException
     *             Exception thrown when write fails
     */
    public void writeTo(Writer out) throws IOException {
        out.write(this.buf, 0, this.size);
    }

    /**
     * Writes a sub-range of the CharBuffer to the given Writer.
     * 
     * @param out
     *            Writer to write to
     * @param start
     *            starting offset with Charbuffer to start reading from
     * @param length
     *            number of characters to read from the CharBuffer
     * @throws IOException
     *             thrown when failures to write occur
     */
    public void writeTo(Writer out, int start, int length) throws IOException {
        out.write(this.buf, start, length);
    }

    /**
     * Writes the entire CharBuffer to the given PrintWriter
     * 
     * @param out
     *            PrintWriter to write to
     */
    public void writeTo(PrintWriter out) {
        // PrintWriter does not throw on write errors; callers find them through checkError.
        out.write(this.buf, 0, this.size);
    }

    /**
     * Writes a sub-range of the CharBuffer to the given PrintWriter.
     * 
     * @param out
     *            PrintWriter to write to
     * @param start
     *            starting offset with Charbuffer to start reading from
     * @param length
     *            number of characters to read from the CharBuffer
     */
    public void writeTo(PrintWriter out, int start, int length) {
        out.write(this.buf, start, length);
    }

    /**
     * Writes the entire CharBuffer to the given PrintStream
     * 
     * @param out
     *            PrintStream to write to
     */
    public void printTo(PrintStream out) {
        // PrintStream.print(char[]) prints the whole array, so a size-long copy is printed rather
        // than buf with its spare capacity.
        out.print(toCharArray());
    }

    /**
     * Compares this CharBuffer against the given for equality
     * 
     * @param other
     *            object to compare to
     * @return true to equal, false otherwise
     */
    public boolean equals(Object other) {
        // short ciruit when both refer to the same buffer
        if (other == this) {
            return true;
        }

        // verify that we are comparing apples to apples..
        if (!(other instanceof CharBuffer)) {
            return false;
        }

        // fail fast at the size check
        CharBuffer cb = (CharBuffer) other;
        // Only the first size characters take part, so buffers with different capacities but the
        // same content are equal.
        if (this.size != cb.size) {
            return false;
        }

        // compare the characters sequentially
        for (int i = 0; i < this.size; i++) {
            if (this.buf[i] != cb.buf[i]) {
                return false;
            }
        }

        // we've made it all the way through and come up a winner..
        return true;
    }

    /**
     * @param o
     *            object to compare against
     * @return 0, if equal, -, if before, + if after
     */
    public int compareTo(Object o) {
        // A null o throws NullPointerException and any other type ClassCastException. When one is
        // a prefix of the other the length difference decides: "ab" against "abc" gives -1.
        CharBuffer cb = (CharBuffer) o;

        // short ciruit when both refer to the same buffer
        if (cb == this) {
            return 0;
        }

        // look for the first difference, but compare no more than the current
        // sizes
        int cmpsize = (this.size < cb.size) ? this.size : cb.size;
        for (int i = 0; i < cmpsize; i++) {
            if (this.buf[i] != cb.buf[i]) {
                // Both chars widen to int in the range 0 to 65535, so the difference cannot
                // overflow.
                return this.buf[i] - cb.buf[i];
            }
        }

        // if we get here one, see if either string still has chars left..
        return this.size - cb.size;
    }

    /**
     * @return cloned object
     * @see java.lang.Object#clone()
     */
    public Object clone() {
        try {
            CharBuffer b = (CharBuffer) super.clone();
            // The clone gets its own array, copied at full capacity, so edits to one buffer never
            // show in the other; size was copied by super.clone.
            b.buf = new char[this.buf.length];
            System.arraycopy(this.buf, 0, b.buf, 0, this.buf.length);
            return b;
        } catch (CloneNotSupportedException e) {
            // Cannot happen, since this class implements Cloneable.
            throw new InternalError(e);
        }
    }
}
