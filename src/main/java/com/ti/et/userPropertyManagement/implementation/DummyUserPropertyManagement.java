/*
 * Stands in for the property store without keeping any state. The three load and store methods
 * report false, and the setters and removeUserProperty do nothing. The string, list, path and file
 * getters return null whatever the key or path.
 */
package com.ti.et.userPropertyManagement.implementation;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class DummyUserPropertyManagement implements IUserPropertyManagement
{

	@Override
	public boolean loadUserProperties() {
		return false;
	}

	@Override
	public boolean loadLocaleProperties() {
		return false;
	}

	@Override
	public boolean storeUserProperties() {
		return false;
	}

	@Override
	public void setUserProperty(String key, String value) {
		
	}

	@Override
	public String getUserProperty(String key) {
		return null;
	}

	@Override
	public String getLocaleProperty(String key) {
		return null;
	}

	@Override
	public String getString(String key, String def) {
		// Returns null even when a default is passed, so callers still need their own null check.
		return null;
	}

	@Override
	public void setInteger(String key, int value) {
		
	}

	@Override
	public int getInteger(String key, int def) {
		// Returns 1 for every key, ignoring the caller's default.
		return 1;
	}

	@Override
	public String getUserDataPath() {
		return null;
	}

	@Override
	public String getUserDataPath(String applicationName, String helpFolder) {
		return null;
	}

	@Override
	public String getLocale() {
		return null;
	}

	@Override
	public void setLocale(String locale) {
		
	}

	@Override
	public String getLocaleCountry() {
		return null;
	}

	@Override
	public void setLocaleCountry(String country) {
		
	}

	@Override
	public String getInstallPath() {
		return null;
	}

	@Override
	public void removeUserProperty(String key) {
		
	}

	@Override
	public List<Map<String, String>> getUserPropertiesStartWith(String key) {
		return null;
	}
	@Override
	public void setLong(String key, long v) {
		
	}
	@Override
	public long getLong(String key, long def) {
		// Always 0, ignoring the caller's default.
		return 0;
	}
	@Override
	public void setIntArray(String key, int[] array) {
		
	}
	@Override
	public int[] getIntArray(String key) {
		// An empty array rather than null, so callers can loop over the result without a check.
		return new int[0];
	}
	@Override
	public String readFileAsString(String filename) throws IOException {
		return null;
	}
	
}
