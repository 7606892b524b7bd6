package com.ti.et.io;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * a Reader for information in comma separated formats.
 * <p/>
 * <p/> Title: CsvReader
 * <p/> Description: reads a Csv file
 * @see #get gets a single register at a time (tokens delimited by commas).<br>
 * @see #getAllRecords gets a list containing all records, including
 *      headers.<br>
 * @see #getColumnFields given a column index, returns the fields of the
 *      column.<br>
 * @see #getHeaders returns all headers (all the first row of registers).<br>
 * @see #sortRegisters sorts a column's values from a-z.<br>
 *      a register is basically the element of a table. For example, in the
 *      table: <br>
 *      field field field <br>
 *      field field field <br>
 *      contains 6 registers.
 * 
 */

public class CsvReader {

    /**
     * debugging state of class
     */
    static final boolean DEBUGGING = true;

    /**
     * logger for this class
     */
    private static final Logger LOGGER = Logger.getLogger(CsvReader.class
            .getName());

    /**
     * state associated when not in a quoted CSV record
     */
    protected static final int SEEKING = 0;
    /**
     * state associated when not in a quoted CSV record and the data field is
     * being accumulated.
     */
    protected static final int INPLAIN = 1;

    /**
     * state associated when in CSV quote
     */
    protected static final int INQUOTED = 2;

    /**
     * state associated when in CSV quote and have seen a quote (removal of
     * state) or double quote (escaped quote)
     */
    protected static final int SEENQUOTE = 3;

    Reader r;

    private List<List<String>> allRecords;
    private ArrayList<Character> registers;
    protected Iterator<Character> it;
    protected String finalElement = null;

    /**
     * creates a Csv reader object on the specified stream
     * 
     * @param reader
     *            the instream to get registers for
     * @throws IOException
     *             if there is an eror reading the file contents
     */
    public CsvReader(Reader reader) throws IOException {
        // r must be set first: getFormattedRegisters reads it to the end and closes it, so the
        // whole input is held in memory from here on.
        this.r = reader;
        allRecords = new Vector<List<String>>();
        registers = getFormattedRegisters();
        // This iterator is the single read position shared by get, skip, skipToNextLine and
        // getAllRecords; getColumnFields resets it to the start.
        it = registers.iterator();
    }

    /* sortRegisters methods: */
    /**
     * for a given column, sorts the registers a-z like an excel sort.
     * 
     * @param column
     *            the index (0,1,2,...) of the column
     * @return List of sorted column fields
     */
    public List<String> sortRegisters(int column) {
        List<String> registers = new ArrayList<String>();
        try {
            // On a malformed stream the IOException is logged and the empty list created above is
            // returned.
            registers = getColumnFields(column); // gets registers from column
            Collections.sort(registers, String.CASE_INSENSITIVE_ORDER); // sorts
            // registers
            // ignoring
            // case
        } catch (EOFException e) {
            LOGGER.log(Level.FINE, e.getMessage(), e);
        } catch (IOException e) {
            LOGGER.log(Level.FINE, e.getMessage(), e);
        }
        return registers;
    }

    /* getAllRecords methods: */
    /**
     * get CSV registers as a list of records. every record is a list with all
     * the fields of a row. Records read are added to the records collected so
     * far.
     * <p/>
     * @return List of all records
     * @throws EOFException
     *             if end of file is reached.
     * @throws IOException
     *             if problem with file
     */
    public List<List<String>> getAllRecords() throws EOFException, IOException {
        // Reads from the current iterator position. A second call finds the iterator exhausted,
        // adds nothing and returns the same accumulated list.
        List<String> fields = null;
        String s = null;
        try {
            while (true) {
                fields = new ArrayList<String>();
                // get returns null at each row end, so each inner loop collects one row; an empty
                // line adds an empty record.
                s = get();
                while (s != null) {
                    fields.add(s);
                    s = get();
                }
                allRecords.add(fields);
            }
        } catch (EOFException e) {
        }

        // there is a row that has data, but no null char (this case handles
        // files with "" as their last element).
        if (finalElement != null && !finalElement.equals("")) {
            // With registers from getFormattedRegisters every line ends in CR LF, so input runs
            // out right after a row-end null and finalElement is empty; text lands here only when
            // the characters end without a line feed.
            fields.add(finalElement);
            allRecords.add(fields);
        }
        return allRecords;
    } // end of getAllRecords method.

    /* getColumnFields methods: */

