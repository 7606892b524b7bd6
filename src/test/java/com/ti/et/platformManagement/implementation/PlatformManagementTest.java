/*
 * Checks the folders, names and key facts that the platform factory gives for its Windows and Mac
 * variants. The app-data and home folders are redirected to temporary folders through the system
 * properties user.appdata.path and ti.app.user.home, which are set before each test and cleared
 * after it, so no test sees another's folders. The factory returns the same instance for the same
 * application name whatever help root is passed, and a Mac value of os.name gets the Mac variant.
 * The navigator texts come from static factory calls and follow the edition flags set on an
 * instance.
 */
package com.ti.et.platformManagement.implementation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.et.platformManagement.exports.IPlatformManagement;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PlatformManagementTest
{
    @TempDir
    File appData;

    @TempDir
    File home;

    @BeforeEach
    void pointFoldersAtTemp()
    {
        System.setProperty("user.appdata.path", appData.getPath());
        System.setProperty("ti.app.user.home", home.getPath());
    }

    @AfterEach
    void clearFolders()
    {
        System.clearProperty("user.appdata.path");
        System.clearProperty("ti.app.user.home");
    }

    @Test
    void givesTheWindowsFoldersAndFacts()
    {
        IPlatformManagement pm = PlatformManagementFactory.getInstance("Algebra App", "help");
        // The second help root is ignored, and the cached instance keeps "help", as the help-root
        // check below shows.
        assertSame(pm, PlatformManagementFactory.getInstance("Algebra App", "other"));

        // The TI folder is the app-data folder plus Texas Instruments, and the app folder lies
        // inside it. The app folder and the documents folder both exist once their getters have
        // been called.
        File ti = new File(appData, "Texas Instruments");
        assertEquals(appData, pm.getAppDataDirectory());
        assertEquals(ti, pm.getTIDataDirectory());
        assertEquals(new File(ti, "Algebra App"), pm.getTIAppDataDirectory());
        assertTrue(new File(ti, "Algebra App").isDirectory());
        assertEquals(home, pm.getDocumentsDirectory());
        assertEquals(new File(home, "My Algebra App"), pm.getTIDocumentsDirectory());
        assertTrue(new File(home, "My Algebra App").isDirectory());
        // On Windows the preference folders are the app-data folder and the TI app folder, given
        // as path strings.
        assertEquals(appData.getPath(), pm.getApplicationPreferencesFolder());
        assertEquals(new File(ti, "Algebra App").getPath(), pm.getTIApplicationPreferencesFolder());
        // The help root is the given name under target, made absolute.
        assertEquals(new File("target", "help").getAbsoluteFile(), pm.getHelpRoot());
        // The Windows variant reports 255 as its maximum path length, and the Mac test expects
        // 1024.
        assertEquals(255, pm.getMaxPathLength());
        assertEquals("Win", pm.getPlatformName());
        assertEquals("ctrl", pm.getCommandKeyName());
        assertFalse(pm.isMacOSX());

        // The name ### gets the documents folder "My TI App" instead of one built from the name.
        File noName = PlatformManagementFactory.getInstance("###", null).getTIDocumentsDirectory();
        assertEquals(new File(home, "My TI App"), noName);
    }

    @Test
    void givesTheMacFoldersAndFacts()
    {
        String osName = System.getProperty("os.name");
        // os.name is switched to a Mac name and restored in finally, because the property is
        // shared by the whole JVM.
        System.setProperty("os.name", "Mac OS X");
        try
        {
            IPlatformManagement mac = PlatformManagementFactory.getInstance("Geometry App", "help");
            File ti = new File(appData, "Texas Instruments");
            assertEquals(appData, mac.getAppDataDirectory());
            assertEquals(ti, mac.getTIDataDirectory());
            assertEquals(new File(ti, "Geometry App"), mac.getTIAppDataDirectory());
            assertEquals(home, mac.getDocumentsDirectory());
            assertEquals(new File(home, "My Geometry App"), mac.getTIDocumentsDirectory());
            // The Mac preference folders come from user.home and ignore the redirected app-data
            // folder.
            String preferences = System.getProperty("user.home") + "/Library/Preferences";
            assertEquals(preferences, mac.getApplicationPreferencesFolder());
            assertEquals(preferences + "/Texas Instruments/Geometry App", mac.getTIApplicationPreferencesFolder());
            assertEquals(1024, mac.getMaxPathLength());
            assertEquals("Mac", mac.getPlatformName());
            assertEquals("meta", mac.getCommandKeyName());
            assertTrue(mac.isMacOSX());
        }
        finally
        {
            System.setProperty("os.name", osName);
        }
    }

    @Test
    void namesTheEditionsNavigator()
    {
        IPlatformManagement pm = PlatformManagementFactory.getInstance();
        // With classroom edition off, both navigator texts are empty even with laptop on.
        pm.setClassroomEdition(false);
        pm.setLaptopEnabled(true);
        assertEquals("", PlatformManagementFactory.getNavAppTxt());
        assertEquals("", PlatformManagementFactory.getLegacyNavAppTxt());

        // Classroom edition without laptop gives the CX texts, and turning laptop on switches to
        // the networked-computer texts.
        pm.setClassroomEdition(true);
        pm.setLaptopEnabled(false);
        assertEquals("TI-Nspire CX Premium", PlatformManagementFactory.getNavAppTxt());
        assertEquals("TI-Nspire CX Navigator", PlatformManagementFactory.getLegacyNavAppTxt());

        pm.setLaptopEnabled(true);
        assertEquals("TI-Nspire Navigator NC", PlatformManagementFactory.getNavAppTxt());
        assertEquals("TI-Nspire Navigator for Networked Computers", PlatformManagementFactory.getLegacyNavAppTxt());

        // A flag set through the instance for a different application name also changes the texts
        // the factory gives.
        PlatformManagementFactory.getInstance("Navigator App", null).setLaptopEnabled(false);
        assertEquals("TI-Nspire CX Premium", PlatformManagementFactory.getNavAppTxt());
        assertEquals("TI-Nspire CX Navigator", PlatformManagementFactory.getLegacyNavAppTxt());
    }

    @Test
    void packsMacOsTypeCodes()
    {
        // The four characters of a Mac type code are packed into an int, one byte each, with the
        // first character in the highest byte. Both null and a three-character code give 0.
        assertEquals(0x70726566, PlatformManagementFactory.getIntFromMacOsType("pref"));
        assertEquals(0, PlatformManagementFactory.getIntFromMacOsType(null));
        assertEquals(0, PlatformManagementFactory.getIntFromMacOsType("abc"));
    }

    @Test
    void mainCreatesTheTestManager()
    {
        // The Windows variant's java.util.logging logger gets a handler that records every
        // message. The handler is removed in finally so it does not stay on the shared logger.
        Logger logger = Logger.getLogger(WinPlatformManagement.class.getName());
        List<String> messages = new ArrayList<>();
        Handler handler = new Handler()
        {
            @Override
            public void publish(LogRecord record)
            {
                messages.add(record.getMessage());
            }

            @Override
            public void flush()
            {
            }

            @Override
            public void close()
            {
            }
        };
        logger.addHandler(handler);
        try
        {
            // main builds an instance named damhTest and logs its application name.
            PlatformManagementFactory.main(new String[0]);
        }
        finally
        {
            logger.removeHandler(handler);
        }
        assertTrue(messages.contains("Application Name: damhTest"), messages.toString());
    }
}
