/*
 * Checks message, mnemonic and icon lookups against a testMessages bundle and images under
 * /icons/, as well as the dialog-placement and event-thread helpers. One ResourceManagement is
 * built for each test instance and used by its methods. The placement test needs a display, since
 * it opens a frame and reads the screen size and centre.
 */
package com.ti.et.resourceManagement.implementation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Toolkit;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ResourceManagementTest
{
    private final IResourceManagement resources = new ResourceManagement("testMessages", "/icons/");

    @Test
    void looksUpMessagesAndMnemonics()
    {
        assertEquals("Algebra", resources.lookupMessage("app.name"));
        assertEquals("Algebra for Algebra class", resources.lookupMessage("title"));
        assertEquals("See ###", resources.lookupMessage("broken"));
        // A missing key gives the interface's DEFAULT_MSG rather than null or an exception, and a
        // missing mnemonic gives 0.
        assertEquals(IResourceManagement.DEFAULT_MSG, resources.lookupMessage("no.such.key"));
        // getFormattedString fills the message's placeholders with the arguments in order.
        assertEquals("Welcome Ann, it's day 3", resources.getFormattedString("welcome", new Object[] { "Ann", 3 }));
        assertEquals('F', resources.lookupMnemonic("file.menu"));
        assertEquals(0, resources.lookupMnemonic("no.such.key"));
    }

    @Test
    void givesMnemonicsAndWrapsWords()
    {
        // getMnemonic maps 0 to 9 to digits and 10 to 35 to the letters, so 10 gives A and 35
        // gives Z, while 36 gives an empty string.
        assertEquals("3", resources.getMnemonic(3));
        assertEquals("A", resources.getMnemonic(10));
        assertEquals("Z", resources.getMnemonic(35));
        assertEquals("", resources.getMnemonic(36));
        // A line breaks after the space that brings it to the width. "the quick " is 10 characters
        // with its trailing space, so the break follows it, and the last line also ends with a
        // line break. The true flag writes <br> in place of the newline.
        assertEquals("the quick \nbrown fox\n", resources.wordWrap("the quick brown fox", 10));
        assertEquals("the quick <br>brown fox<br>", resources.wordWrap("the quick brown fox", 10, true));
        // A word longer than the width stays whole rather than being split.
        assertEquals("abcdefghijkl \nmn\n", resources.wordWrap("abcdefghijkl mn", 5));
    }

    @Test
    void loadsAndScalesIcons()
    {
        // icon.dot names a 20 by 10 image. A key with no image gives the one shared null icon, 24
        // by 24.
        ImageIcon dot = resources.getImageIcon("icon.dot");
        assertEquals(20, dot.getIconWidth());
        assertEquals(10, dot.getIconHeight());
        ImageIcon none = resources.getImageIcon("icon.none");
        assertSame(resources.createNullIcon(), none);
        assertEquals(24, none.getIconWidth());
        assertEquals(24, none.getIconHeight());

        // createImageIcon scales to a square of the given size, so the 20 by 10 image becomes 16
        // by 16, and a size of 0 is rejected with IllegalArgumentException.
        ImageIcon small = resources.createImageIcon("icon.dot", 16);
        assertEquals(16, small.getIconWidth());
        assertEquals(16, small.getIconHeight());
        assertThrows(IllegalArgumentException.class, () -> resources.createImageIcon("icon.dot", 0));

        URL url = getClass().getResource("/icons/dot.png");
        ImageIcon loaded = new ImageIcon(resources.loadImage(url));
        assertEquals(20, loaded.getIconWidth());
        Cursor cursor = resources.createCursor(loaded.getImage(), new Point(0, 0), "dot");
        assertEquals("dot", cursor.getName());
    }

    @Test
    void centresDialogs()
    {
        JFrame frame = new JFrame();
        JDialog dialog = new JDialog(frame);
        try
        {
            dialog.setSize(100, 50);
            frame.setBounds(100, 100, 400, 300);
            // The frame's centre is (300, 250), and subtracting half of the dialog's 100 by 50
            // size gives (250, 225).
            resources.adjustLocation(dialog, frame);
            assertEquals(new Point(250, 225), dialog.getLocation());

            Point centre = GraphicsEnvironment.getLocalGraphicsEnvironment().getCenterPoint();
            // With no owner, the dialog is centred on the screen's centre point.
            resources.adjustLocation(dialog, null);
            assertEquals(new Point(centre.x - 50, centre.y - 25), dialog.getLocation());

            Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
            // A frame as wide as the screen but starting at x 100 runs past the right edge, and
            // the dialog then lands at (150, 125) rather than on the frame's centre.
            frame.setBounds(100, 100, screen.width, 300);
            resources.adjustLocation(dialog, frame);
            assertEquals(new Point(150, 125), dialog.getLocation());

            // With the frame's corner nearly past the bottom-right of the screen, the dialog is
            // centred on half the screen size instead.
            frame.setBounds(screen.width - 50, screen.height - 20, 400, 300);
            resources.adjustLocation(dialog, frame);
            assertEquals(new Point(screen.width / 2 - 50, screen.height / 2 - 25), dialog.getLocation());
        }
        finally
        {
            dialog.dispose();
            frame.dispose();
        }
    }

    @Test
    void runsOnTheEventThread() throws InterruptedException
    {
        AtomicBoolean waited = new AtomicBoolean();
        // With the wait flag true, the task has already run on the event thread when the call
        // returns, so the flag can be read at once.
        GuiUtils.executeInEventDispatchThread(() -> waited.set(SwingUtilities.isEventDispatchThread()), true);
        assertTrue(waited.get());

        AtomicBoolean later = new AtomicBoolean();
        CountDownLatch done = new CountDownLatch(1);
        // With the wait flag false, the task is queued and the call may return first, so the latch
        // waits up to ten seconds for it.
        GuiUtils.executeInEventDispatchThread(() ->
        {
            later.set(SwingUtilities.isEventDispatchThread());
            done.countDown();
        }, false);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertTrue(later.get());
    }
}
