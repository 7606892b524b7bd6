/*
 * Writes classroom session logs as CSV files in a SessionLogs folder: class sessions, attendance,
 * activities, and an activity-type lookup table rebuilt from the enum. All state is static, so the
 * singleton and any other instance share the writers, the current session id and class name, and
 * the quick-poll total. start(File) must run first to set the folder and open the writers.
 * logBeginClass opens a class-session row that logEndClass later finishes. Attendance and activity
 * rows are stamped with the current session. Helpers also rotate the four files to "-back" copies
 * by renaming them.
 */
package com.ti.et.logManagement;

import com.ti.et.io.CsvPrintWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.rmi.dgc.VMID;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SessionLogger implements ILogger {
    /**
     * Only start(File) takes this lock; the logging methods run without any synchronization.
     */
    private static final Object LOCK = new Object();
    /**
     * The pattern uses hh with an AM/PM marker, so hours run 01 to 12. SimpleDateFormat is not
     * thread-safe, and callers share this one unguarded.
     */
    protected final SimpleDateFormat DATEFMT = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
    /**
     * Formats minutes, seconds and milliseconds of a duration; formatQPTime adds hours separately
     * because mm wraps at 60.
     */
    protected final SimpleDateFormat TIMEFMT = new SimpleDateFormat("mm:ss.SSS");


    private static final Logger LOGGER = Logger.getLogger("SessionLogger");
    public static final String SESSION_LOGS = "SessionLogs";
    private static final String CLASS_SESSION_FILE = "ClassSession";
    private static final String ATTENDANCE_FILE = "Attendance";
    private static final String ACTIVITY_TYPES_FILE = "ActivityTypes";
    private static final String ACTIVITIES_FILE = "Activities";
    private static final String BACKUP_FILE_SUFFIX = "-back";
    private static final String CSV_EXTENSION = ".csv";


    /**
     * The constant name is the short activity ID and getName is its readable description;
     * ActivityTypes.csv pairs the two.
     */
    public enum ActivityType
    {
        SC("Screen Capture"),
        CF("Collect File"),
        DF("Delete File"),
        SF("Send File"),
        RD("Redistribute"),
        SP("Save to Portfolio"),
        CM("Collect Missing"),
        SM("Send Missing"),
        US("Unprompted Send"),
        LP("Live Presenter"),
        QP_MC("Quick Poll - Multiple Choice"),
        QP_OR("Quick Poll - Open Response"),
        QP_EQ("Quick Poll - Equations"),
        QP_CP("Quick Poll - Coordinate Points"),
        QP_LS("Quick Poll - Lists"),
        QP_CE("Quick Poll - Chemical Expression"),

        QP_EX("Quick Poll - Expressions"),
        QP_IL("Quick Poll - Image with labels"),
        QP_IP("Quick Poll - Image with point(s)");

        private String name;

        private ActivityType(final String name)
        {
            this.name = name;
        }

        public String getName()
        {
            return name;
        }

        @Override
        public String toString()
        {
            // Turns underscores into hyphens, so QP_MC prints as "QP-MC".
            return super.toString().replace('_', '-');
        }
    }

    // singleton pattern - for simplicity
    private static String classSessionId, className;
    /**
     * Milliseconds of quick-poll time; addQPTime adds to it and logBeginClass resets it to zero.
     */
    private static long qpTimeSpent;

    private static CsvPrintWriter classSessionOut, attendanceOut, activitiesOut;
    private static File sessionLogsDir;
    private static ILogger instance;

    /**
     * Lazily creates the single instance under the class lock, so concurrent first calls share one
     * object.
     */
    public static ILogger getInstance()
    {
        synchronized(SessionLogger.class)
        {
            if(null == instance)
                instance = new SessionLogger();
        }

        return instance;
    }

    /**
     * Reuses whatever folder an earlier start(File) set. If none was set, sessionLogsDir is null,
     * exists() throws, and the catch in sstart returns false.
     */
    public boolean start()
    {
        return sstart();
    }

    public final static boolean sstart()
    {
        boolean bSuccess = true;

        try
        {

            // The folder is not created here; if it is missing, logging is reported as disabled.
            if(sessionLogsDir.exists())
            {
                classSessionOut = openCsvFile(new File(sessionLogsDir, CLASS_SESSION_FILE + CSV_EXTENSION),
                        new String[]{"ClassSessionID", "ClassName", "Start", "End", "NumStudent", "ClassSectionName", "QuickPollTotalTime"});
                attendanceOut = openCsvFile(new File(sessionLogsDir, ATTENDANCE_FILE + CSV_EXTENSION),
                        new String[]{"Class ID", "Class Name", "Last Name", "First Name", "Date and Time", "Student ID"});
                activitiesOut = openCsvFile(new File(sessionLogsDir, ACTIVITIES_FILE + CSV_EXTENSION),
                        new String[]{"ClassSessionID", "ClassName", "ActivityTypeID", "ActivityDetail", "Activity Start", "Activity End", "NumStudent"});
                // openCsvFile returns null on failure, so one bad file makes the result false. The
                // writers that did open stay open, and each log method checks its own writer.
                bSuccess = classSessionOut != null && attendanceOut != null && activitiesOut != null;

                // not in a session block
                File atf = new File(sessionLogsDir, ACTIVITY_TYPES_FILE + CSV_EXTENSION);
                if(atf.exists())
                    atf.delete();

                try
                {
                    CsvPrintWriter pw = new CsvPrintWriter(new FileOutputStream(atf));
                    pw.printRow(new String[]{"Activity ID", "Description"});

                    // One row per constant: the ID from toString, then the description.
                    for(ActivityType at : ActivityType.values())
                    {
                        pw.printCell(at);
                        pw.printCell(at.getName());
                        pw.printRow();
                    }
                    pw.close();
                }
                catch(FileNotFoundException e1)
                {
                    LOGGER.log(Level.WARNING, "Error while generating " + ACTIVITY_TYPES_FILE + CSV_EXTENSION, e1);
                }

            }
            else
            {
                LOGGER.warning(sessionLogsDir + " does not exist. Session logging will be disabled.");
                bSuccess = false;
            }

        }
        catch(Exception e)
        {
            LOGGER.log(Level.SEVERE, "Error during init", e);
            bSuccess = false;
        }

        return bSuccess;
    }

    @Override
    public boolean start(File writeDir)
    {
        // Holding the lock keeps the folder assignment paired with the writers opened for it when
        // two starts race.
        synchronized(LOCK)
        {
            sessionLogsDir = new File(writeDir, SESSION_LOGS);
            return sstart();
        }
    }

    @Override
    public final void stop()
    {
        // Any writer may be null after a failed open; closed writers are not reset to null.
        if(classSessionOut != null)
            classSessionOut.close();
        if(attendanceOut != null)
            attendanceOut.close();
        if(activitiesOut != null)
            activitiesOut.close();
    }

    // create a csv with headers if not already present
    private final static CsvPrintWriter openCsvFile(File file, String[] headers)
    {
        CsvPrintWriter cpw = null;
        try
        {
            if(file.exists())
                cpw = new CsvPrintWriter(new FileOutputStream(file, true));
            else
            {
                cpw = new CsvPrintWriter(new FileOutputStream(file));
                for(String header : headers)
                    cpw.printCell(header);
                cpw.flush();
            }
        }
        catch(Exception e)
        {
            LOGGER.log(Level.WARNING, "Error while opening " + file, e);
        }

        return cpw;
    }

    /**
     * VMID strings are built to be unique across Java VMs, so each class session gets a distinct
     * ID.
     */
    protected final static String createGUID()
    {
        return new VMID().toString();
    }

    /**
     * Writes the ID, class name and Start cells, then leaves the row open; logEndClass fills End,
     * NumStudent, ClassSectionName and QuickPollTotalTime in header order.
     */
    public final void logBeginClass(String pClassName)
    {
        if(classSessionOut != null)
        {
            classSessionId = createGUID();
            className = pClassName;
            qpTimeSpent = 0;
            classSessionOut.printRow();
            classSessionOut.printCell(classSessionId);
            classSessionOut.printCell(splitClassName(false, className));
            classSessionOut.printCell(DATEFMT.format(new Date()));
            classSessionOut.flush();
        }
    }

    /**
     * The cells go onto whatever row is currently open, so this relies on a prior logBeginClass
     * with no other classSessionOut row in between. The section name comes from pClassName, not
     * the stored className.
     */
    public final void logEndClass(int numStudents, String pClassName)
    {
        if(classSessionOut != null)
        {
            classSessionOut.printCell(DATEFMT.format(new Date()));
            classSessionOut.printCell(numStudents);
            classSessionOut.printCell(splitClassName(true, pClassName));
            classSessionOut.printCell(formatQPTime());
            classSessionOut.flush();
            classSessionId = null;
        }
    }

    public final void addQPTime(long millis)
    {
        qpTimeSpent += millis;
    }

    /**
     * Example: 3,723,500 ms gives toHours = 1, and the UTC date formats as "02:03.500", so the
     * result is "01:02:03.500".
     */
    private final String formatQPTime()
    {
        long qpHours = TimeUnit.MILLISECONDS.toHours(qpTimeSpent);
        // Without UTC, a zone whose offset is not whole hours would shift the minutes of the
        // duration.
        TIMEFMT.setTimeZone(TimeZone.getTimeZone("UTC")); // a duration, not a time of day

        return String.format("%02d", qpHours) + ":" + TIMEFMT.format(new Date(qpTimeSpent));
    }

    public final void logActivity(ActivityType at, String activityDetail, long startTimeMillis, int nStudents)
    {
        if(activitiesOut != null)
        {
            // There are activities that can be completed without a classSession (SP). If class has not started
            // then we set sessionId to "", leaving the class session itself not begun
            String sessionId = classSessionId;
            // An SP activity outside a session keeps the null id; every other type gets "". The
            // className cell may still hold the last ended class, or null if none was begun.
            if(sessionId == null)
                if(at != ActivityType.SP)
                    sessionId = "";

            activitiesOut.printRow();
            activitiesOut.printCell(sessionId);
            activitiesOut.printCell(className);
            activitiesOut.printCell(at);
            activitiesOut.printCell(activityDetail);
            // Start comes from the caller's timestamp; End is the moment of logging.
            activitiesOut.printCell(DATEFMT.format(new Date(startTimeMillis)));
            activitiesOut.printCell(DATEFMT.format(new Date()));
            activitiesOut.printCell(nStudents);
            activitiesOut.flush();
        }
    }

    public final void logAttendance(String studentLast, String studentFirst, String studentId)
    {
        if(attendanceOut != null)
        {
            // The check runs only when the attendance writer is open; if it failed to open, the
            // call silently does nothing.
            if(classSessionId == null)
            {
                LOGGER.severe("Attempted to log attendance with no active class session");
                throw new IllegalStateException("Attempted to log attendance with no active class session");
            }

            attendanceOut.printRow();
            attendanceOut.printCell(classSessionId);
            attendanceOut.printCell(className);
            attendanceOut.printCell(studentLast);
            attendanceOut.printCell(studentFirst);
            attendanceOut.printCell(DATEFMT.format(new Date()));
            attendanceOut.printCell(studentId);
            attendanceOut.flush();
        }
    }

    /**
     * Example: "Algebra - Period 2" gives "Algebra" when isfield is false and "Period 2" when
     * true. With no " - ", false returns the whole name and true returns "". Parts after the
     * second are dropped.
     */
    private String splitClassName(boolean isfield, String className)
    {
        String[] parts = className.split(" - ");
        String splittedClassName = "";
        if(isfield && parts.length > 1)
            splittedClassName = parts[1];
        else if(!isfield) splittedClassName = parts[0];

        return splittedClassName;
    }


    /**
     * True as soon as any existing file reaches maxSizeInBytes; missing files are ignored.
     */
    public boolean shouldBackup(List<File> files, Long maxSizeInBytes) {
        boolean bSet = false;
        for (File f : files) {
            if (f.exists()) {
                if (f.length() >= maxSizeInBytes) {
                    bSet = true;
                    break;
                }
            }
        }

        return bSet;
    }


    /**
     * The lists pair by index: sessionLogsFiles[i] is renamed to backupFiles[i], so both must come
     * from getSessionLogsFiles in the same order. Old backups are deleted first because
     * File.renameTo onto an existing target is platform-dependent. Results of delete and renameTo
     * are ignored, and open writers are not closed here.
     */
    public void backupFiles(List<File> sessionLogsFiles, List<File> backupFiles) {
        if (canWrite(sessionLogsFiles) && canWrite(backupFiles)) {
            backupFiles.forEach(file -> file.delete());

            sessionLogsFiles.forEach(file -> file.renameTo(backupFiles.get(sessionLogsFiles.indexOf(file))));
        } else {
            LOGGER.log(Level.WARNING, "Unable to create/update sessionLogs backup.");
        }
    }

    /**
     * Renaming an existing file onto itself is used as a probe; a false result counts as not
     * writable, and missing files pass.
     */
    private boolean canWrite(List<File> files) {
        boolean isCanWrite = true;

        for (File f : files) {
            if (f.exists() && !f.renameTo(f)) {
                isCanWrite = false;
                break;
            }
        }

        return isCanWrite;
    }


    /**
     * Fixed order: ClassSession, Attendance, ActivityTypes, Activities. backupFiles matches
     * entries by this position.
     */
    private List<File> getSessionLogsFiles(String suffix) {
        List<File> files = new ArrayList<>();

        files.add(new File(sessionLogsDir, CLASS_SESSION_FILE + suffix));
        files.add(new File(sessionLogsDir, ATTENDANCE_FILE + suffix));
        files.add(new File(sessionLogsDir, ACTIVITY_TYPES_FILE + suffix));
        files.add(new File(sessionLogsDir, ACTIVITIES_FILE + suffix));
        return files;
    }

    public List<File> getSessionLogs() {
        return getSessionLogsFiles(CSV_EXTENSION);
    }

    /**
     * For example ClassSession-back.csv beside ClassSession.csv.
     */
    public List<File> getBackedSessionLogs() {
        return getSessionLogsFiles(BACKUP_FILE_SUFFIX + CSV_EXTENSION);
    }
}
