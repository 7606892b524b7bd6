/*
 * Checks user property storage with the app-data folder redirected to a temporary folder through
 * user.appdata.path, which is set before each test and cleared after it. Properties live under
 * Texas Instruments and the app name, in a file named after the app or after a given settings
 * name. The tests read those files directly, to see that each setter has already written to disk,
 * and removeUserPropertyManagement drops the factory's cached instance so the next lookup reloads
 * from the file. Locale lookups combine a locale.properties file in the install path with the
 * JVM's default locale.
 */
package com.ti.et.userPropertyManagement.implementation;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UserPropertyManagementTest
{
    @TempDir
    File appData;

    @BeforeEach
    void pointAppDataAtTemp()
    {
        System.setProperty("user.appdata.path", appData.getPath());
    }

    @AfterEach
    void clearAppData()
    {
        System.clearProperty("user.appdata.path");
    }

    @Test
    void storesUserPropertiesOnDisk() throws IOException
    {
        IUserPropertyManagement props = UserPropertyManagementFactory.getUserPropertyManagement("Props App", "help");
        props.setUserProperty("color", "blue");
        props.setUserProperty("size", "large");
        props.setInteger("count", 7);
        // 1L << 40 is 1099511627776, beyond the int range, and it is written as its decimal text.
        props.setLong("big", 1L << 40);
        // An int array is stored as one comma-separated value, 1,2,3.
        props.setIntArray("sizes", new int[] { 1, 2, 3 });
        props.removeUserProperty("size");
        assertEquals("blue", props.getUserProperty("color"));
        assertEquals("blue", props.getString("color", "red"));
        // The removed key is gone, so getString gives the default.
        assertEquals("red", props.getString("size", "red"));
        assertEquals(7, props.getInteger("count", 0));
        assertEquals(1L << 40, props.getLong("big", 0));

        File file = new File(appData, "Texas Instruments/Props App/Props App.properties");
        Properties onDisk = new Properties();
        try (Reader in = new FileReader(file))
        {
            onDisk.load(in);
        }
        // The file holds exactly these four keys, so the removed size is absent and nothing else
        // was added.
        assertEquals(Map.of("color", "blue", "count", "7", "big", "1099511627776", "sizes", "1,2,3"), onDisk);
        assertTrue(props.readFileAsString(file.getPath()).contains("count=7"));

        // After the cached instance is dropped, the next call builds a new one that reads the same
        // file back.
        UserPropertyManagementFactory.removeUserPropertyManagement("Props App", "help");
        IUserPropertyManagement fresh = UserPropertyManagementFactory.getUserPropertyManagement("Props App", "help");
        assertNotSame(props, fresh);
        assertEquals("blue", fresh.getUserProperty("color"));
        assertNull(fresh.getUserProperty("size"));
        assertEquals(7, fresh.getInteger("count", 0));
        assertArrayEquals(new int[] { 1, 2, 3 }, fresh.getIntArray("sizes"));

        // The three-argument form writes settings.properties in the same app folder instead of the
        // app-named file.
        UserPropertyManagementFactory.getUserPropertyManagement("Props App", "settings", "help").setUserProperty("k", "v");
        String settings = Files.readString(new File(appData, "Texas Instruments/Props App/settings.properties").toPath());
        assertTrue(settings.contains("k=v"));
    }

    @Test
    void readsNumbersShortcutsAndLocales()
    {
        IUserPropertyManagement props = UserPropertyManagementFactory.getUserPropertyManagement("Rules App", "help");
        props.setUserProperty("word", "seven");
        // Non-numeric text and absent keys both give the default rather than an exception.
        assertEquals(5, props.getInteger("word", 5));
        assertEquals(5L, props.getLong("word", 5L));
        assertEquals(5, props.getInteger("absent", 5));
        // A missing array and an array stored empty both read back with length 0.
        assertEquals(0, props.getIntArray("absent").length);
        props.setIntArray("none", new int[0]);
        assertEquals(0, props.getIntArray("none").length);

        props.setUserProperty("shortcut10", "ten");
        props.setUserProperty("shortcut2", "two");
        props.setUserProperty("other", "x");
        // Only keys with the prefix come back, each as a map with key and value entries, ordered
        // by numeric suffix. shortcut2 comes before shortcut10, where plain string order would
        // reverse them.
        List<Map<String, String>> shortcuts = props.getUserPropertiesStartWith("shortcut");
        assertEquals(List.of(Map.of("key", "shortcut2", "value", "two"), Map.of("key", "shortcut10", "value", "ten")),
                shortcuts);

        // The locale defaults to en. The value 3 reads back as de, while a language code such as
        // pt is kept as given.
        assertEquals("en", props.getLocale());
        props.setLocale("3");
        assertEquals("de", props.getLocale());
        props.setLocale("pt");
        assertEquals("pt", props.getLocale());
        props.setLocaleCountry("CH");
        assertEquals("CH", props.getLocaleCountry());
    }

    @Test
    void readsLocalePropertiesWithTheirCountry() throws IOException
    {
        // A value saved before the instance is dropped must later be read back from disk by the
        // new instance.
        UserPropertyManagementFactory.getUserPropertyManagement("Locale App", "help").setUserProperty("theme", "dark");
        UserPropertyManagementFactory.removeUserPropertyManagement("Locale App", "help");
        IUserPropertyManagement props = UserPropertyManagementFactory.getUserPropertyManagement("Locale App", "help");
        // locale.properties goes into the install path, and the finally block deletes it and
        // restores the default locale, since both would outlast this test.
        File localeFile = new File(props.getInstallPath(), "locale.properties");
        Locale saved = Locale.getDefault();
        try
        {
            Files.writeString(localeFile.toPath(), "french=fr\nenglish=en\n");
            Locale.setDefault(Locale.of("de", "DE"));
            // Under de_DE, a listed key gives its value and a missing key gives the default
            // language, de.
            assertEquals("fr", props.getLocaleProperty("french"));
            assertEquals("de", props.getLocaleProperty("missing"));

            Locale.setDefault(Locale.of("en", "GB"));
            // Under en_GB, the english entry gives en_GB, while french stays fr.
            assertEquals("en_GB", props.getLocaleProperty("english"));
            assertEquals("fr", props.getLocaleProperty("french"));
            Locale.setDefault(Locale.of("nl", "BE"));
            // Under nl_BE, a missing key gives the full default locale, while english gives plain
            // en, as it does under en_US.
            assertEquals("nl_BE", props.getLocaleProperty("missing"));
            assertEquals("en", props.getLocaleProperty("english"));
            Locale.setDefault(Locale.of("zh", "CN"));
            // Both Chinese defaults keep their country, so zh_CN and zh_TW differ.
            assertEquals("zh_CN", props.getLocaleProperty("missing"));
            Locale.setDefault(Locale.of("zh", "TW"));
            assertEquals("zh_TW", props.getLocaleProperty("missing"));
            Locale.setDefault(Locale.of("en", "US"));
            assertEquals("en", props.getLocaleProperty("english"));

            props.setUserProperty("font", "serif");
            assertEquals("dark", props.getUserProperty("theme"));
            // Counts the process's open file descriptors through /proc/self/fd. Twenty rounds of
            // locale reads and property writes must leave the count unchanged, so each read and
            // write closes its file.
            long open = openFiles();
            for (int i = 0; i < 20; i++)
            {
                props.getLocaleProperty("english");
                props.setUserProperty("font", "sans");
            }
            assertEquals(open, openFiles());
        }
        finally
        {
            Locale.setDefault(saved);
            localeFile.delete();
        }
    }

    private static long openFiles() throws IOException
    {
        try (Stream<Path> files = Files.list(Path.of("/proc/self/fd")))
        {
            return files.count();
        }
    }
}
