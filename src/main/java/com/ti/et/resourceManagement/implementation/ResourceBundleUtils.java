package com.ti.et.resourceManagement.implementation;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Message lookup in a resource bundle.
 */
public final class ResourceBundleUtils {
    /**
     * Object logger.
     */
    private static final Logger LOG = Logger.getLogger("msgUtils"); //$NON-NLS-1$
    /** String key pattern token. */
    private static final String KEY_PATTERN_TOKEN = "%%";
    /** String key pattern. */
    private static final Pattern KEY_PATTERN = Pattern.compile(KEY_PATTERN_TOKEN + ".*?" + KEY_PATTERN_TOKEN);
    /** Message resource bundle. */
    private ResourceBundle res;
    /** Missing string if message is not found. */
    public static final String DEFAULT_MSG = "###";

    public ResourceBundleUtils(String bundleName) {
        if (bundleName == null) {
            throw new IllegalArgumentException("Bundle name cannot be null!!");
        }

        // getBundle throws MissingResourceException when the bundle is not found, so construction
        // fails instead of leaving a null bundle.
        setResourceBundle(ResourceBundle.getBundle(bundleName));
    }

    /**
     * Bundle setter
     * 
     * @param res
     *            the resource bundle
     */
    private void setResourceBundle(ResourceBundle res) {
        this.res = res;
    }

    /**
     * Simple look up MSG, won't throw exception if the key is not found. Keys enclosed in %% within the message are
     * replaced by their own messages.
     * 
     * @param key
     *            the message key
     * @return the message, or {@link #DEFAULT_MSG} if the key is not found
     */
    public final String lookupMessage(String key) {
        if (getResourceBundle() == null) {
            LOG.severe("There is no Resource Bundle loaded!!!!");
        }

        String value = null;

        try {
            // A null key throws NullPointerException, which is not caught.
            value = getResourceBundle().getString(key);
            // The matcher is rebuilt after each replacement because value has changed. Each pass
            // replaces the leftmost %%subkey%% with its resolved message, so "Open %%app%%" with
            // app=Calc gives "Open Calc". A missing subkey inserts DEFAULT_MSG.
            for (Matcher matcher = KEY_PATTERN.matcher(value); matcher.find(); matcher = KEY_PATTERN.matcher(value)) {
                String subkey = value.substring(matcher.start() + KEY_PATTERN_TOKEN.length(), matcher.end() - KEY_PATTERN_TOKEN.length());

                // quoteReplacement keeps any $ and \ in the sub-message literal.
                value = KEY_PATTERN.matcher(value).replaceFirst(Matcher.quoteReplacement(lookupMessage(subkey)));
            }
        } catch (MissingResourceException exp) {
            // Fall back to the default message
            value = DEFAULT_MSG;
        }
        return value;
    }

    /**
     * Look up for the mnemonic given the key.
     * 
     * @param key
     *            the message key
     * @return the first character of the message, or 0 if there is none
     */
    public int lookupMnemonic(String key) {
        char key_char = GuiUtils.NO_MNEMONIC_VALUE;
        String message = lookupMessage(key);
        // DEFAULT_MSG is excluded so that a missing key does not yield '#'.
        if ((message != null) && (message.length() > 0) && !message.equals(DEFAULT_MSG)) {
            key_char = message.charAt(0);
        }
        return key_char;
    }

    /**
     * Get the formatted string given key and parameters
     * 
     * @param key
     *            the message key
     * @param arguments
     *            the format arguments
     * @return the formatted message
     */
    public String formatMessage(String key, Object... arguments) {
        // Doubling makes every apostrophe literal, as in "Can't open {0}". Quotes therefore cannot
        // escape braces in messages.
        final String patternString = lookupMessage(key).replaceAll("'", "''");
        return MessageFormat.format(patternString, arguments);
    }

    /**
     * Bundle accessor
     * 
     * @return the resource bundle
     */
    public ResourceBundle getResourceBundle() {
        return res;
    }

    /**
     * Wrap long lines.
     */
    public String wordWrap(String line, final int width) {
        // Each piece is either a word longer than width, kept whole, or up to width characters
        // ending at whitespace or the end. Width must be at least 1 or the pattern fails to
        // compile. At width 10, "the quick brown fox" gives "the quick \nbrown fox\n".
        final String regExprWordWrap = "(\\S\\S{" + width + ",}|.{1," + width + "})(\\s+|$)";
        Pattern pattern = Pattern.compile(regExprWordWrap);
        if (line == null) {
            return line;
        }

        StringBuffer buf = new StringBuffer("");
        Matcher matcher = pattern.matcher(line);
        while (matcher.find()) {
            buf.append(matcher.group());
            buf.append('\n');
        }

        return buf.toString();
    }
}
