package com.ti.et.userPropertyManagement.implementation;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Creates and caches IUserPropertyManagement instances keyed by the app name, the pref name and
 * the help folder name.
 */
public class UserPropertyManagementFactory {

    /**
     * The sUserPropertyManagement.
     */
    private static IUserPropertyManagement sUserPropertyManagement = null;

    /**
     * Cached instances keyed by trimmed names joined with '\0'. An entry stays until
     * removeUserPropertyManagement is called.
     */
    private static Map<String, IUserPropertyManagement> map = new LinkedHashMap<>();

    /**
     * Returns the UserPropertyManagement object
     * 
     * @param appName
     *            The app name.
     * @param helpFolderName
     *            Help folder name.
     * @return the UserPropertyManagement object
     */
    public synchronized static IUserPropertyManagement getUserPropertyManagement(String appName, String helpFolderName) {
    	// Returns null when appName is null. A null help folder is treated as "".
    	sUserPropertyManagement = null;
    	if (helpFolderName == null)
    		helpFolderName = "";
        if (appName != null && helpFolderName != null) {
            appName = appName.trim();
            helpFolderName = helpFolderName.trim();
            // The '\0' separator keeps pairs like "ab"+"c" and "a"+"bc" apart.
            String key = appName + '\0' + helpFolderName;
            sUserPropertyManagement = map.get(key);
            if (sUserPropertyManagement == null) {
                // The instance is built from the trimmed names, so " calc " and "calc" share one
                // instance and one file.
                sUserPropertyManagement = new UserPropertyManagement(appName, helpFolderName);
                map.put(key, sUserPropertyManagement);
            }
        }
        return sUserPropertyManagement;
    }

    /**
     * Removes the cached instance for the given names.
     */
    public synchronized static void removeUserPropertyManagement(String appName, String helpFolderName) {
    	if (helpFolderName == null)
    		helpFolderName = "";
        if (appName != null && helpFolderName != null) {
            appName = appName.trim();
            helpFolderName = helpFolderName.trim();
            String key = appName + '\0' + helpFolderName;
            // This only drops the cache entry. Existing holders keep the old instance, and the
            // next get builds a new one that reads the file again.
            map.remove(key);
        }
    }
    
    /**
     * Returns the UserPropertyManagement object
     * 
     * @param appName
     *            The app name.
     * @param helpFolderName
     *            Help folder name.
     * @param prefName
     *            The pref name.
     * @return the UserPropertyManagement object
     */
    public synchronized static IUserPropertyManagement getUserPropertyManagement(String appName, String prefName, String helpFolderName) {
    	// Returns null when appName or prefName is null.
    	sUserPropertyManagement = null;
    	if (helpFolderName == null) {
    		helpFolderName = "";
    	}
        if (appName != null && prefName != null && helpFolderName != null) {
            appName = appName.trim();
            helpFolderName = helpFolderName.trim();
            prefName = prefName.trim();
            // Three-part keys have two separators and two-part keys have one, so the two overloads
            // never share an instance.
            String key = appName + '\0' + prefName + '\0' + helpFolderName;
            sUserPropertyManagement = map.get(key);
            if (sUserPropertyManagement == null) {
                sUserPropertyManagement = new UserPropertyManagement(appName, prefName, helpFolderName);
                map.put(key, sUserPropertyManagement);
            }
        }
        return sUserPropertyManagement;
    }

    /**
     * Removes the cached instance for the given names.
     */
    public synchronized static void removeUserPropertyManagement(String appName, String prefName, String helpFolderName) {
    	if (helpFolderName == null) {
    		helpFolderName = "";
    	}
        if (appName != null && prefName != null && helpFolderName != null) {
            appName = appName.trim();
            prefName = prefName.trim();
            helpFolderName = helpFolderName.trim();
            String key = appName + '\0' + prefName + '\0' + helpFolderName;
            map.remove(key);
        }
    }
}
