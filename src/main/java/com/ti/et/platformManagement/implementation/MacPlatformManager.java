/*
 * Supplies macOS behaviour for the platform services. Most directory getters first ask the
 * superclass and, only when it returns null, build a path under the user's home or
 * KSHOMEFOLDERPATH and try to create it. A creation failure is logged or ignored, and the path is
 * returned either way. Files and URLs open through /usr/bin/open, while launchDefaultBrowser uses
 * java.awt.Desktop. The help root and install path come from the location this class was loaded
 * from.
 */
package com.ti.et.platformManagement.implementation;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.logging.Level;

public class MacPlatformManager
        extends PlatformManagementFactory
{
    /**
     * The constructors are package-private, so instances can only be made from within this
     * package.
     */
    MacPlatformManager()
    {
        super();
    }

    MacPlatformManager(String appName, String helpFolderName)
    {
        super(appName, helpFolderName);
    }

    @Override
    public int getMaxPathLength()
    {
        return 1024;
    }

    @Override
    public File getAppDataDirectory()
    {
        // A non-null superclass value wins; the macOS default is built only when it is null.
        File ret = super.getAppDataDirectory();
        if(null == ret)
        {
            String name = System.getProperty("user.home")+"/Library/Application Support";
            ret=new File(name);

            // mkdirs also creates missing parents. A false return is not logged, only exceptions
            // are, and the File is returned whether or not it exists.
            if(!ret.exists())
            {
                try
                {
                    if(ret.mkdirs())
                        logger.log(Level.INFO,"Directory created at App Data Dirs.");

                }
                catch(Exception e)
                {
                    logger.log(Level.WARNING,"Unable to make app data dirs",e);
                }
            }
        }

        return ret;
    }

    @Override
    public File getTIDataDirectory()
    {
        File ret = super.getTIDataDirectory();
        if(null == ret)
        {
            // Built from KSHOMEFOLDERPATH rather than the user.home property the neighbouring
            // getters use.
            String name = KSHOMEFOLDERPATH+"/Library/Application Support" + this.TI_SUBFOLDER;
            ret=new File(name);

            if(!ret.exists())
            {
                try
                {
                    if(ret.mkdirs() )
                        logger.log(Level.INFO,"Directory was created at App Data Dirs.");

                }
                catch(Exception e)
                {
                    logger.log(Level.WARNING,"Unable to make app data dirs",e);
                }
            }
        }

        return ret;
    }

    @Override
    public File getTIAppDataDirectory()
    {

        File ret = super.getTIAppDataDirectory();
        if(null == ret)
        {
            // APP_SUBFOLDER is joined by plain string concatenation, so the result nests only if
            // that constant starts with a separator.
            String name = System.getProperty("user.home")+"/Library/Application Support" + this.APP_SUBFOLDER;
            ret=new File(name);

            if(!ret.exists())
            {
                try
                {
                    if(ret.mkdirs())
                        logger.log(Level.INFO,"Directoy was created at App Data Dirs.");
                }
                catch(Exception e)
                {
                    logger.log(Level.WARNING,"Unable to make app data dirs",e);
                }
            }
        }
        return ret;
    }


    @Override
    public File getDocumentsDirectory()
    {
        File ret=super.getDocumentsDirectory();
        if(null == ret)
        {
            String name = System.getProperty("user.home")+"/Documents";
            ret=new File(name);

            if(!ret.exists())
                try
                {
                    // mkdir creates only the last level, so this fails if the home folder itself
                    // is missing.
                    if(ret.mkdir() )
                        logger.log(Level.INFO,"Directoy was created at Documents.");
                }
                catch(Exception e)
                {
                    logger.log(Level.WARNING,"Directory not found:"+ret.getAbsolutePath(),e);
                }

        }

        return ret;
    }

    @Override
    public File getTIDocumentsDirectory()
    {
        File ret=super.getTIDocumentsDirectory();
        if(null == ret)
        {
            String strHome = System.getProperty("user.home");
            String name = strHome+"/Documents";
            File f = new File(name);

            if(!f.exists())
                try
                {
                    if(f.mkdir())
                        logger.log(Level.INFO,"Directory was created at Documents.");
                }
                catch(Exception e)
                {
                    logger.log(Level.WARNING,"Unable to make Documents Directory",e);
                }

            // The app folder sits inside Documents and is named by getMyAppName. A failed mkdir is
            // logged as severe, but the path is still returned.
            f = new File(strHome+"/Documents");
            String appName = getMyAppName();
            ret=new File(f,appName);

            if((!ret.exists()) && (!ret.mkdir()))
                logger.severe("Directory not found:"+ret.getAbsolutePath());

        }

        return ret;
    }

    @Override
    public File getHelpRoot()
    {
        // If the install path cannot be resolved it stays "", and the help root becomes the
        // relative path helpFolderName.
        String installPath = "";
        String helpFolderName = getHelpFolderName();

        try
        {
            installPath = getInstallPath( );
        }
        catch(URISyntaxException e)
        {
            logger.log(Level.SEVERE, e.getMessage());
        }

        return new File(installPath,helpFolderName);
    }


    /**
     * Goes two levels up from the code source. For a jar at
     * /Applications/App.app/Contents/Java/app.jar the result is "/Applications/App.app/Contents/".
     * Literal "%20" sequences are then replaced with spaces.
     */
    public static String getInstallPath( ) throws URISyntaxException
    {
        String path = "";
        URI uriPath = MacPlatformManager.class.getProtectionDomain().getCodeSource().getLocation().toURI();
        File file = new File( uriPath.getPath());
        path = file.getParentFile().getParent() + File.separatorChar;
        path = path.replaceAll("%20", " ");
        return path;
    }

    @Override
    protected String[] getExecFileOpenCmdArgs(String fileName)
    {
        // The file name is a separate array element, so a name with spaces stays one argument.
        String[] retStr = new String[]{"/usr/bin/open",fileName};

        return retStr;
    }

    @Override
    protected String[] getExecURLOpenCmdArgs(String url)
    {
        // open also accepts URLs and hands them to the default handler, so the file command is
        // reused.
        return getExecFileOpenCmdArgs(url);
    }

    @Override
    public String getPlatformName()
    {
        return "Mac";
    }

    @Override
    public String toString()
    {
        return "Mac " + super.toString();
    }

    @Override
    public String getCommandKeyName()
    {
        return "meta";
    }

    @Override
    public Process launchDefaultBrowser(String webAddress) throws Exception
    {
        // Always returns null, because Desktop.browse starts no Process the caller could hold. An
        // IOException is only logged. A malformed address throws URISyntaxException from new URI,
        // which is not caught here and reaches the caller.
        if(webAddress == null) return null;

        try
        {
            Desktop.getDesktop().browse(new URI(webAddress));
        }
        catch(IOException ex)
        {
            logger.log(Level.WARNING,"Could not launch web browser: "+ex.getMessage(),ex);
        }

        return null;


    }

    @Override
    public String getProgramFilesFolder()
    {
        // A superclass value is used when present; otherwise KSHOMEFOLDERPATH/Applications is
        // created if missing and returned regardless.
        String rootDir = super.getProgramFilesFolder();

        if(rootDir == null)
        {
            rootDir = KSHOMEFOLDERPATH+"/Applications";
            File f = new File(rootDir);

            if(!f.exists())
            {
                try
                {
                    if(f.mkdir())
                        logger.log(Level.INFO, "Directory was created at Applications.");
                }
                catch(Exception e)
                {
                    logger.log(Level.WARNING,"Unable to make Applications Directory",e);
                }
            }
        }

        return rootDir;

    }

    @Override
    public String getApplicationPreferencesFolder()
    {
        // Unlike the other getters, this never consults the superclass.
        String rootDir = KSHOMEFOLDERPATH+"/Library/Preferences";
        File f = new File(rootDir);

        if(!f.exists())
        {
            try
            {
                if(f.mkdir())
                    logger.log(Level.INFO, "Directory was created at Library/Preferences.");
            }
            catch(Exception e)
            {
                logger.log(Level.WARNING,"Unable to make Library/Preferences Directory",e);
            }
        }

        return rootDir;

    }



    @Override
    public String getTIApplicationPreferencesFolder()
    {
        String rootDir = KSHOMEFOLDERPATH+"/Library/Preferences";
        File f = new File(rootDir);

        if(!f.exists())
        {
            try
            {
                if(f.mkdir())
                    logger.log(Level.INFO, "Directory was created at Library/Preferences.");
            }
            catch(Exception e)
            {
                logger.log(Level.WARNING,"Unable to make Library/Preferences Directory",e);
            }
        }

        // Only Library/Preferences is created; the APP_SUBFOLDER part of the returned path is not.
        return rootDir+this.APP_SUBFOLDER;

    }

    @Override
    public String getLegacyNavDBPath()
    {
        // null tells callers there is no legacy navigator database path on this platform.
        return null;
    }

    @Override
    public String getLegacyC2CDBPath()
    {
        // A fixed location under KSHOMEFOLDERPATH, joined with File.separator and not checked for
        // existence.
        return KSHOMEFOLDERPATH+File.separator+"Library"+File.separator+"Application Support"+File.separator+"Texas Instruments"+File.separator+"Connect-to-Class"+File.separator+"connectToClassDB";
    }

}