    /**
     * given an index for a column specified by the user, all the fields of the
     * registers in that column will be returned.
     * <p/>
     * a record whose number of fields equals the column index adds an empty
     * string to the returned list.
     * <p/>
     * for a negative column index, one empty string per record (counted with
     * {@link #getAllRecords}) is returned.
     * <p/>
     * @param column the index for the column to get elements for
     * @return the list of strings contained in the specified column
     * number. */
    public List<String> getColumnFields(int column) throws EOFException,
            IOException {
        // Starts from the first character regardless of earlier reads, and leaves the iterator
        // exhausted afterwards.
        it = registers.iterator();
        List<String> records;
        records = new Vector<String>();
        int i = 0;
        int fieldsCount = 0;
        String s = null;
        try {

            // scan every record for the field at the requested column
            if (column >= 0) {
                // The loop ends only through the EOFException thrown by get once the characters
                // run out.
                while (true) {
                    fieldsCount = 0;
                    s = get();
                    while (s != null) {
                        // collect the field at the requested column position
                        if (fieldsCount == column) {
                            records.add(s);
                        }
                        fieldsCount++;
                        s = get();
                        if (s == null) { // row's over
                            // For column 2, a row a,b adds an empty string; rows with fewer
                            // fields, and empty lines, add nothing, so the list can be shorter
                            // than the number of rows.
                            if (column == fieldsCount) { // if user gave column
                                // == length, then add an
                                // empty string
                                records.add("");
                                break;
                            }
                        }
                    }
                } // next record
            }

            else {
                if (column < 0) { // user asks for a column that does NOT exist
                    // don't throw any exception, just add empty strings to have
                    // a empty column.
                    // iterate over rows, read afresh from the first one
                    allRecords.clear();
                    // The iterator was reset above and allRecords cleared, so the first
                    // getAllRecords call reads every row; later calls in the condition find the
                    // iterator exhausted and return the same list, keeping the count stable.
                    for (; i < getAllRecords().size(); i++) {
                        records.add("");
                    }
                }
            }
        } catch (EOFException e) {
            // element exists
            if (finalElement != null && !finalElement.equals("")) {
                records.add(finalElement);
            }
        }
        return records;
    } // getColumnFields

    /**
     * get headers from csv file
     * 
     * @return A <code>List</code> of headers
     */
    public List<String> getHeaders() {
        List<String> ret = new ArrayList<String>();
        try {
            // Reads from the current position and takes the first record collected so far, which
            // is the file's first row only if nothing was read before. The returned list is that
            // record itself, held in allRecords.
            List<List<String>> records = getAllRecords();
            ret = records.isEmpty() ? ret : records.get(0);
        } catch (EOFException e) {
            LOGGER.log(Level.FINE, e.getMessage(), e);
        } catch (IOException e) {
            LOGGER.log(Level.FINE, e.getMessage(), e);
        }
        return ret;
    }

    /**
     * reads all lines from the reader into a list of characters, appending a
     * carriage return and a line feed after every line. The reader is closed
     * afterwards.
     * <p/>
     * @return the characters of all lines
     * @throws IOException
     *             if reading fails
     */
    public ArrayList<Character> getFormattedRegisters() throws IOException {
        ArrayList<Character> registers = new ArrayList<Character>();
        // br.readline() removes the \r chars
        try (BufferedReader br = new BufferedReader(r)) {
            String rec;
            // readLine strips LF, CR and CR LF alike, so every line is re-terminated below with CR
            // LF and no line holds a CR or LF of its own.
            while ((rec = br.readLine()) != null) {
                // Well-formed text comes back unchanged; unpaired surrogates do not survive the
                // round trip.
                byte bytes[] = rec.getBytes("UTF8"); // round-trip through UTF8
                rec = new String(bytes, "UTF8"); // round-trip through UTF8
                char[] charRec = rec.toCharArray();
                for (int i = 0; i < charRec.length; i++) {
                    registers.add(Character.valueOf(charRec[i]));
                }
                registers.add(Character.valueOf('\r'));
                registers.add(Character.valueOf('\n'));
            }
        }
        return registers;
    }

