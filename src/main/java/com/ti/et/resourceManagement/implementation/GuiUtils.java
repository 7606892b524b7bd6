package com.ti.et.resourceManagement.implementation;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Image, cursor and window helpers.
 */
public final class GuiUtils {
    /** Object logger. */
    private static final Logger LOG = Logger.getLogger(GuiUtils.class.getName());
    /**
     * Tool kit
     */
    private static final Toolkit toolkit = Toolkit.getDefaultToolkit();
    /** Image URL map. */
    private static final Map<URL, Image> IMAGEURLMAP = new HashMap<URL, Image>();
    /** Image System name map. */
    private final Map<String, ImageIcon> imageIconNameMap = new HashMap<String, ImageIcon>();

    /** Icon data for the empty image */
    private static final byte[] NO_ICON_24 = new byte[] {
        -119, 80, 78, 71, 13, 10, 26, 10, 0, 0, 0, 13, 73, 72, 68, 82, 0, 0, 0, 24, 0,
        0, 0, 24, 1, 3, 0, 0, 0, -38, -71, -81, -69, 0, 0, 0, 6, 80, 76, 84, 69, 1, 3, 0,
        0, 0, 0, 41, -101, 16, -70, 0, 0, 0, 1, 116, 82, 78, 83, 0, 64, -26, -40, 102, 0, 0,
        0, 1, 98, 75, 71, 68, 0, -120, 5, 29, 72, 0, 0, 0, 20, 73, 68, 65, 84, 120, -38, 99,
        96, -128, 2, 118, -122, 7, 100, 99, 108, 102, 64, 1, 0, 40, 59, 16, 63, -20, 66, 52,
        56, 0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126
    };

    /** List of mnemonic characters. */
    private static final String[] MNEMONICS = new String[] {
        "", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F", "G",
        "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X",
        "Y", "Z"
    };
    /** Null icon. */
    private static ImageIcon null_icon_24;
    /** no mnemonic value */
    public static final int NO_MNEMONIC_VALUE = 0;

    /** Reference to the properties reader. */
    private final ResourceBundleUtils rscUtils;
    /**
     * Prepended to the image name with no separator, so it must end with one, e.g. "/icons/" +
     * "open.png". Without a leading slash, Class.getResource resolves it relative to this class's
     * package.
     */
    private final String iconsAndImagesPath;

    public GuiUtils(ResourceBundleUtils rscUtils, String iconsAndImagesPath) {
        this.rscUtils = rscUtils;
        this.iconsAndImagesPath = iconsAndImagesPath;
    }

    /**
     * Returns the ImageIcon for the image name stored under the given message key, or the null icon if it can't be loaded.
     * 
     * @param messageKey
     *            the message key holding the image name
     * @return ImageIcon instance
     */
    public final ImageIcon getImageIcon(String messageKey) {
        // A missing key yields DEFAULT_MSG, which is then used as the image name.
        final String imageName = rscUtils.lookupMessage(messageKey);
        return createImageIcon(imageName);
    }

    /**
     * Returns an ImageIcon, or the null icon if the path was invalid.
     * 
     * @param name
     *            the name of the image to load.
     */
    public final ImageIcon createImageIcon(final String name) {
        ImageIcon icon = null;

        try {
            // Only icons that loaded are cached, per instance and keyed by name. A name that fails
            // is looked up and warned about again on every call.
            icon = imageIconNameMap.get(name);

            if (icon == null) {
                URL resource = GuiUtils.class.getResource(iconsAndImagesPath + name);
                if (resource != null) {
                    Image image = loadImage(resource);
                    if (image != null) {
                        icon = new ImageIcon(image, name);
                        imageIconNameMap.put(name, icon);
                    }
                }
            }
        } catch (Exception exp) {
            LOG.log(Level.SEVERE, "Error loading image icon " + name, exp);
        } finally {
            // This also runs after an exception, so the method never returns null. The shared null
            // icon is not stored under the name.
            if (icon == null) {
                LOG.warning("resourceManagment.guiUtils.createImageIcon: unable to find icon resource: " + name);
                icon = createNullIcon();
            }
        }
        return icon;
    }

    /**
     * Create an image icon with a given size instead of using the original icon size. If the size if different that the original, the icon is scaled
     * to fit the given size.
     * 
     * @param name
     *            the message key holding the name of the image to load.
     * @param size
     *            the icon size to scale the original icon to.
     */
    public final ImageIcon createImageIcon(String name, int size) {
        if (size <= 0) {
            throw new IllegalArgumentException("size must be > 0");
        }
        ImageIcon img = getImageIcon(name);
        if (img == null) {
            img = createNullIcon();
        } else if ((img.getIconWidth() != size) || (img.getIconHeight() != size)) {
            // Both sides are forced to size, so non-square images are stretched. The scaled copy
            // is not cached and is rebuilt on every call.
            img = new ImageIcon(img.getImage().getScaledInstance(size, size, Image.SCALE_SMOOTH), name);
        }
        return img;
    }

    /**
     * Creates a custom cursor.
     */
    public static final Cursor createCursor(Image image, Point p, String ident) {
        return toolkit.createCustomCursor(image, p, ident);
    }

