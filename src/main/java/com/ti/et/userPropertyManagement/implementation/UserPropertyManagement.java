/*
 * Keeps an application's preferences in one java.util.Properties map, read lazily from a
 * .properties file in the per-user preferences folder and written back in full after every change.
 * The accessors create the map on first use by calling loadUserProperties. Every setter, and
 * removeUserProperty, ends by calling storeUserProperties. Locale values from locale.properties
 * under the install path are loaded into the same map, so they sit beside the user keys and go to
 * the user file on the next store. Ints, longs and int arrays are kept as their string forms.
 */
package com.ti.et.userPropertyManagement.implementation;

import com.ti.et.platformManagement.implementation.PlatformManagementFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class contains methods used to load/store user Properties Provides access to the user
 * Properties: 1) loads the preference values from preference file on disk 2) load the locale
 * values from the locale properties file on disk 3) updates the preference values 4) stores the
 * preference values to disk.
 */
public class UserPropertyManagement implements IUserPropertyManagement {

    /**
     * File name of locale properties.
     */
    public String localFileName = "locale.properties";

    /**
     * The Properties.
     */
    private Properties sProperties = null;

    /**
     * File name of loading properties.
     */
    private String prefFileName = "preferences.properties";

    /**
     * The isFileLoaded.
     */
    private boolean isFileLoaded = false;

    /**
     * Logger. Logger for this class
     */
    private static final Logger logger = Logger.getLogger(UserPropertyManagement.class.getName());
    
    /**
     * Passed with helpFolderName to PlatformManagementFactory.getInstance to find the preferences
     * folder that load and store use.
     */
    private String appName;
  	private String helpFolderName;

    /**
     * Constructor.
     * 
     * @param appName
     *            The app name.
     */
    public UserPropertyManagement(String appName, String helpFolderName) {
        // The file is named after the app, e.g. appName "calc" gives calc.properties.
        this.prefFileName = appName + ".properties";
        this.appName = appName;
        this.helpFolderName = helpFolderName;
    }
        
    /**
     * Constructor.
     * 
     * @param appName
     *            The app name.
     * @param prefFileName
     *            The pref file name.
     */
    public UserPropertyManagement(String appName, String prefFileName, String helpFolderName) {
        // Here the name comes from prefFileName instead, e.g. ("calc", "settings", "help") uses
        // settings.properties in calc's preferences folder.
        this.prefFileName = prefFileName + ".properties";
        this.appName = appName;
        this.helpFolderName = helpFolderName;
    }
    
    @Override
    public boolean loadUserProperties() {
        // Starts true, so a call after a successful load returns true without touching the disk.
        boolean isPropertyLoaded = true;
        // The map is created even if the file then fails to load, so accessors that only test for
        // null see an empty map and do not retry.
        if (null == this.sProperties) {
            this.sProperties = new Properties();
        }
        if (!this.isFileLoaded) {
            // The properties file is not loaded yet. Define a FileInputStream
            // variable and try to open the input data file.
            String fileName = this.getUserDataPath() + File.separator + this.prefFileName;
            // A missing or unreadable file is logged at FINEST and reported as false.
            try (FileInputStream propStream = new FileInputStream(fileName);) {
                // Get the input file stream and try to load it
                // to a Properties object.
                // Try to load the properties file
                this.sProperties.load(propStream);
                // Set only after a full load, so later calls reread the file only while earlier
                // attempts have failed.
                this.isFileLoaded = true;
            } catch (Exception e) {
                // The preference file is not created yet.
                logger.log(Level.FINEST, "Properties file is not created yet...");
                this.isFileLoaded = false;
                isPropertyLoaded = false;
            }
        }
        return isPropertyLoaded;
    }

