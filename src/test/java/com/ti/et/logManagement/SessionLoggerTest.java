/*
 * Drives the session logger through whole class sessions in a temporary folder and reads back,
 * with CsvReader, the CSV files it writes. Each test starts the shared instance from getInstance
 * with its own folder and stops it afterwards, and start only succeeds once a SessionLogs folder
 * exists there. The ID in ClassSession.csv links a session's attendance and activity rows. The
 * backup test checks the size rule, the renaming of each log to its -back name and the fresh files
 * written by the next start.
 */
package com.ti.et.logManagement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.et.io.CsvReader;
import com.ti.et.logManagement.SessionLogger.ActivityType;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SessionLoggerTest
{
    /**
     * A timestamp is a date and a time followed by a space and further text.
     */
    private static final String DATE = "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d .+";
    private static final String CLASS_SESSION_HEADER =
            "ClassSessionID,ClassName,Start,End,NumStudent,ClassSectionName,QuickPollTotalTime";

    @TempDir
    File dir;

    @Test
    void logsAClassSession() throws IOException
    {
        // start(dir) needs this folder to exist already; without it start returns false, as the
        // second test shows.
        File logs = new File(dir, SessionLogger.SESSION_LOGS);
        assertTrue(logs.mkdir());
        ILogger logger = SessionLogger.getInstance();

        assertTrue(logger.start(dir));
        logger.logBeginClass("Algebra - Period 2");
        logger.logAttendance("Smith", "Ann", "s1");
        logger.logAttendance("Jones", "Bob", "s2");
        logger.logActivity(ActivityType.QP_MC, "Poll 1", System.currentTimeMillis(), 2);
        // 61000 ms is one minute and one second. Only the end, 01:01.000, is checked here, because
        // the hour field is tested on its own under a half-hour zone below.
        logger.addQPTime(61000);
        logger.logEndClass(2, "Algebra - Period 2");
        logger.stop();

        List<List<String>> sessions = read(new File(logs, "ClassSession.csv"));
        assertEquals(2, sessions.size());
        assertEquals(List.of(CLASS_SESSION_HEADER.split(",")), sessions.get(0));
        List<String> session = sessions.get(1);
        String id = session.get(0);
        assertFalse(id.isEmpty());
        // The class name is split at " - ": the part before goes into ClassName and the part after
        // into ClassSectionName. The attendance and activity rows keep the whole name.
        assertEquals("Algebra", session.get(1));
        assertTrue(session.get(2).matches(DATE) && session.get(3).matches(DATE));
        assertEquals(List.of("2", "Period 2"), session.subList(4, 6));
        assertTrue(session.get(6).endsWith("01:01.000"), session.get(6));

        List<List<String>> attendance = read(new File(logs, "Attendance.csv"));
        // The header plus one row per logAttendance call; the student ID is the sixth column.
        assertEquals(3, attendance.size());
        assertEquals(List.of(id, "Algebra - Period 2", "Smith", "Ann"), attendance.get(1).subList(0, 4));
        assertEquals(List.of(id, "Algebra - Period 2", "Jones", "Bob"), attendance.get(2).subList(0, 4));
        assertEquals("s2", attendance.get(2).get(5));

        List<List<String>> activities = read(new File(logs, "Activities.csv"));
        assertEquals(2, activities.size());
        // The activity type is written as its code QP-MC, and the student count goes in the
        // seventh column.
        assertEquals(List.of(id, "Algebra - Period 2", "QP-MC", "Poll 1"), activities.get(1).subList(0, 4));
        assertEquals("2", activities.get(1).get(6));

        // ActivityTypes.csv lists every enum constant, with its code and name, in declaration
        // order.
        List<List<String>> types = read(new File(logs, "ActivityTypes.csv"));
        List<List<String>> expected = new ArrayList<>();
        expected.add(List.of("Activity ID", "Description"));
        for (ActivityType type : ActivityType.values())
        {
            expected.add(List.of(type.toString(), type.getName()));
        }
        assertEquals(expected, types);

        TimeZone saved = TimeZone.getDefault();
        // In a zone five and a half hours from UTC, a duration formatted as a local clock time
        // would not read 00:01:01.000. The assertion below therefore shows that the quick-poll
        // total is written with no zone offset.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try
        {
            // This logger is built directly rather than through getInstance, and it appends to the
            // same ClassSession.csv, so its row sits at index 2 after the first session's row.
            ILogger halfHourZone = new SessionLogger();
            assertTrue(halfHourZone.start(dir));
            halfHourZone.logBeginClass("Algebra - Period 3");
            halfHourZone.addQPTime(61000);
            halfHourZone.logEndClass(1, "Algebra - Period 3");
            halfHourZone.stop();
        }
        finally
        {
            TimeZone.setDefault(saved);
        }
        assertEquals("00:01:01.000", read(new File(logs, "ClassSession.csv")).get(2).get(6));
    }

    @Test
    void refusesAMissingFolderAndAttendanceOutsideAClass()
    {
        ILogger logger = SessionLogger.getInstance();
        assertTrue(new File(dir, SessionLogger.SESSION_LOGS).mkdir());
        assertTrue(logger.start(dir));
        // An activity outside a class is accepted, but attendance needs a begun class and throws
        // IllegalStateException.
        logger.logActivity(ActivityType.SC, "capture", System.currentTimeMillis(), 1);
        assertThrows(IllegalStateException.class, () -> logger.logAttendance("Smith", "Ann", "s1"));
        logger.stop();

        // A folder with no SessionLogs inside makes start return false.
        assertFalse(logger.start(new File(dir, "elsewhere")));
        File broken = new File(dir, "broken");
        // Here ClassSession.csv is a directory, so it cannot be opened as a file. start must still
        // return without throwing, and its result is not checked.
        assertTrue(new File(broken, SessionLogger.SESSION_LOGS + "/ClassSession.csv").mkdirs());
        logger.start(broken);
        logger.stop();
    }

    @Test
    void backsUpFullLogsAndStartsAfresh() throws IOException
    {
        assertTrue(new File(dir, SessionLogger.SESSION_LOGS).mkdir());
        ILogger logger = SessionLogger.getInstance();
        assertTrue(logger.start(dir));
        logger.logBeginClass("History - Period 1");
        logger.logEndClass(1, "History - Period 1");
        List<File> logs = logger.getSessionLogs();
        long largest = logs.stream().mapToLong(File::length).max().getAsLong();
        // The limit is compared with the file sizes: one byte above the largest gives no backup,
        // and a limit equal to the largest does, so a file exactly at the limit counts as full.
        assertFalse(logger.shouldBackup(logs, largest + 1));
        assertTrue(logger.shouldBackup(logs, largest));
        logger.stop();

        List<File> backups = logger.getBackedSessionLogs();
        // An existing backup is overwritten, since each backup must end up holding the current
        // log's contents.
        Files.writeString(backups.get(0).toPath(), "older backup");
        List<String> contents = new ArrayList<>();
        for (File log : logs)
        {
            contents.add(Files.readString(log.toPath()));
        }
        // backupFiles pairs the two lists by position, moves each log into the backup of the same
        // index named with -back.csv, and leaves no log file behind.
        logger.backupFiles(logs, backups);
        for (int i = 0; i < logs.size(); i++)
        {
            assertEquals(logs.get(i).getName().replace(".csv", "-back.csv"), backups.get(i).getName());
            assertFalse(logs.get(i).exists());
            assertEquals(contents.get(i), Files.readString(backups.get(i).toPath()));
        }

        // start with no folder writes into the same SessionLogs folder as before, and it writes a
        // new ClassSession.csv that holds only its header, with no line end. The check relies on
        // getSessionLogs listing ClassSession.csv first.
        assertTrue(logger.start());
        logger.stop();
        assertEquals(CLASS_SESSION_HEADER, Files.readString(logs.get(0).toPath()));
    }

    private static List<List<String>> read(File csv) throws IOException
    {
        return new CsvReader(new FileReader(csv)).getAllRecords();
    }
}
