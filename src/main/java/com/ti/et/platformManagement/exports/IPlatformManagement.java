/*
 * Declares the platform services the application relies on: opening files and URLs, finding
 * standard and TI-specific data, documents, preference and help folders, basic platform facts,
 * edition and first-launch flags with their setters, and legacy database paths.
 */
package com.ti.et.platformManagement.exports;

import java.io.File;

public interface IPlatformManagement
{

    void open(File helpFile);
    void openURL(String url);

    File getTIDocumentsDirectory();
    File getTIDataDirectory();
    File getTIAppDataDirectory();
    String getTIApplicationPreferencesFolder();

    File getDocumentsDirectory();
    File getAppDataDirectory();
    String getApplicationPreferencesFolder();

    File getHelpRoot();

    /**
     * MacPlatformManager returns a fixed 1024 here.
     */
    int getMaxPathLength();

    String getPlatformName();
    String getProgramFilesFolder();
    String getCommandKeyName();
    boolean isMacOSX();
    boolean isWinVista();


    boolean isClassroomEdition();
    boolean isLaptopEnabled();

    void setClassroomEdition(boolean clsRoomEdition);
    void setLaptopEnabled(boolean laptopEnabled);
    void setFirstLaunch(boolean firstLaunch);
    boolean isFirstLaunch();

    public String getLegacyNavDBPath();
    String getLegacyC2CDBPath();
    String getLclSetAppDataTIFolder();
}
