package com.ti.et.io;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Writer;

/**
 * Class to support writing comma-separated values to a printstream along with a
 * convenient means of keeping track of rows/cols written.
 * <p/>
 * Rows must be written one completed row at a time. A single row call can
 * encompass any number of cells individually or an array at a time.
 */
public class CsvPrintWriter extends PrintWriter {

	/**
	 * RCSID_ rcsid of this file
	 */
	private static final String RCSID_ = "$Id: CsvPrintWriter.java,v 1.6 2007/12/07 01:46:44 builder Exp $";

	/**
	 * Returns the author of this class.
	 */
	public static String getClassAuthor() {
		return "csv.author@company.example";
	}

	/**
	 * Returns the version string of this class.
	 */
	public static String getClassVersion() {
		return RCSID_;
	}

	/** column index of the next cell in the current row */
	private int curCol = 0;
	/** number of rows written so far */
	private int curRow = 0;

	/**
	 * Constructor for the CsvPrintWriter object
	 * 
	 * @param out
	 *            The output stream to write to.
	 */
	public CsvPrintWriter(OutputStream out) {
		super(out);
	}

	/**
	 * Constructor for the CsvPrintWriter object
	 * 
	 * @param out
	 *            The output stream to write to.
	 * @param autoFlush
	 *            True to flush the output buffer on println
	 */
	public CsvPrintWriter(OutputStream out, boolean autoFlush) {
		super(out, autoFlush);
	}

	/**
	 * Constructor for the CsvPrintWriter object
	 * 
	 * @param out
	 *            The output writer to write to.
	 */
	public CsvPrintWriter(Writer out) {
		super(out);
	}

	/**
	 * Constructor for the CsvPrintWriter object
	 * 
	 * @param out
	 *            The output writer to write to.
	 * @param autoFlush
	 *            True to flush the output buffer on println
	 */
	public CsvPrintWriter(Writer out, boolean autoFlush) {
		super(out, autoFlush);
	}

	/**
	 * writes a single cell containing the boolean value. prints a comma
	 * separator if needed, then the value.
	 * 
	 * @param value
	 *            The boolean value to write.
	 */
	public void printCell(boolean value) {
		// curCol counts cells written in the current row; every cell but the first is preceded by
		// a comma. Numeric and boolean text holds no comma or quote, so these cells are never
		// quoted.
		if (curCol > 0)
			print(",");
		curCol++;
		print(String.valueOf(value));
	}

	/**
	 * prints a single cell containing the float value
	 * 
	 * @param value
	 *            The float value to write.
	 */
	public void printCell(float value) {
		if (curCol > 0) {
			print(",");
		}
		curCol++;
		print(String.valueOf(value));
	}

	/**
	 * prints a single cell containing a double value
	 * 
	 * @param value
	 *            the value to write
	 */
	public void printCell(double value) {
		if (curCol > 0) {
			print(",");
		}
		curCol++;
		print(String.valueOf(value));

	}

	/**
	 * prints a single cell containing an int value
	 * 
	 * @param value
	 *            the value to write
	 */
	public void printCell(int value) {
		if (curCol > 0)
			print(",");

		curCol++;
		print(String.valueOf(value));
	}

	/**
	 * prints a single cell containing an long value
	 * 
	 * @param value
	 *            the value to write
	 */
	public void printCell(long value) {
		if (curCol > 0)
			print(",");
		curCol++;
		print(String.valueOf(value));
	}

	/**
	 * prints the contents of the object to a cell in the CSV file. The value is
	 * encoded and quoted when it contains reserved characters; the first cell
	 * of the first row is also quoted when it starts with "ID". A null value
	 * leaves the cell empty.
	 * 
	 * @param value
	 *            The value to write.
	 */
	public void printCell(Object value) {
		boolean quoteIt = false;
		// String.valueOf never returns null; a null value gives "null", which is used only for the
		// ID check.
		String sval = String.valueOf(value);
		// Only the first cell of the first row is checked; a value there starting with ID is
		// always quoted.
		if (sval != null && curCol == 0 && curRow == 0) {
			if (sval.startsWith("ID")) {
				quoteIt = true;
			}
		}
		if (curCol > 0)
			print(",");
		curCol++;
		// A null value still takes its column and comma, leaving an empty cell: a, null, b prints
		// a,,b.
		if (value != null) {
			String s = encodeString(sval, quoteIt);
			print(s);
		}
	}

