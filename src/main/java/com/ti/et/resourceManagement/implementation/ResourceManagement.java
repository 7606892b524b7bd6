/*
 * Maps the resource interface onto two helpers built once in the constructor. Message, mnemonic,
 * formatting and wrapping calls go to a ResourceBundleUtils for the named bundle. Icon lookups go
 * to a GuiUtils that shares that bundle helper, so it can turn message keys into image names under
 * the icon path. Cursor, image loading, null icon, mnemonic text and dialog placement use static
 * GuiUtils methods.
 */
package com.ti.et.resourceManagement.implementation;

import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Resource management backed by a resource bundle and an icon path.
 */
public class ResourceManagement implements IResourceManagement {
    /** Label utils. */
    private ResourceBundleUtils rscUtils;

    private GuiUtils guiUtils;

    public ResourceManagement(String bundleName, String iconsAndImagesPath) {
        // The bundle helper must exist before GuiUtils receives it. A null bundle name throws
        // IllegalArgumentException here.
        rscUtils = new ResourceBundleUtils(bundleName);
        guiUtils = new GuiUtils(rscUtils, iconsAndImagesPath);
    }

    @Override
    public String getFormattedString(String key, Object[] arguments) {
        return rscUtils.formatMessage(key, arguments);
    }

    @Override
    public String lookupMessage(String key) {
        return rscUtils.lookupMessage(key);
    }

    @Override
    public int lookupMnemonic(String key) {
        return rscUtils.lookupMnemonic(key);
    }

    @Override
    public ImageIcon getImageIcon(String messageKey) {
        return guiUtils.getImageIcon(messageKey);
    }

    @Override
    public void adjustLocation(JDialog dialog, JFrame window) {
        GuiUtils.adjustLocation(dialog, window);
    }

    @Override
    public Cursor createCursor(Image image, Point p, String ident) {
        return GuiUtils.createCursor(image, p, ident);
    }

    @Override
    public ImageIcon createImageIcon(String messageKey) {
        // The string is used directly as an image file name after the icon path, with no bundle
        // lookup; getImageIcon does the lookup.
        return guiUtils.createImageIcon(messageKey);
    }

    @Override
    public ImageIcon createImageIcon(String messageKey, int size) {
        return guiUtils.createImageIcon(messageKey, size);
    }

    @Override
    public ImageIcon createNullIcon() {
        return GuiUtils.createNullIcon();
    }

    @Override
    public String getMnemonic(int mnemonicKey) {
        return GuiUtils.getMnemonic(mnemonicKey);
    }

    @Override
    public Image loadImage(URL resource) {
        return GuiUtils.loadImage(resource);
    }

    @Override
    public String wordWrap(String line, int width) {
        return rscUtils.wordWrap(line, width);
    }

    @Override
    public String wordWrap(String line, int width, boolean toHtml) {
        final String string = rscUtils.wordWrap(line, width);
        // Each newline becomes <br>, including the one wordWrap adds after every segment: "aaa
        // bbb" at width 3 gives "aaa <br>bbb<br>".
        return (toHtml && string != null) ? string.replace("\n", "<br>") : string;
    }

}