    /**
     * Loads an image from a resource.
     * 
     * @param resource
     *            the URL to the resource
     * @return Image the image for the resource
     */
    public static final Image loadImage(URL resource) {
        Image image = null;

        try {
            // The cache is static, shared by all instances and never cleared. Toolkit.getImage
            // loads lazily, so an unreadable file is not detected here and is cached like any
            // other.
            image = IMAGEURLMAP.get(resource);

            if (image == null) {
                image = toolkit.getImage(resource);
                IMAGEURLMAP.put(resource, image);
            }
        } catch (Exception exp) {
            LOG.log(Level.SEVERE, "Error loading image " + resource, exp);
        } finally {
            if (image == null) {
                LOG.warning("resourceManagment.guiUtils.loadImage: unable to find icon resource: "
                    + resource);
                image = createNullIcon().getImage();
            }
        }

        return image;
    }

    /**
     * Make sure that a dialog are centered on the given window. If the window is 'null', then center the dialog on the screen.
     */
    public static final void adjustLocation(JDialog dialog, JFrame window) {
        final Dimension sDim = toolkit.getScreenSize();

        if (window == null) {
            // A null parent centers the dialog on the screen.
            dialog.setLocationRelativeTo(null);
        } else {
            Point wP = window.getLocation();
            Dimension wsDim = window.getSize();
            Dimension dSize = dialog.getSize();
            final boolean isMaximazed = window.getExtendedState() == JFrame.MAXIMIZED_BOTH;

            // center on the window if it lies fully on the screen or is maximized
            if (!(((wP.x + wsDim.width) > sDim.width) || ((wP.y + wsDim.height) > sDim.height)) || isMaximazed) {
                // Example: window at (100,50) sized 800x600 with a 200x100 dialog gives
                // (100+400-100, 50+300-50) = (400,300).
                dialog.setLocation(
                    wP.x + ((wsDim.width / 2) - (dSize.width / 2)),
                    wP.y + ((wsDim.height / 2) - (dSize.height / 2))
                    );
            } else {
                // Here the window reaches past the right or bottom screen edge. If the dialog fits
                // when placed at the window's top-left corner, it is offset from there by half its
                // own size. Otherwise it is centered on the screen. Example: on a 1920x1080
                // screen, a window at (1500,0) with a 300x200 dialog gives (1650,100).
                boolean didWindowCenterPointGetOffScreen = false;
                if (((wP.x + dSize.width) < sDim.width) && ((wP.y + dSize.height) < sDim.height)) {
                    didWindowCenterPointGetOffScreen = true;
                }

                if (didWindowCenterPointGetOffScreen) {
                    dialog.setLocation(wP.x + (dSize.width / 2), wP.y + (dSize.height / 2));
                } else {
                    dialog.setLocation((sDim.width / 2) - (dSize.width / 2), (sDim.height / 2) - (dSize.height / 2));
                }
            }
        }
    }

    /** Return the null icon as the image */
    public synchronized static ImageIcon createNullIcon() {
        // Created once and shared. Callers all get the same object and must not modify it.
        if (null_icon_24 == null) {
            null_icon_24 = new ImageIcon(NO_ICON_24, "null");
        }
        return null_icon_24;
    }

    /** Get alternative for text, currently the alternative is simply a number. */
    public static String getMnemonic(int mnemonicKey) {
        String alternative;
        // Index 0 and any index past the table give an empty string. For example, 1 gives "1", 10
        // gives "A", 35 gives "Z" and 36 gives "".
        if (mnemonicKey < MNEMONICS.length) {
            alternative = MNEMONICS[mnemonicKey];
        } else {
            alternative = "";
        }
        return alternative;
    }

    /**
     * Executes a given runnable on the event dispatch thread. If the caller is already on event dispatch thread, the
     * runnable is executed in the calling thread, otherwise the runnable is invoked via the
     * {@link SwingUtilities#invokeAndWait(Runnable)} or {@link SwingUtilities#invokeLater(Runnable)} method, depending upon the value passed into
     * the waitForCompletion parameter.
     * 
     * @param runnable
     *            the method to execute in the event dispatch thread.
     * @param waitForCompletion
     *            whether or not to invoke the runnable using {@link SwingUtilities#invokeAndWait(Runnable)} or {@link SwingUtilities#invokeLater(Runnable)}.
     *            If false, the calling thread will not block and waiting for the runnable to complete.
     */
    public static void executeInEventDispatchThread(final Runnable runnable, final boolean waitForCompletion) {
        if (SwingUtilities.isEventDispatchThread()) {
            // On the event dispatch thread the runnable runs inline, even when waitForCompletion
            // is false, because invokeAndWait cannot be called from that thread.
            runnable.run();
        } else {
            if (waitForCompletion) {
                try {
                    SwingUtilities.invokeAndWait(runnable);
                } catch (Exception exception) {
                    // This restores the interrupt flag. Exceptions from the runnable are only
                    // logged at FINE and are not rethrown.
                    if (exception instanceof InterruptedException) {
                        Thread.currentThread().interrupt();
                    }
                    LOG.log(Level.FINE, exception.getMessage(), exception);
                }
            } else {
                SwingUtilities.invokeLater(runnable);
            }
        }
    }

}
