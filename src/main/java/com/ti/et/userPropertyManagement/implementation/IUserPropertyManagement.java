package com.ti.et.userPropertyManagement.implementation;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Per-user preferences are kept in a properties file under the user data folder. Locale properties
 * are read from a file in the install folder.
 */
public interface IUserPropertyManagement 
{
	/**
	 * This method should be called when the app confirm that Properties file is the default place to load/store user data.
	 * @return - false if the user data Properties file is not found.
	 */
	boolean loadUserProperties();

	/**
	 * Loads the locale Properties file from the installation folder.
	 * @return -false if the locale Properties file is not found.
	 */
	boolean loadLocaleProperties();

	/**
	 * Write user Properties to disk.
	 * @return false if the user Properties file does not exist or there is an error occured while writing to the file.
	 */
	boolean storeUserProperties();

	/**
	 * Add or set a new user property.
	 * @param key        user property name
	 * @param value      new value for the user property
	 */
	void setUserProperty(String key, String value);

	/**
	 * Get the value of the property with the given key.
	 * @param key - user property name
	 * @return the value of the property with the given key
	 */
	String getUserProperty(String key);

	/**
	 * Get the value of the locale property with the given key.
	 * @param key - locale property name
	 * @return the value of the property with the given key
	 */
	String getLocaleProperty(String key);

	/**
	 * Gets a string related to the key from user preferences. If the value of key is null, returns the value of
	 * defaultValue String passed as a parameter.
	 * @param key - the name of constant value
	 * @param defaultValue - the Default value of the method
	 * @return value of key in string
	 */
	String getString(String key, String defaultValue);

	/**
	 * Add or set a new integer property
	 * @param key  property name
	 * @param value new value for integer property
	 */
	void setInteger(String key, int value);

	/**
	 * Gets an integer related to the key from user preferences. If the value of key is null, returns the value of
	 * defaultValue int passed as a parameter.
	 * @param key - the name of constant value
	 * @param defaultValue - the Default value of the method
	 * @return value of key
	 */
	int getInteger(String key, int defaultValue);

	/**
	 * @return - the path of the User data folder
	 */
	String getUserDataPath();

	/**
	 * Get the Path to the folder where the user data is stored for this user and a given product 
	 * @param applicationName
	 * @param helpFolder
	 */
	String getUserDataPath(String applicationName, String helpFolder);

	/**
	 * Get the current locale (from the preference manager).
	 * @return the current locale
	 */
	String getLocale();

	/**
	 * Update the preferences file for a new locale.
	 * @param locale
	 */
	void setLocale(String locale);

	/**
	 * Get the country of the current locale
	 * @return
	 */
	String getLocaleCountry();

	/**
	 * Set the country of the current locale
	 * @param country
	 */
	void setLocaleCountry(String country);

	/**
	 * The returned string contains trailing separator.
	 * @return a String with the path where product is installed
	 */
	String getInstallPath();
	
	/**
	 * Remove a preferences by given a key
	 */
	void removeUserProperty(String key);
	
	/**
	 * Get a list of preferences whose keys start with the given key
	 * @return a list of maps with "key" and "value" entries
	 */
	List<Map<String, String>> getUserPropertiesStartWith(String key);
	/**
	 * Stored as decimal text. In UserPropertyManagement, getLong returns def when the key is
	 * missing or the stored text does not parse as a long.
	 */
	void setLong(String key, long v);
	long getLong(String key, long def);
	/**
	 * In UserPropertyManagement the array is stored as one comma-separated value, e.g. {3, 10, 7}
	 * becomes "3,10,7". Reading back a missing or empty value gives an empty array.
	 */
	void setIntArray(String key, int []array);
	int [] getIntArray(String key);
	/**
	 * Returns the whole file content as a single String.
	 */
	String readFileAsString(String filePath) throws IOException;
}
