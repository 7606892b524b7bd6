/*
 * Exercises the CSV, character-buffer and zip helpers of the io package through their public
 * calls, and holds each one to exact expected text or bytes. CsvPrintWriter output goes into a
 * StringWriter and is compared as one string. CsvReader reads in-memory text through the reader
 * helper. CharBuffer goes through a chain of edits whose state carries from one assertion to the
 * next. PackageUtils zips a temporary folder, and the archive is then reopened with ZipFile to
 * check its entries.
 */
package com.ti.et.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IoTest
{
    /**
     * Three records: a header, a row whose second field is quoted because it holds a comma and
     * doubled quotes, and a plain row. Each read test parses this afresh with a new reader over a
     * new StringReader.
     */
    private static final String CSV = "Name,Score\nbob,\"x, \"\"y\"\"\"\nAlice,3\n";

    @Test
    void writesCsvCellsRowsAndEncodings()
    {
        StringWriter out = new StringWriter();
        CsvPrintWriter csv = new CsvPrintWriter(out);
        // Only the very first cell written is quoted when it is ID; the third row also starts with
        // ID, yet it stays bare in the expected text.
        csv.printRow(new Object[] { "ID", "x" });
        // Single cells build one row: numbers and booleans print as their text and null as an
        // empty field, and printRow() with no arguments then ends the line.
        csv.printCell("a");
        csv.printCell(1);
        csv.printCell(2L);
        csv.printCell(0.5);
        csv.printCell(true);
        csv.printCell((Object) null);
        csv.printRow();
        // A quote is doubled, and a value holding a comma, quote or newline is wrapped in quotes.
        // A backslash is doubled and the non-ASCII character becomes a backslash-u escape, and
        // neither of these quotes the value.
        csv.printRow(new Object[] { "ID", "q\"t", "c,d", "l1\nl2", "b\\s", "\u20ac" });
        csv.flush();

        assertEquals("\"ID\",x\na,1,2,0.5,true,\nID,\"q\"\"t\",\"c,d\",\"l1\nl2\",b\\\\s,\\u20ac\n", out.toString());
        // unencodeString turns newline, tab, doubled-backslash and backslash-u escapes back into
        // their characters.
        assertEquals("a\nb\tc\\d\u00e9", CsvPrintWriter.unencodeString("a\\nb\\tc\\\\d\\u00e9"));
        // A value wrapped in quotes loses them before its escapes are undone.
        assertEquals("c,d\\e", CsvPrintWriter.unencodeString("\"c,d\\\\e\""));
    }

    @Test
    void readsCsvRecordsColumnsAndPositions() throws IOException
    {
        // Quoted fields come back without their outer quotes, and each doubled quote is reduced to
        // one.
        assertEquals(List.of(List.of("Name", "Score"), List.of("bob", "x, \"y\""), List.of("Alice", "3")),
                reader(CSV).getAllRecords());
        assertEquals(List.of("Name", "Score"), reader(CSV).getHeaders());
        // getColumnFields gives one entry per record, header cell included.
        assertEquals(List.of("Score", "x, \"y\"", "3"), reader(CSV).getColumnFields(1));
        // sortRegisters sorts a column's values, header included, without regard to case: Alice,
        // bob, Name. Plain character order would put Name before bob.
        assertEquals(List.of("Alice", "bob", "Name"), reader(CSV).sortRegisters(0));
        // An out-of-range column gives an empty string per record rather than an error.
        assertEquals(List.of("", "", ""), reader(CSV).getColumnFields(-1));
        // A quoted field may span lines and hold tabs and commas.
        assertEquals(List.of(List.of("l1\nl2", "t\tu,v")), reader("\"l1\nl2\",\"t\tu,v\"\n").getAllRecords());
        // Empty input gives an empty header list.
        assertEquals(List.of(), reader("").getHeaders());

        CsvReader csv = reader(CSV);
        // skip(3) leaves the reader at bob, the first field of the second record. skipToNextLine
        // then passes the rest of that record, so the next get() reads Alice.
        csv.skip(3);
        assertEquals("bob", csv.get());
        csv.skipToNextLine();
        assertEquals("Alice", csv.get());
    }

    @Test
    void malformedCsvThrows()
    {
        // A quote inside an unquoted field and a quoted field that never closes both raise
        // IOException.
        assertThrows(IOException.class, () -> reader("ab\"c,d\n").getAllRecords());
        assertThrows(IOException.class, () -> reader("a,\"bc\n").getAllRecords());
    }

    @Test
    void charBufferEditsSearchesAndCopies() throws IOException
    {
        CharBuffer cb = new CharBuffer("Hello");
        int capacity = cb.capacity();
        // The appended text outgrows the starting capacity, so the buffer grows and keeps its
        // content.
        cb.append(", wide world of characters!");
        assertTrue(cb.capacity() > capacity);
        assertEquals("Hello, wide world of characters!", cb.toString());

        // Each edit returns the buffer, and each index applies to the text left by the previous
        // call. The insert gives "Hello there, wide world of characters!", and delete(11, 17)
        // removes ", wide". The receiver chain runs before the argument cb.length() - 1 is read,
        // so deleteCharAt drops the final "!".
        cb.insert(5, " there").delete(11, 17).deleteCharAt(cb.length() - 1);
        assertEquals("Hello there world of characters", cb.toString());
        // replace(6, 11, ...) swaps "there" for "everyone" and shifts the later text, so the range
        // 15 to 20 then covers "world".
        cb.replace(6, 11, "everyone").replace(15, 20, "of");
        assertEquals("Hello everyone of of characters", cb.toString());
        // The char overload replaces every occurrence of the character, not only the first.
        cb.replace('o', '0');
        assertEquals("Hell0 every0ne 0f 0f characters", cb.toString());

        assertEquals(4, cb.indexOf('0'));
        assertEquals(18, cb.lastIndexOf('0'));
        assertEquals(15, cb.indexOf("0f"));
        assertEquals(18, cb.lastIndexOf("0f"));
        // The char-array overloads search in the same way as the String ones.
        assertEquals(6, cb.indexOf("every".toCharArray()));
        assertEquals(18, cb.lastIndexOf("0f".toCharArray()));
        assertEquals(-1, cb.indexOf("zz"));
        assertTrue(cb.startsWith("Hell") && cb.startsWith("Hell".toCharArray()));
        assertTrue(cb.endsWith("ters") && cb.endsWith("ters".toCharArray()));
        assertFalse(cb.startsWith("ters") || cb.endsWith("Hell"));
        CharBuffer shrunk = new CharBuffer("abcdef");
        // setLength shrinks the text, so endsWith only sees the remaining "ab".
        shrunk.setLength(2);
        assertFalse(shrunk.endsWith("abc") || shrunk.endsWith("abc".toCharArray()));
        // Appending a null String adds the four letters "null".
        assertEquals("abnull", shrunk.append((String) null).toString());
        // An end index past the length stops at the end of the text.
        assertEquals("ab", shrunk.delete(2, 10).toString());

        CharBuffer text = new CharBuffer("  MiXed Case \t");
        // trim removes the leading and trailing whitespace, tab included, in the buffer itself,
        // and the calls that follow edit the trimmed text.
        assertEquals("MiXed Case", text.trim().toString());
        // Case changes take half-open ranges: 0 to 4 upper-cases "MiXe" and 6 to 10 lower-cases
        // "Case".
        assertEquals("MIXEd case", text.upperCase(0, 4).lowerCase(6, 10).toString());
        assertEquals("esac dEXIM", text.reverse().toString());
        // substring returns a String and leaves the buffer unchanged.
        assertEquals("dEXIM", text.substring(5));
        assertEquals("esac", text.substring(0, 4));
        text.setLength(4);
        assertEquals("esac", text.toString());
        // Growing with setLength pads the text with null characters.
        text.setLength(6);
        assertEquals("esac\0\0", text.toString());

        // clone gives an equal but separate buffer, so a later change to the copy leaves the
        // original as it was.
        CharBuffer copy = (CharBuffer) cb.clone();
        assertNotSame(cb, copy);
        assertEquals(cb, copy);
        assertEquals(0, cb.compareTo(copy));
        copy.setCharAt(0, 'J');
        assertEquals("Hell0", cb.substring(0, 5));
        // compareTo orders by characters, so "Hell0" sorts before "Jell0", and a prefix sorts
        // before the longer text.
        assertTrue(cb.compareTo(copy) < 0);
        assertTrue(new CharBuffer("ab").compareTo(new CharBuffer("abc")) < 0);

        char[] read = new char[cb.length()];
        // getReader and writeTo both hand back the whole current text.
        try (Reader r = cb.getReader())
        {
            assertEquals(cb.length(), r.read(read));
        }
        assertEquals(cb.toString(), new String(read));
        StringWriter written = new StringWriter();
        cb.writeTo(written);
        assertEquals(cb.toString(), written.toString());
    }

    @Test
    void packagesTheFilesOfAFolder(@TempDir Path dir) throws IOException
    {
        Path folder = Files.createDirectory(dir.resolve("logs"));
        byte[] a = "first file".getBytes();
        byte[] b = { 0, 1, 2, (byte) 255 };
        Files.write(folder.resolve("a.txt"), a);
        Files.write(folder.resolve("b.bin"), b);
        // The subfolder and its file are left out: only the two plain files become entries, named
        // without a folder prefix and with their bytes unchanged.
        Files.writeString(Files.createDirectory(folder.resolve("sub")).resolve("c.txt"), "skipped");
        File zip = dir.resolve("logs.zip").toFile();

        assertEquals(PackageUtils.SUCCESS, PackageUtils.packageFile(folder.toFile(), zip));
        Map<String, byte[]> entries = new HashMap<>();
        try (ZipFile zf = new ZipFile(zip))
        {
            for (ZipEntry e : zf.stream().toList())
            {
                entries.put(e.getName(), zf.getInputStream(e).readAllBytes());
            }
        }
        assertEquals(2, entries.size());
        assertArrayEquals(a, entries.get("a.txt"));
        assertArrayEquals(b, entries.get("b.bin"));

        // A target whose parent folder does not exist makes packaging return ERR_PKG rather than
        // throw.
        File unreachable = dir.resolve("missing").resolve("out.zip").toFile();
        assertEquals(PackageUtils.ERR_PKG, PackageUtils.packageFile(folder.toFile(), unreachable));
    }

    private static CsvReader reader(String text) throws IOException
    {
        return new CsvReader(new StringReader(text));
    }
}
