package com.ti.et.platformManagement.implementation;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.logging.Level;

import javax.swing.filechooser.FileSystemView;

/**
 * This is a Windows specific implementation of the Platform Management software
 * extension.<br>
 * 
 * @see com.ti.et.platformManagement.implementation.PlatformManagementFactory
 * @see com.ti.et.platformManagement.exports.IPlatformManagement
 */
public class WinPlatformManagement extends PlatformManagementFactory
{

	/** Path to the legacy Nav database, relative to the user's parent folder. */
	private static final String LEGACY_NAV_PATH = File.separator + "Local Settings" + File.separator
			+ "Application Data" + File.separator + "Texas Instruments" + File.separator + SLEGACYCXNAVAPP_LABEL
			+ File.separator + "navNspireDB";
	/** Path to the legacy C2C database, relative to the user's parent folder. */
	private static final String LEGACY_C2C_PATH = File.separator + "Local Settings" + File.separator
			+ "Application Data" + File.separator + "Texas Instruments" + File.separator + SC2CAPP_LABEL
			+ File.separator + "connectToClassDB";
	/** Local Settings TI folder, relative to the user's parent folder. */
	private static String locSettingsAppDataTIFOLDER = File.separator + "Local Settings" + File.separator
			+ "Application Data" + File.separator + "Texas Instruments";

	/**
	 * Construct this instance with the default application name.
	 */
	WinPlatformManagement()
	{
		super();
	}

	/**
	 * Construct this instance with the ability to set the application Name and
	 * the help folder Name.
	 * 
	 * @param appName
	 * @param helpFolderName
	 */
	WinPlatformManagement(final String appName, final String helpFolderName)
	{
		super(appName, helpFolderName);
	}

	/**
	 * Windows default value of MAX_PATH length value.
	 * 
	 * @see com.ti.et.platformManagement.implementation.PlatformManagementFactory
	 *      #getMaxPathLength()
	 */
	@Override
	public int getMaxPathLength()
	{
		// This is fixed at 255 and does not depend on the running Windows configuration.
		return 255;
	}

	/**
	 * @see com.ti.et.platformManagement.implementation.PlatformManagementFactory
	 *      #getAppDataDirectory()
	 */
	@Override
	public File getAppDataDirectory()
	{
		File appDataDirectory = super.getAppDataDirectory();
		// if not found through property
		if (null == appDataDirectory)
		{
			// This fallback does not create the directory, unlike the property branch in the
			// superclass. For example, user.home "C:\Users\a" gives "C:\Users\a\Application Data".
			final String appDataPath = System.getProperty("user.home") + "\\Application Data";
			appDataDirectory = new File(appDataPath);
		}
		return appDataDirectory;
	}

	/**
	 * @see com.ti.et.platformManagement.implementation.PlatformManagementFactory
	 *      #getTIDataDirectory()
	 */
	@Override
	public File getTIDataDirectory()
	{
		File tiDataDirectory = super.getTIDataDirectory();
		// if not found through property
		if (null == tiDataDirectory)
		{
			// TI_SUBFOLDER begins with a separator, so this gives "...\Application Data\Texas
			// Instruments".
			final String appDataPath = System.getProperty("user.home") + "\\Application Data" + TI_SUBFOLDER;
			tiDataDirectory = new File(appDataPath);
		}
		return tiDataDirectory;
	}

	/**
	 * @see com.ti.et.platformManagement.implementation.PlatformManagementFactory
	 *      #getTIAppDataDirectory()
	 */
	@Override
	public File getTIAppDataDirectory()
	{
		File tiAppDataDirectory = super.getTIAppDataDirectory();
		// if not found through property
		if (null == tiAppDataDirectory)
		{
			final String appDataPath = System.getProperty("user.home") + "\\Application Data" + APP_SUBFOLDER;
			tiAppDataDirectory = new File(appDataPath);
		}
		return tiAppDataDirectory;
	}

	/**
	 * @see com.ti.et.platformManagement.implementation.PlatformManagementFactory
	 *      #getDocumentsDirectory()
	 */
	@Override
	public File getDocumentsDirectory()
	{
		File documentsDirectory = super.getDocumentsDirectory();
		if (null == documentsDirectory)
		{
			// This is used only when ti.app.user.home is unset, and the FileSystemView default
			// directory is created if it is missing.
			documentsDirectory = FileSystemView.getFileSystemView().getDefaultDirectory();
			if (!documentsDirectory.exists())
			{
				if (!documentsDirectory.mkdirs())
				{
					logger.severe("Directory not found: " + documentsDirectory.getAbsolutePath());
				}
			}
		}
		return documentsDirectory;
	}

	/**
	 * @see com.ti.et.platformManagement.implementation.PlatformManagementFactory
	 *      #getTIDocumentsDirectory()
	 */
	@Override
	public File getTIDocumentsDirectory()
	{
		File tiDocumentsDirectory = super.getTIDocumentsDirectory();
		if (null == tiDocumentsDirectory)
		{
			File defaultDirectory = FileSystemView.getFileSystemView().getDefaultDirectory();
			final String myAppName = getMyAppName();
			// The default case nests "My <app name>" under the FileSystemView default directory,
			// just as the property case nests it under ti.app.user.home.
			tiDocumentsDirectory = new File(defaultDirectory, myAppName);
			if (!tiDocumentsDirectory.exists())
			{
				if (!tiDocumentsDirectory.mkdirs())
				{
					logger.severe("Directory not foud: " + tiDocumentsDirectory.getAbsolutePath());
				}
			}
		}
		return tiDocumentsDirectory;
	}

