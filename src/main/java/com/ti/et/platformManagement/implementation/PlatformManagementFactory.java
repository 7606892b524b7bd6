package com.ti.et.platformManagement.implementation;

import com.ti.et.platformManagement.exports.IPlatformManagement;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This abstract Platform Management class is the parent class for all
 * platform-specific management classes. It defines functionality that is shared
 * across all these Platform Managers. It implements the
 * <code>IPlatformManagement</code> base API interface and adds a small
 * number of methods to be implemented by its extensions.
 * <p/>
 * TODO Replace all the exec code with
 * {@link java.awt.Desktop#open(java.io.File)}. If Desktop not available, fall
 * back to earlier per-OS solutions.
 */
public abstract class PlatformManagementFactory implements IPlatformManagement
{
	/** This lock is to make the one-time initialization thread-safe */
	private static final Object LOCK = new Object();

	/**
	 * Constants to specify the folders on the mac side we want to look for
	 */
	final static short KSYSTEMDOMAIN = -32766;
	/**
	 * The domain codes are consecutive, from -32766 up to -32762, and are kept as shorts.
	 */
	final static short KLOCALDOMAIN = -32765;
	final static short KNETWORKDOMAIN = -32764;
	final static short KUSERDOMAIN = -32763;
	final static short KCLASSICDOMAIN = -32762;

	/** For Toolbox API Constants */
	final static int KSMACFOLDERCODEUSERPREFERENCES = getIntFromMacOsType("pref");
	/**
	 * Each folder code is packed once at class load; "pref" becomes 0x70726566.
	 */
	final static int KSMACFOLDERCODEDOCUMENTS = getIntFromMacOsType("docs");
	final static int KSMACFOLDERCODEAPPLICATIONSUPPORT = getIntFromMacOsType("asup");
	final static int KSMACFOLDERCODEAPPLICATION = getIntFromMacOsType("apps");
	/** This is the "user.home" dir */
	final static String KSHOMEFOLDERPATH = System.getProperty("user.home");

	protected static Logger logger;

	/** Singleton instance created by {@link #getInstance()}. */
	private static IPlatformManagement instance;

	/**
	 * Document folders are named by prefixing this to the application name, so "Foo" gives "My
	 * Foo".
	 */
	public static final String APP_DOC_FOLDER_NAME_PREFIX = "My ";
	final String defaultAppName = "TI App";

	static final String STI_LABEL = "Texas Instruments";
	static final String SC2CAPP_LABEL = "Connect-to-Class";
	/**
	 * Discontinued, although it will appear as a legacy account - "My
	 * Documents\TI-Nspire CX Navigator" to tease out any authorization files
	 * during install and put them into the new database folder.
	 */
	static final String SLEGACYCXNAVAPP_LABEL = "TI-Nspire CX Navigator";
	/** Discontinued LEGACY App name */
	static final String SLEGACYNAVNCAPP_LABEL = "TI-Nspire Navigator for Networked Computers";
	static final String SCXNAVAPP_LABEL = "TI-Nspire CX Premium";
	static final String SNAVNCAPP_LABEL = "TI-Nspire Navigator NC";

	// Platform Specific Subfolders
	String APP_SUBFOLDER = File.separator + "Texas Instruments" + File.separator + defaultAppName;
	/**
	 * This begins with a separator, so concatenating it straight onto a base path puts the folder
	 * below that path.
	 */
	final String TI_SUBFOLDER = File.separator + "Texas Instruments";
	private String appName;
	private String helpFolderName;
	/**
	 * Classroom and laptop flags are static, so a setter called on any instance changes them for
	 * every instance and for the static label helpers.
	 */
	protected static boolean isClassroomEdition = false;

	protected static boolean isLaptopEnabled = false;
	/**
	 * Unlike the classroom and laptop flags, this flag belongs to each instance.
	 */
	protected boolean isFirstLaunch = false;

	/** One platform manager per application name. */
	private static HashMap<String, IPlatformManagement> platformInstances = new HashMap<String, IPlatformManagement>();

	/**
	 * The application name may be null or "###"; both resolve to the default name through
	 * getAppName().
	 */
	protected PlatformManagementFactory(final String appName, final String helpFolderName)
	{
		this.appName = appName;
		this.helpFolderName = helpFolderName;
		// This must be recomputed here because the field initializer ran before appName was
		// assigned and so built the path from the default name.
		this.APP_SUBFOLDER = File.separator + "Texas Instruments" + File.separator + getAppName();
	}

	/**
	 * APP_SUBFOLDER keeps its initializer value here, which is "\Texas Instruments\TI App" on
	 * Windows.
	 */
	protected PlatformManagementFactory()
	{
		this.appName = defaultAppName;
		this.helpFolderName = null;
	}

	/**
	 * Singleton access. Will create a platform specific platform manager based
	 * on the OS. Keeping a static copy will assure only one instance globally.
	 * 
	 * @return Returns an instance of the IPlatformManagement interface.
	 */
	public static IPlatformManagement getInstance()
	{
		// This lock is separate from the class monitor used by the named getInstance, and this
		// singleton is never stored in platformInstances.
		synchronized (LOCK)
		{
			if (null == instance)
			{
				if (isMac())
				{
					instance = new MacPlatformManager();
				}
				else
				{
					instance = new WinPlatformManagement();
				}
				// The static logger is replaced every time any instance is created, so it names
				// the class of the most recent one.
				logger = Logger.getLogger(instance.getClass().getName());
				logger.log(Level.INFO, "Created a " + instance + " instance...");
			}
			return instance;
		}
	}

	/**
	 * Returns the platform manager for the given application name, creating it
	 * on first request. Instances are cached per application name, so appName
	 * should be unique.
	 * 
	 * @param appName
	 * @param helpFolderName
	 * 
	 * @return The platform manager for this application name.
	 */
	public synchronized static IPlatformManagement getInstance(final String appName, final String helpFolderName)
	{
		// The cache key is the application name alone, so a repeat call with a different help
		// folder name returns the first instance unchanged.
		IPlatformManagement pmInstance = platformInstances.get(appName);
		if (null == pmInstance)
		{
			if (isMac())
			{
				pmInstance = new MacPlatformManager(appName, helpFolderName);
			}
			else
			{
				pmInstance = new WinPlatformManagement(appName, helpFolderName);
			}
			platformInstances.put(appName, pmInstance);
			// Logging starts only after the instance is cached, so the logger is set once a
			// manager exists.
			logger = Logger.getLogger(pmInstance.getClass().getName());
			logger.log(Level.INFO, "Created a " + pmInstance + " instance...");
			logger.log(Level.INFO, "Application Name: " + appName);
			logger.log(Level.INFO, "Help folder name: " + helpFolderName);
		}
		return pmInstance;
	}

	/**
	 * Local Static method to determine if the current platform is Mac OS.
	 * 
	 * @return Returns true if the "os.name" property starts with "Mac OS",
	 *         else false.
	 */
	public static boolean isMac()
	{
		boolean isMacOSX = false;
		try
		{
			// Any "os.name" beginning with "Mac OS", such as "Mac OS X", counts as Mac; every
			// other platform is treated as Windows by the factories.
			if (System.getProperty("os.name").startsWith("Mac OS"))
			{
				isMacOSX = true;
			}
		}
		catch (final Exception e)
		{
			logger.log(Level.SEVERE, e.getMessage());
		}
		return isMacOSX;
	}

	/**
	 * Checks whether the platform is Windows Vista. Assumes 'not windows
	 * vista'.
	 * 
	 * @return <code>true</code> if this platform is windows vista.
	 */
	public static boolean isVista()
	{
		boolean isVista = false;
		try
		{
			if (System.getProperty("os.name").startsWith("Windows Vista"))
			{
				isVista = true;
			}
		}
		catch (final Exception e)
		{
			logger.log(Level.FINE, e.getMessage(), e);
		}
		return isVista;
	}

	@Override
	public boolean isClassroomEdition()
	{
		return isClassroomEdition;
	}

	@Override
	public boolean isLaptopEnabled()
	{
		return isLaptopEnabled;
	}

	@Override
	public void setClassroomEdition(final boolean classroomEdition)
	{
		isClassroomEdition = classroomEdition;
	}

	@Override
	public boolean isFirstLaunch()
	{
		return isFirstLaunch;
	}

	@Override
	public void setFirstLaunch(final boolean firstLaunch)
	{
		isFirstLaunch = firstLaunch;
	}

	@Override
	public void setLaptopEnabled(final boolean laptopEnabled)
	{
		isLaptopEnabled = laptopEnabled;
	}

	/**
	 * Returns the proper String for the router/dongle-less nav application.
	 * 
	 * @return the corresponding String for the router/dongle-less account if
	 *         classroom. Otherwise (including student install) the empty string
	 *         is returned.
	 */
	public static String getNavAppTxt()
	{
		// Classroom with laptop gives the NC label, classroom alone gives CX Premium, and
		// everything else gives "".
		String navTxt = "";
		if (isClassroomEdition)
		{
			if (isLaptopEnabled)
			{
				navTxt = SNAVNCAPP_LABEL;
			}
			else
			{
				navTxt = SCXNAVAPP_LABEL;
			}
		}
		return navTxt;
	}

	/**
	 * Returns the proper String for the legacy router/dongle-less nav
	 * application.
	 * 
	 * @return the corresponding String for the legacy router/dongle-less
	 *         account if classroom. Otherwise (including student install) the
	 *         empty string is returned.
	 */
	public static String getLegacyNavAppTxt()
	{
		// The legacy labels follow the same two flags, but the CX label points at the discontinued
		// CX Navigator folder.
		String navTxt = "";
		if (isClassroomEdition)
		{
			if (isLaptopEnabled)
			{
				navTxt = SLEGACYNAVNCAPP_LABEL;
			}
			else
			{
				navTxt = SLEGACYCXNAVAPP_LABEL;
			}
		}
		return navTxt;
	}

	/**
	 * Method indicates whether the user's system is configured with Mac OS X or
	 * not.
	 * 
	 * @return <code>true</code> if the target system is Mac OS X.
	 */
	@Override
	public boolean isMacOSX()
	{
		return isMac();
	}

	/**
	 * Indicates if the user's system is Windows Vista
	 * 
	 * @return <code>true</code> if using windows vista.
	 */
	@Override
	public boolean isWinVista()
	{
		return isVista();
	}

	/**
	 * Returns the directory given by the "user.appdata.path" system property,
	 * creating it if it does not exist.
	 * 
	 * @see java.lang.System#getProperties()
	 * @return Returns the application data directory, or <code>null</code> if
	 *         the property is not set.
	 */
	@Override
	public File getAppDataDirectory()
	{
		File appDataDirectory = null;
		final String actualAppDataPath = System.getProperty("user.appdata.path");
		// Null is returned only when the property is unset, and subclasses rely on that null to
		// pick their own default. If mkdirs fails, the File is still returned and may not exist.
		if (null != actualAppDataPath)
		{
			appDataDirectory = new File(actualAppDataPath);
			if (!appDataDirectory.exists())
			{
				if (!appDataDirectory.mkdirs())
				{
					logger.severe("Directory not found: " + appDataDirectory);
				}
			}
		}
		return appDataDirectory;
	}

	/**
	 * Get the TI folder "Texas Instruments" below the application data path.
	 * 
	 * @return the TI data directory, or <code>null</code> if the
	 *         "user.appdata.path" property is not set.
	 */
	@Override
	public File getTIDataDirectory()
	{
		File tiDataDirectory = null;
		final String aPath = System.getProperty("user.appdata.path");
		String appDataPath = "";
		if (null != aPath)
		{
			// For example, a property of "D:\data" becomes "D:\data\Texas Instruments".
			appDataPath = aPath + TI_SUBFOLDER;
			tiDataDirectory = new File(appDataPath);
			if (!tiDataDirectory.exists())
			{
				if (!tiDataDirectory.mkdirs())
				{
					logger.severe("Directory not found: " + tiDataDirectory);
				}
			}
		}
		return tiDataDirectory;
	}

	/**
	 * @see com.ti.et.platformManagement.exports.IPlatformManagement#getTIAppDataDirectory()
	 */
	@Override
	public File getTIAppDataDirectory()
	{
		File tiAppDataDirectory = null;
		final String aPath = System.getProperty("user.appdata.path");
		String appDataPath = "";
		if (null != aPath)
		{
			// With the default name this becomes "<property>\Texas Instruments\TI App".
			appDataPath = aPath + APP_SUBFOLDER;
			tiAppDataDirectory = new File(appDataPath);
			if (!tiAppDataDirectory.exists())
			{
				if (!tiAppDataDirectory.mkdirs())
				{
					logger.severe("Directory not found: " + tiAppDataDirectory);
				}
			}
		}
		return tiAppDataDirectory;
	}

	/**
	 * Return the Documents Directory of the user's system. If the
	 * <code>System.getProperty("ti.app.user.home")</code> is not null, this
	 * folder is used as the user's documents directory.
	 * 
	 * @return <code>File</code> used for user's documents directory, or
	 *         <code>null</code> if the property is not set.
	 */
	@Override
	public File getDocumentsDirectory()
	{
		File documentsDirectory = null;
		try
		{
			// Only an explicitly set property counts here; the platform default is left to
			// subclasses, which react to the null.
			if (null != System.getProperty("ti.app.user.home"))
			{
				documentsDirectory = new File(System.getProperty("ti.app.user.home"));
				logger.info("Using non-standard documents directory: " + documentsDirectory);
			}
		}
		catch (final Exception e)
		{
			logger.severe(e.getMessage());
		}
		return documentsDirectory;
	}

	/**
	 * This method will return null if "ti.app.user.home" is not explicitly
	 * set, otherwise it will return the "My [app name]" subfolder of that
	 * directory, creating it if needed.
	 * 
	 * @return Returns a File Object representing the TI documents directory.
	 * @see java.lang.System#getProperties()
	 */
	@Override
	public File getTIDocumentsDirectory()
	{
		File tiDocumentsDir = null;
		// first check to see if the system has a defined user's home directory.
		try
		{
			if (null != System.getProperty("ti.app.user.home"))
			{
				tiDocumentsDir = new File(System.getProperty("ti.app.user.home"));
				logger.info("Using non-standard documents directory: " + tiDocumentsDir);
				// now set it up as subfolder "My [app name]
				final String myAppName = getMyAppName();
				// For example, ti.app.user.home=/data with the application "Foo" gives /data/My
				// Foo.
				tiDocumentsDir = new File(tiDocumentsDir, myAppName);
				if (!tiDocumentsDir.exists())
				{
					if (!tiDocumentsDir.mkdirs())
					{
						logger.severe("Directory not found: " + tiDocumentsDir);
					}
				}
			}
		}
		catch (final Exception e)
		{
			logger.severe(e.getMessage());
		}
		return tiDocumentsDir;
	}

	@Override
	public String getLclSetAppDataTIFolder()
	{
		return null;
	}

	/**
	 * Opens the provided <code>File</code> using the installed app for the
	 * registered extension.
	 * 
	 * @param file
	 *            Note that the OS must disambiguate in case of multiple apps
	 *            registered for a particular extension.
	 */
	@Override
	public void open(final File file)
	{
		logger.log(Level.INFO, "Opening: " + file.getAbsolutePath());
		try
		{
			// Only IOException is caught. Desktop.getDesktop() throws HeadlessException or
			// UnsupportedOperationException where no desktop is available, and those reach the
			// caller.
			Desktop.getDesktop().open(file);
		}
		catch (final IOException e)
		{
			logger.log(Level.WARNING, "Failed to open file: " + file, e);
		}
	}

	/**
	 * Opens the provided html string as a URL using the default browser. The
	 * command is supplied by each operating system's getExecURLOpenCmdArgs.
	 * 
	 * @param htmlLocation
	 *            String url that needs to be opened, in the default browser.
	 */
	@Override
	public void openURL(final String htmlLocation)
	{
		// The arguments go to exec as an array, so the URL is passed as one argument and is not
		// split on spaces.
		final String[] cmdArgs = getExecURLOpenCmdArgs(htmlLocation);
		logger.log(Level.INFO, "Opening: " + htmlLocation);
		try
		{
			Runtime.getRuntime().exec(cmdArgs);
		}
		catch (final IOException e)
		{
			logger.log(Level.WARNING, "Failed to open url: " + htmlLocation, e);
		}
	}

	/**
	 * Returns the limit of the length of a path String that can be handled by
	 * this platform.
	 * 
	 * @return <code>int</code> Returns the length limit in the path String.
	 */
	@Override
	public abstract int getMaxPathLength();

	/**
	 * Launches the default system browser with the given URL.
	 * 
	 * @param url
	 * @return Returns the browser process. May be null if no browser launched.
	 *         Always null if url is null.
	 * @throws Exception
	 */
	public abstract Process launchDefaultBrowser(final String url) throws Exception;

	/**
	 * Returns the non-localized name for the underlying platform.
	 * 
	 * @return This returns a non-localized string name.
	 */
	@Override
	public abstract String getPlatformName();

	/**
	 * Returns a File object of the top folder of the "help" for that platform.
	 * 
	 * @return the <code>File</code> for the <b>help</b> folder.
	 */
	@Override
	public abstract File getHelpRoot();

	@Override
	public String toString()
	{
		return PlatformManagementFactory.class.getName();
	}

	protected abstract String[] getExecFileOpenCmdArgs(String filePath);

	protected abstract String[] getExecURLOpenCmdArgs(String url);

	/**
	 * Protected access to the field helpFolderName, as set by the constructor.
	 * 
	 * @return the stored helpfoldername
	 */
	protected String getHelpFolderName()
	{
		return helpFolderName;
	}

	/**
	 * This will return the install name of the Texas Instruments application
	 * that is currently in use. If not set, it will return the generic "TI
	 * App".
	 * 
	 * @return returns the current Texas Instrument Application Name. If no name
	 *         (or "###") was provided at the time the instance was created,
	 *         "TI App" is returned.
	 */
	String getAppName()
	{
		String applicationName = appName;
		// "###" is treated the same as an unset name.
		if (applicationName == null || applicationName.equals("###"))
		{
			applicationName = defaultAppName;
		}
		else
		{
			applicationName = appName;
		}
		return applicationName;
	}

	String getMyAppName()
	{
		return APP_DOC_FOLDER_NAME_PREFIX + getAppName();
	}

	/**
	 * Packs a four-character Mac OS type code into an int, first character in
	 * the highest byte.
	 * 
	 * @param toolboxConstant
	 *            the four-character type code.
	 * @return Returns the packed value, or 0 if the code is null or not four
	 *         characters long.
	 */
	public static int getIntFromMacOsType(final String toolboxConstant)
	{
		int retValue = 0;
		if ((toolboxConstant != null) && (toolboxConstant.length() == 4))
		{
			// getBytes uses the platform charset, and only the first four bytes are packed; ASCII
			// codes give one byte per character.
			final byte[] typeBytes = toolboxConstant.getBytes();
			for (int i = 0; i < 4; i++)
			{
				// Character i goes into byte 3-i, so "docs" gives 0x64 << 24 | 0x6F << 16 | 0x63
				// << 8 | 0x73 = 0x646F6373.
				retValue = retValue | ((typeBytes[i] & 0xFF) << ((3 - i) * 8));
			}
		}
		else
		{
			retValue = 0;
		}
		return retValue;
	}

	/**
	 * Get the 'PROGRAM_FILES' folder/directory. Note that this is hardcoded for
	 * windows specific use and does not work for MacOSX or Unix/Linux.
	 * 
	 * @return Returns the "ProgramFiles" environment value or the default
	 *         windows program files folder.
	 */
	@Override
	public String getProgramFilesFolder()
	{
		String pgmFiles = System.getenv("ProgramFiles");
		if (null == pgmFiles)
		{
			pgmFiles = "C:\\Program Files";
		}
		return pgmFiles;
	}

	/**
	 * Creates a platform manager for a test application name.
	 * 
	 * @param args
	 *            - unused.
	 */
	public static void main(final String[] args)
	{
		// This caches a manager under "damhTest" with a null help folder name.
		PlatformManagementFactory.getInstance("damhTest", null);
	}
}
