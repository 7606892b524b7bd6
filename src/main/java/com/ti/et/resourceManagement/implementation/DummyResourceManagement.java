/*
 * Implements the resource interface with constant answers and no bundle or image access. Text
 * methods return fixed strings, image and cursor methods return null, the mnemonic is zero and
 * dialog placement does nothing. All arguments are ignored, so results never vary with keys, sizes
 * or flags.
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
 * Resource management that returns fixed placeholder values.
 */
public class DummyResourceManagement implements IResourceManagement {

    @Override
    public String lookupMessage(String key) {
        return "dummyMessage";
    }

    @Override
    public String getFormattedString(String key, Object[] arguments) {
        return "dummyFormattedString";
    }

    @Override
    public int lookupMnemonic(String key) {
        // Zero equals GuiUtils.NO_MNEMONIC_VALUE, the value the bundle-backed lookup gives when a
        // key has no message.
        return 0;
    }

    @Override
    public ImageIcon getImageIcon(String messageKey) {
        return null;
    }

    @Override
    public ImageIcon createImageIcon(String messageKey) {
        return null;
    }

    @Override
    public ImageIcon createImageIcon(String messageKey, int size) {
        return null;
    }

    @Override
    public ImageIcon createNullIcon() {
        // The bundle-backed version falls back to a blank icon here, but this one returns null, so
        // callers get no icon object at all.
        return null;
    }

    @Override
    public Image loadImage(URL resource) {
        return null;
    }

    @Override
    public Cursor createCursor(Image image, Point p, String ident) {
        return null;
    }

    @Override
    public String getMnemonic(int mnemonicKey) {
        return "mnemonic";
    }

    @Override
    public void adjustLocation(JDialog dialog, JFrame window) {
        // do nothing
    }

    @Override
    public String wordWrap(String line, int width) {
        return "wordWrap";
    }

    @Override
    public String wordWrap(String line, int width, boolean toHtml) {
        return "wordWrap";
    }
}