	/**
	 * ends the contents of the line by printing out a newline linefeed. The
	 * next written value will be written in column 0.
	 */
	public void printRow() {
		// println writes the platform line separator, then the column count restarts for the next
		// row.
		println();
		curCol = 0;
		curRow++;
	}

	/**
	 * prints an entire row of cells at once.
	 * 
	 * @param row
	 *            The array of values which make a row
	 */
	public void printRow(Object[] row) {
		for (Object item : row)
			printCell(item);
		printRow();
	}

	/**
	 * encodes the string using java string sequent encode or if inner-quotes
	 * are required ("""") quote char is encoded instead of java encoding
	 * 
	 * @param str
	 *            string to encode
	 * @param quoted
	 *            true to always wrap the result in quotes
	 * @return the encoded string
	 */
	private String encodeString(String str, boolean quoted) {
		int length = str.length();
		boolean hasreserved = quoted;
		// Eight spare characters leave room for the surrounding quotes and a few escapes before
		// the buffer grows.
		CharBuffer buffer = new CharBuffer(length + 8);

		for (int idx = 0; idx < length; idx++) {
			char ch = str.charAt(idx);
			switch (ch) {
			case '\n': // linefeeds require quoting
				hasreserved = true;
				buffer.append(ch);
				break;

			case '"':
				hasreserved = true;
				// A quote is written twice and forces quoting, as CSV expects inside a quoted
				// field.
				buffer.append("\"\"");
				break;

			case ',': // delimiter character, may need to requote string
				hasreserved = true;
				buffer.append(ch);
				break;

			case '\\':
				// Backslashes are doubled and do not force quoting, so unencodeString can tell
				// them apart from the unicode escapes below.
				buffer.append("\\\\");
				break;

			default:
				// write out a unicode hex sequence for any character > 255
				if (ch > 255) {
					buffer.append("\\u");
					String hex = Integer.toHexString(ch);
					for (int j = 0; j < 4 - hex.length(); j++)
						buffer.append("0");
					buffer.append(hex);
				} else {
					buffer.append(ch);
				}
				break;
			}
		} // next char

		// only wrap a quote around the string if we needed it to avoid
		// encoding
		if (hasreserved) {
			// Quoting is decided only after the whole string is scanned, so the opening quote is
			// inserted at 0, shifting the content by one.
			buffer.insert(0, '"');
			buffer.append('"');
		}
		return buffer.toString();

	} // end encodeString

	/**
	 * reproduces the string without java encoding and without its double quote
	 * enclosure. <br>
	 * <p/> Useful in conjunction with {@link CsvReader} to read sequences of
	 * data from csv files
	 * 
	 * @param str
	 *            the encoded string
	 * @return the decoded string
	 */
	public static String unencodeString(String str) {
		boolean enclosed = false;
		StringBuffer buf = new StringBuffer((int) (str.length() * 1.25));
		int idx = 0;
		char ch = 0;

		while (idx < str.length()) {
			ch = str.charAt(idx++);
			// A quote is dropped only at the first or last position, and either one marks the
			// string as enclosed; quotes elsewhere are kept.
			if (ch == '"' && (idx == 1 || idx == str.length())) {
				enclosed = true;
				continue;
			}
			if (ch == '\\') {
				// A backslash as the last character has nothing after it and charAt throws
				// StringIndexOutOfBoundsException.
				ch = str.charAt(idx++);
				switch (ch) {
				// escaped chars are replaced directly
				case 'n':
					buf.append('\n');
					break;
				case 'r':
					buf.append('\r');
					break;
				case 'f':
					buf.append('\f');
					break;
				case 't':
					buf.append('\t');
					break;
				case '\\':
					buf.append('\\');
					break;

				// unicode extracts hex code afterwards and produces the char.
				case 'u':
					int start = idx;
					// Exactly four hex digits are read; fewer remaining characters make substring
					// throw, and non-hex digits make parseInt throw NumberFormatException.
					idx += 4;
					buf.append((char) Integer.parseInt(str.substring(start,
							idx), 16));
					break;

				// double quotes can occur in the interior if the string is
				// quote encoded
				case '\"':
					// Inside an enclosed string an escaped quote becomes a plain quote; otherwise
					// the backslash is kept with it.
					buf.append(enclosed ? "\"" : "\\\"");
					break;

				// everything else just pass through
				default:
					buf.append('\\').append(ch);
					break;
				}
			} else {
				buf.append(ch);
			}
		}
		return buf.toString();
	} // end unencodeString

}