	/**
	 * Get the commands that are to be used to open a url in the operating
	 * systems default web browser.
	 * 
	 * @param htmlLocation
	 *            - an htmlLocation, may be a URL by way of the html location.
	 * @return Returns the command array used to get the url opened.
	 * @see com.ti.et.platformManagement.implementation.PlatformManagementFactory
	 *      #getExecURLOpenCmdArgs(java.lang.String)
	 */
	@Override
	protected String[] getExecURLOpenCmdArgs(final String htmlLocation)
	{
		// The URL is the third element, so the registered protocol handler receives it as a single
		// argument.
		final String[] command =
		{ "rundll32.exe", "url.dll,FileProtocolHandler", htmlLocation };
		return command;
	}

	/**
	 * This sub command will return the 'cmd string array to open a file
	 * context'.
	 * 
	 * @see com.ti.et.platformManagement.implementation.PlatformManagementFactory
	 *      #getExecFileOpenCmdArgs(java.lang.String)
	 */
	@Override
	protected String[] getExecFileOpenCmdArgs(final String filePath)
	{
		final String[] command =
		{ "cmd /c \"" + filePath + "\"" };
		return command;
	}

	/**
	 * @see com.ti.et.platformManagement.exports.IPlatformManagement#getPlatformName()
	 */
	@Override
	public String getPlatformName()
	{
		return "Win";
	}

	/**
	 * Returns a string representation of the underlying implementation class
	 * name prefixed with the associated platform identifier.
	 * 
	 * @return The String representing this class's specific implementation
	 *         class.
	 */
	@Override
	public String toString()
	{
		return "Win " + super.toString();
	}

	@Override
	public String getCommandKeyName()
	{
		return "ctrl";
	}

	/***
	 * @see com.ti.et.platformManagement.implementation.PlatformManagementFactory#getHelpRoot()
	 */
	@Override
	public File getHelpRoot()
	{
		// This locates the jar or classes directory that holds this class; its parent folder is
		// taken as the base for help.
		final URL codeSource = WinPlatformManagement.class.getProtectionDomain().getCodeSource().getLocation();
		File rootCodeDir;
		String helpFileDirPath;
		try
		{
			rootCodeDir = new File(codeSource.toURI().getPath()).getParentFile();
			helpFileDirPath = rootCodeDir.getAbsolutePath() + File.separatorChar;
		}
		catch (final URISyntaxException e)
		{
			// When the URI cannot be parsed, the help folder is resolved against an empty parent
			// path instead.
			helpFileDirPath = "";
		}
		final File helpFileDir = new File(helpFileDirPath);
		// This requires a help folder name, because new File(parent, null) throws
		// NullPointerException. The no-argument constructor leaves that name null.
		return new File(helpFileDir, getHelpFolderName());
	}

	@Override
	public Process launchDefaultBrowser(final String url)
	{
		// A null URL launches nothing and returns null, as the abstract contract states.
		if (url == null)
		{
			return null;
		}

		final String command[] =
		{ "explorer.exe", url };

		Process browserProcess = null;
		try
		{
			// Any launch failure is logged and turned into a null return; nothing is thrown.
			browserProcess = Runtime.getRuntime().exec(command);
		}
		catch (final Exception e)
		{
			logger.log(Level.WARNING, "Could not launch web browser " + browserProcess + " " + e.getMessage(), e);
			browserProcess = null;
		}

		return browserProcess;
	}

	@SuppressWarnings("nls")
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

	@Override
	public String getApplicationPreferencesFolder()
	{
		String pathURI = System.getProperty("user.appdata.path");
		if (null == pathURI)
		{
			// This is the same fallback as getAppDataDirectory, but it is built from the user.home
			// value captured at class load.
			pathURI = KSHOMEFOLDERPATH + "\\Application Data";
		}
		return pathURI;
	}

	@Override
	public String getTIApplicationPreferencesFolder()
	{
		String pathURI = System.getProperty("user.appdata.path");
		if (null == pathURI)
		{
			pathURI = KSHOMEFOLDERPATH + "\\Application Data";
		}
		// For example, a property of "D:\data" with the app "Foo" gives "D:\data\Texas
		// Instruments\Foo".
		pathURI += APP_SUBFOLDER;
		return pathURI;
	}

	@Override
	public String getLclSetAppDataTIFolder()
	{
		// This uses the parent of the FileSystemView home directory. A home of
		// "C:\Users\a\Desktop" would give "C:\Users\a\Local Settings\Application Data\Texas
		// Instruments".
		return FileSystemView.getFileSystemView().getHomeDirectory().getParent().toString() // user parent
				+ locSettingsAppDataTIFOLDER;
	}

	@Override
	public String getLegacyNavDBPath()
	{
		// The legacy database paths use the same parent folder as getLclSetAppDataTIFolder; only
		// the suffix differs.
		return FileSystemView.getFileSystemView().getHomeDirectory().getParent().toString() + LEGACY_NAV_PATH;
	}

	@Override
	public String getLegacyC2CDBPath()
	{
		return FileSystemView.getFileSystemView().getHomeDirectory().getParent().toString() + LEGACY_C2C_PATH;
	}
}