    /**
     * Read a comma separated value register from a csv file and
     * unquote as necessary.
     * <p/>
     * reads from the registers list using the current iterator.<br>
     * <p/> Returns null at the end of every row. When there are no more
     * elements in registers, the remaining text is stored in finalElement and
     * EOFException is thrown.
     * 
     * @return string representation of the next written elememt, null for end of
     *         register, or exception if end of register list.
     * @throws EOFException
     *             if the end of the .csv file is reached
     * @throws IOException
     *             if the stream is malformed.
     */
    public String get() throws EOFException, IOException {
        StringBuffer sb = new StringBuffer(50);

        // Each call starts in SEEKING, so spaces before a field are skipped.
        int state = SEEKING;

        // loop through the registers and return the next record from the table.
        while (it.hasNext()) {
            char c = it.next();

            switch (state) {
            // SEEKING: skips spaces and carriage returns, returns null at a
            // line feed, returns "" for an empty field at a comma or tab,
            // enters INQUOTED at a quote, otherwise starts a plain field.
            case SEEKING:
                switch (c) {
                case ' ':
                    break;

                // The CR put before each LF is ignored here; the LF that follows ends the row.
                case '\r': // CR
                    break;

                case '\n': // LF
                    // end of record
                    return null;
                // An empty field: in a,,b the first comma is consumed with a, the second returns
                // "". A trailing comma yields no empty field, since a, followed by CR LF gives a
                // and then null.
                case '\t':
                case ',':
                    return "";

                case '"':
                    state = INQUOTED;
                    break;

                default:
                    // char c is part of the actual record, add it into the
                    // stringbuffer (grab the current record)
                    sb.append(c);
                    state = INPLAIN;
                    break;
                }

                break;

            case INPLAIN:
                // INPLAIN: the field ends at a comma, tab or carriage return
                // and is returned trimmed; a bare line feed or a quote is
                // malformed.
                switch (c) {
                case '\n':
                    // Not reached with registers from getFormattedRegisters, where a plain field
                    // always ends at the CR before its LF.
                    throw new IOException(
                            "Malformed CSV stream.Cr missing before Lf.");

                case '\t':
                case '\r':
                case ',':
                    // The CR is consumed here and the LF that follows makes the next call return
                    // null; trailing spaces are trimmed.
                    return sb.toString().trim();

                case '"':
                    throw new IOException(
                            "Malformed CSV stream.Missing quote at start of field.");

                default:
                    sb.append(c);
                    break;
                }

                break;

            case INQUOTED:
                // INQUOTED: a quote moves to SEENQUOTE, the carriage return
                // added before each line feed is dropped, anything else
                // (line feeds and tabs too) is part of the field.
                switch (c) {
                // The CR is dropped but the LF kept, so a quoted field spanning lines comes out
                // with bare line feeds; commas and tabs inside quotes are kept.
                case '\r':
                    break;

                case '"':
                    state = SEENQUOTE;
                    break;

                default:
                    sb.append(c);
                    break;
                }

                break;

            case SEENQUOTE:
                // SEENQUOTE: a carriage return or comma ends the field, a
                // space continues it unquoted, a second quote is an escaped
                // quote; anything else is malformed.
                switch (c) {
                case '\n':
                    throw new IOException(
                            "Malformed CSV stream.Cr missing before Lf.");

                case '\r': // CR
                case ',':
                    return sb.toString().trim();

                // Spaces after a closing quote are skipped and the field continues as plain text:
                // "ab" , gives ab and "ab" c, gives abc. A tab here falls to the malformed case.
                case ' ':
                    state = INPLAIN;
                    break;

                case '"':
                    // A doubled quote inside quotes adds one quote and stays in the field.
                    sb.append('"');
                    state = INQUOTED;
                    break;

                default:
                    throw new IOException(
                            "Malformed CSV stream,missing comma after field.");
                }

                break;
            } // end switch state
        } // end while hasNext

        // Running out inside quotes is malformed; in any other state the text gathered so far
        // becomes finalElement, overwritten on every call that reaches the end.
        if (state == INQUOTED) {
            throw new IOException(
                    "Malformed CSV stream.Missing quote after field.");
        }

        // throw final element
        finalElement = sb.toString().trim();
        throw new EOFException();
    } // end method get();

    /**
     * ignores or skips over a register. calls get() for as many number of
     * registers you want to skip
     * 
     * @param numberofRegistersToSkip
     *            number of registers to skip
     * @throws IOException
     *             if the stream is malformed.
     * @throws EOFException
     *             if end of register has been reached.
     */
    public void skip(int numberofRegistersToSkip) throws EOFException,
            IOException {
        // Row-end nulls count as registers: skip(3) on a,b then a row end consumes a, b and the
        // row end.
        if (numberofRegistersToSkip <= 0) {
            return;
        }
        // loop through the number of registers the caller wants to skip
        for (int i = 0; i < numberofRegistersToSkip; i++) {
            get(); // get next element but don't use it (skip it)
        }
    }

    /**
     * skips all the remaining elements in a row by calling get() until it
     * returns null at the end of the row.
     * 
     * @throws IOException
     *             if the stream is malformed.
     * @throws EOFException
     *             if end of register is reached.
     */
    public void skipToNextLine() throws EOFException, IOException {
        // A non-null start makes the loop run at least once; called right after a row end it skips
        // the whole next row.
        String s = "no value to compare with yet";
        // while there are still stuff in registers from current row
        while (s != null) {
            s = get(); // get next element but don't use it (skip it)
        }
    }

}