    @Override
    public boolean loadLocaleProperties() {
        if (null == this.sProperties) {
            this.loadUserProperties();
        }

        // getInstallPath already ends with a separator, so the name is appended directly. Locale
        // keys overwrite user keys of the same name, and this file is reread on every call.
        try (FileInputStream localeStream = new FileInputStream(this.getInstallPath() +
                                                                this.localFileName)) {
            this.sProperties.load(localeStream);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean storeUserProperties() {
        // Nothing is written until some load has created the map.
        if (null == this.sProperties) {
            return false;
        }
        try {
            File prefFile =
                new File(this.getUserDataPath() + File.separator + this.prefFileName);
            // Folders are created only when both the file and its parent are missing; otherwise
            // the FileOutputStream below creates or truncates the file itself.
            if (!prefFile.exists() && !prefFile.getParentFile().exists()) {
                if (!prefFile.getParentFile().mkdirs()) {
                    return false;
                }
                if (!prefFile.exists() && !prefFile.createNewFile()) {
                    return false;
                }
            }

            try (FileOutputStream prefStream = new FileOutputStream(prefFile)) {
                this.sProperties.store(prefStream, null);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void setUserProperty(String key, String value) {
        if (this.sProperties == null) {
            this.loadUserProperties();
        }
        // Properties is a Hashtable, so a null key or value throws NullPointerException here.
        this.sProperties.put(key, value);
        // The whole file is rewritten on each change; a failed write is not reported to the
        // caller.
        this.storeUserProperties();
    }

    @Override
    public String getUserProperty(String key) {
        if (this.sProperties == null) {
            this.loadUserProperties();
        }
        // Returns null for an absent key; the cast relies on stored values being Strings.
        return (String)sProperties.get(key);
    }
    
    @Override
    public List<Map<String, String>> getUserPropertiesStartWith(String key){
    	if (this.sProperties == null) {
            this.loadUserProperties();
        }
    	List<String> sortedKeys=new ArrayList<String>();
    	Enumeration<?> e = sProperties.propertyNames();

    	while (e.hasMoreElements()) {
    	  String tmpkey = (String) e.nextElement();
    	  if(tmpkey!=null&& tmpkey.startsWith(key)){
    		  sortedKeys.add(tmpkey);
    	  }
    	}
    	// Keys are ordered by the number that follows the prefix
    	Collections.sort(sortedKeys, new Comparator<String>() {

			@Override
			public int compare(String o1, String o2) {
				int a=Integer.MIN_VALUE;
				Integer i1=null;
				Integer i2=null;
				try{
				 // Removes the prefix text and compares what is left as integers, so with prefix
				 // "item" the keys item10 and item2 sort as item2, item10.
				 String v1=o1.replace(key, "");
				 String v2=o2.replace(key, "");
				 i1=Integer.valueOf(v1);
		    	 i2=Integer.valueOf(v2);
		    	 a=i1.compareTo(i2);
				}catch(NumberFormatException ex){
					// A remainder that is not a number, e.g. item2a, is logged and the pair gets
					// Integer.MIN_VALUE, which ranks o1 first.
					logger.log(Level.SEVERE, ex.getMessage(), ex);
				}
				return a;
			}
		});
    	List<Map<String, String>> values=new ArrayList<Map<String, String>>();
    	for(String sortedKey:sortedKeys){
    		// Each entry becomes its own map with the fixed keys "key" and "value", kept in sorted
    		// order.
    		Map<String, String> map=new HashMap<String, String>();
    		map.put("key", sortedKey);
    		map.put("value",  sProperties.getProperty(sortedKey));
			values.add(map);
    	}
    	
		return values;
    }
    
    @Override
    public String getLocaleProperty(String key) {
        String locale;
        String country = Locale.getDefault().getCountry();
        // On a Mac the key is ignored and the JVM default language is used, with Norwegian Bokmal
        // nb reported as no.
        if (PlatformManagementFactory.isMac()) {
            locale = Locale.getDefault().getLanguage();
            if (locale.equals(Locale.of("nb", "", "").getLanguage())) { // Norwegian Bokmal is reported as "no"
                locale = Locale.of("no", "", "").getLanguage();
            }
        } else {
            // Elsewhere the key's value from the merged map wins over the JVM default language.
            this.loadLocaleProperties();
            locale = (String)this.sProperties.get(key);
            if (locale == null) {
                locale = Locale.getDefault().getLanguage();
            }
        }
        String default_locale;

        // Some languages keep their country suffix
        if (locale.toLowerCase().startsWith("en") && country.equals("GB")) {
            default_locale = locale.toLowerCase().substring(0, 2) + "_" + country;
        } else if (locale.toLowerCase().startsWith("nl") && country.equals("BE")) {
            default_locale = locale.toLowerCase().substring(0, 2) + "_" + country;
        } else if (locale.toLowerCase().startsWith("zh") && country.equals("CN")) {
            default_locale = locale.toLowerCase().substring(0, 2) + "_" + country;
        } else if (locale.toLowerCase().startsWith("zh") && country.equals("TW")) {
            default_locale = locale.toLowerCase().substring(0, 2) + "_" + country;
        } else {
            default_locale = locale;
        }
        return default_locale;
    }

    @Override
    public String getString(String key, String defaultValue) {
        String userProperty = this.getUserProperty(key);
        // Only an absent key falls back to the default; an empty stored string is returned as is.
        if (userProperty == null) {
            userProperty = defaultValue;
        }
        return userProperty;
    }

    @Override
    public void setInteger(String key, int value) {
        if (this.sProperties == null) {
            this.loadUserProperties();
        }
        this.sProperties.put(key, Integer.toString(value));
        this.storeUserProperties();
    }

    @Override
    public int getInteger(String key, int defaultValue) {
        if (this.sProperties == null) {
            this.loadUserProperties();
        }
        int value = defaultValue;
        String valueString = (String) this.sProperties.get(key);
        if (valueString != null) {
            try {
                // A non-numeric value such as "abc" is logged at FINE and the default is returned.
                value = Integer.parseInt(valueString);
            } catch (NumberFormatException e) {
                logger.log(Level.FINE, e.getMessage(), e);
            }
        }        
        return value;
    }

    @Override
    public String getUserDataPath() {
        // Creates the folder when it is missing and returns its path either way.
        File applicationDir = new File(PlatformManagementFactory.getInstance(appName, helpFolderName).getTIApplicationPreferencesFolder());
        if (!applicationDir.exists()) 
          applicationDir.mkdirs();	    
        
        return applicationDir.toString();
    }

    @Override
    @Deprecated
    public String getUserDataPath(String applicationName, String helpFolder) {
        // Same as getUserDataPath() but looks up the folder for the given names instead of this
        // instance's fields.
        File applicationDir = new File(PlatformManagementFactory.getInstance(applicationName, helpFolder).getTIApplicationPreferencesFolder());
        if (!applicationDir.exists()) {
    	    applicationDir.mkdirs();
        }

        return applicationDir.toString();
    }

    @Override
    public String getLocale() {
        String optionName = "locale";
        String locale = this.getUserProperty(optionName);
        // Maps stored codes 1 to 6 to language codes, and treats a missing or empty value as 1;
        // any other value, e.g. "fr" or "7", is returned unchanged.
        if (locale == null || locale.equals("") || locale.equalsIgnoreCase("1")) {
            locale = "en";
        } else if (locale.equalsIgnoreCase("2")) {
            locale = "da";
        } else if (locale.equalsIgnoreCase("3")) {
            locale = "de";
        } else if (locale.equalsIgnoreCase("4")) {
            locale = "fr";
        } else if (locale.equalsIgnoreCase("5")) {
            locale = "it";
        } else if (locale.equalsIgnoreCase("6")) {
            locale = "no";
        }
        return locale;
    }

    @Override
    public void setLocale(String locale) {
        String optionName = "locale";
        this.setUserProperty(optionName, locale);
    }

    @Override
    public String getLocaleCountry() {
        return this.getUserProperty("country");
    }

    @Override
    public void setLocaleCountry(String country) {
        this.setUserProperty("country", country);
    }

    @Override
    public String getInstallPath() {
        String path = "";
        File dir = null;
        try {
            // Starts from this class's jar or class folder and climbs two levels, e.g.
            // /opt/app/lib/x.jar gives /opt/app/ with a trailing separator.
            URI uri = UserPropertyManagement.class.getProtectionDomain().getCodeSource().getLocation().toURI();
            dir = new File(uri.getPath());
            String parentPath = dir.getParentFile().getParent() + File.separatorChar;
            // On a URISyntaxException the result is an empty string, so loadLocaleProperties then
            // reads locale.properties relative to the working directory.
            path = parentPath.replaceAll("%20"," ");
        } catch (URISyntaxException e) {
            // falls back to an empty path
        }

        return path;
    }

    @Override
    public void removeUserProperty(String key) {
        if (this.sProperties == null) {
            this.loadUserProperties();
        }
        // Removing an absent key does nothing to the map, which is still written back.
        this.sProperties.remove(key);
        this.storeUserProperties();
    }

	@Override
	public void setLong(String key, long v) {
		if (this.sProperties == null) {
			this.loadUserProperties();
		}
		this.sProperties.put(key, Long.toString(v));
		this.storeUserProperties();
	}

	@Override
	public long getLong(String key, long def) {
		// Unlike the other getters, this calls loadUserProperties on every call, which rereads the
		// file only until one load has succeeded.
		loadUserProperties();
		long value = def;
        String valueString = (String) this.sProperties.get(key);
        if (valueString != null) {
            try {
                value = Long.parseLong(valueString);
            } catch (NumberFormatException e) {
                // ignore (this method try to parse preferences entries that might not be numbers)
                logger.finest("Ignoring the NumberFormatException when parsing "+key+" value was '"+valueString+"'");
            }
        }        
        return value;
	}
	@Override
	public void setIntArray(String key, int[] array) {
		// Joins the values with commas and no spaces, e.g. {3, 1, 4} becomes "3,1,4"; an empty
		// array stores an empty string.
		String buffer = "";
		for (int i = 0; i < array.length; i++) {
			if (i > 0) buffer += ",";
			buffer += array[i];
		}
		setUserProperty(key, buffer);
	}

	@Override
	public int[] getIntArray(String key) {
		String buffer = getUserProperty(key);
		// An absent or empty value gives an empty array, matching what setIntArray stores for an
		// empty array.
		if (null == buffer || buffer.isEmpty()) return new int[0];
		String[] parts = buffer.split(",");
		int[] ret = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			// A part that is not an integer throws NumberFormatException to the caller.
			ret[i] = Integer.parseInt(parts[i]);
		}
		return ret;
	}
	
	@Override
	public String readFileAsString(String filePath) throws IOException{
		File file=new File(filePath);		
        // The buffer is sized from File.length() cast to int and filled by one read call; the
        // bytes are decoded with the platform default charset.
        byte[] buffer = new byte[(int) file.length()];
        BufferedInputStream f = null;
        try {
            f = new BufferedInputStream(new FileInputStream(filePath));
            f.read(buffer);
        } finally {
            if (f != null) {
            	try { f.close(); } catch (IOException ignored) { logger.log(Level.FINEST, "readFileAsString threw IOException when closing file", ignored); }
            }        
        }
        return new String(buffer);
	}
}
