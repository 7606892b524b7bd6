package com.ti.et.resourceManagement.exports;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Access to localized messages, mnemonics, images and simple GUI helpers.
 */
public interface IResourceManagement {
    /** Default string returned when we don't find the key in the MSG */
    public static final String DEFAULT_MSG = "###";

    /**
     * Simple look up MSG, won't throw exception if the key is not found.
     * 
     * @param key
     *            the message key
     * @return the message
     */
    public abstract String lookupMessage(String key);

    /**
     * Format the key with Arguments
     * 
     * @param key
     *            the message key
     * @param arguments
     *            the format arguments
     * @return the formatted message
     */
    public abstract String getFormattedString(String key, Object[] arguments);

    /**
     * Look up the mnemonic
     * 
     * @param key
     *            the message key
     * @return the mnemonic character
     */
    public abstract int lookupMnemonic(String key);

    /**
     * Returns the ImageIcon for the image name stored under the given message key.
     * 
     * @param messageKey
     *            the message key holding the image name
     * @return ImageIcon instance
     */
    public abstract ImageIcon getImageIcon(String messageKey);

    /**
     * Create image icon for the given image name.
     * 
     * @param messageKey
     *            the image name
     */
    public abstract ImageIcon createImageIcon(String messageKey);

    /**
     * Create image icon for the image name stored under the given message key, and scale it to the given size.
     * 
     * @param messageKey
     *            String key
     * @param size
     *            the icon size to scale the original icon to.
     */
    public abstract ImageIcon createImageIcon(String messageKey, int size);

    /**
     * Create an empty image icon used for images that aren't found.
     * 
     * @return ImageIcon empty image icon
     */
    public abstract ImageIcon createNullIcon();

    /**
     * Loads an image from a resource.
     * 
     * @param url
     *            the URL to the resource
     * @return Image the image for the resource
     */
    public abstract Image loadImage(URL url);

    /**
     * Creates a custom cursor.
     */
    public abstract Cursor createCursor(Image image, Point hotSpot, String name);

    /**
     * Get alternative for text, currently the alternative is simply a number.
     */
    public abstract String getMnemonic(int mnemonicKey);

    /**
     * Make sure that a dialog is centered on the given window. If the window is 'null', then center the dialog on the screen.
     */
    public abstract void adjustLocation(JDialog dialog, JFrame window);

    /**
     * Wrap long lines.
     */
    public abstract String wordWrap(String line, int width);

    /**
     * Wrap long lines. The parameter 'toHtml' if set to true the insertion of <br>
     * instead of \n takes place.
     */
    public abstract String wordWrap(String line, int width, boolean toHtml);
}
