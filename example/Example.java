/*
 * Runs the session-logging, CSV, packaging and user-property libraries in one pass from main. It
 * starts the logger on the folder given as the first argument, logs one class with two students
 * and one quick poll, and stops the logger before reading Attendance.csv back from the logs
 * folder. It then zips that folder beside it and sets a user property and reads it back.
 */
import com.ti.et.io.CsvReader;
import com.ti.et.io.PackageUtils;
import com.ti.et.logManagement.ILogger;
import com.ti.et.logManagement.SessionLogger;
import com.ti.et.logManagement.SessionLogger.ActivityType;
import com.ti.et.userPropertyManagement.implementation.IUserPropertyManagement;
import com.ti.et.userPropertyManagement.implementation.UserPropertyManagementFactory;

import java.io.File;
import java.io.FileReader;
import java.util.List;

/**
 * Logs a class session into folder/SessionLogs, reads its attendance back, zips the logs and stores a
 * user property. Run after the build, from the project's root:
 * java -Duser.appdata.path=FOLDER -cp target/classes example/Example.java FOLDER
 */
public class Example
{
    public static void main(String[] args) throws Exception
    {
        // With no folder argument there is nowhere to log, so it prints usage and exits with
        // status 1.
        if (args.length < 1)
        {
            System.err.println("usage: java -Duser.appdata.path=<folder> -cp target/classes example/Example.java <folder>");
            System.exit(1);
        }
        File folder = new File(args[0]);
        File logs = new File(folder, SessionLogger.SESSION_LOGS);
        logs.mkdirs();

        ILogger logger = SessionLogger.getInstance();
        // When start returns false nothing is logged, and the program exits with status 1.
        if (!logger.start(folder))
        {
            System.err.println("cannot log into " + logs);
            System.exit(1);
        }
        logger.logBeginClass("Algebra - Period 2");
        logger.logAttendance("Smith", "Ann", "s1");
        logger.logAttendance("Jones", "Bob", "s2");
        logger.logActivity(ActivityType.QP_MC, "Quick Poll 1", System.currentTimeMillis(), 2);
        // The count 2 matches the two attendance rows logged above.
        logger.logEndClass(2, "Algebra - Period 2");
        logger.stop();

        System.out.println("Attendance.csv:");
        CsvReader attendance = new CsvReader(new FileReader(new File(logs, "Attendance.csv")));
        for (List<String> row : attendance.getAllRecords())
        {
            System.out.println("  " + String.join(" | ", row));
        }

        int result = PackageUtils.packageFile(logs, new File(folder, "SessionLogs.zip"));
        // Any return other than SUCCESS prints as ERR_PKG along with its raw code.
        System.out.println("SessionLogs.zip: " + (result == PackageUtils.SUCCESS ? "SUCCESS" : "ERR_PKG") + " (" + result + ")");

        IUserPropertyManagement props = UserPropertyManagementFactory.getUserPropertyManagement("Example", "help");
        props.setUserProperty("lastClass", "Algebra - Period 2");
        System.out.println("user property lastClass = " + props.getUserProperty("lastClass")
                + " (in " + props.getUserDataPath() + ")");
    }
}
