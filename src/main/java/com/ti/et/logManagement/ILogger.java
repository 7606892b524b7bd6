package com.ti.et.logManagement;

import com.ti.et.logManagement.SessionLogger.ActivityType;

import java.io.File;
import java.util.List;

/**
 * Class-session logging: the class sessions, attendance and activities of a
 * classroom, written as CSV files into a "SessionLogs" folder.
 */
public interface ILogger
{
    boolean start();
    boolean start(File writeDir);
    void stop();

    void logBeginClass(String pClassName);
    void logEndClass(int numStudents, String pClassName);
    void addQPTime(long millis);
    void logActivity(ActivityType at, String activityDetail, long startTimeMillis, int nStudents);
    void logAttendance(String studentLast, String studentFirst, String studentId);

    boolean shouldBackup(List<File> files, Long maxSizeInBytes);
    void backupFiles(List<File> sessionLogsFiles, List<File> backupFiles);
    List<File> getSessionLogs();
    List<File> getBackedSessionLogs();
}
