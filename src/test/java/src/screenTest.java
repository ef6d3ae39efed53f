/*
 * Tests drive the Swing screen through its combo box and its two buttons. They then check the
 * script and batch files it leaves in the user's Windows home folder. The answer helper polls from
 * a background thread to fill in and close the modal input dialog. It must be started before a
 * click, because the click does not return until the dialog closes. The tests share the bat and
 * txt files, so each test deletes or recreates them before asserting on them.
 */
package src;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;
import java.util.Arrays;
import java.util.concurrent.locks.LockSupport;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class screenTest {
    static final String home = "C:\\Users\\" + System.getProperty("user.name") + "\\";
    final File bat = new File(home + "disk.bat");
    final File txt = new File(home + "disk.txt");

    /**
     * From another thread, answers the next dialog with text and OK, or Cancel when text is null, until it
     * closes: the dialog resets its value when it is first shown.
     */
    static void answer(String text) {
        new Thread(() -> {
            // seen turns true once any dialog is found showing, so the loop keeps polling until a
            // dialog has appeared and then stops on the first pass where none is showing.
            for (boolean seen = false, showing = false; !seen || showing; seen |= showing) {
                showing = false;
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing()) {
                        showing = true;
                        // Relies on the option pane being the dialog's first content component.
                        JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                        // The pane is changed on the event dispatch thread, and this repeats on
                        // every 50 ms pass while the dialog stays visible.
                        SwingUtilities.invokeLater(() -> {
                            pane.setInputValue(text == null ? JOptionPane.UNINITIALIZED_VALUE : text);
                            pane.setValue(text == null ? JOptionPane.CANCEL_OPTION : JOptionPane.OK_OPTION);
                        });
                    }
                }
                LockSupport.parkNanos(50_000_000);
            }
        }).start();
    }

    @Test
    void startShowsWindowWithDriveBoxAndButtons() {
        panel.main(new String[0]);
        // get() throws if panel.main has opened no JFrame.
        JFrame frame = (JFrame) Arrays.stream(Frame.getFrames()).filter(JFrame.class::isInstance).findAny().get();
        screen sc = (screen) frame.getContentPane().getComponent(0);
        assertEquals(new Dimension(800, 600), sc.getSize());
        // Expects one combo entry per filesystem root.
        assertEquals(File.listRoots().length, sc.comb.getItemCount());
        assertArrayEquals(new Component[] { sc.comb, sc.button, sc.es }, sc.getComponents());
    }

    @Test
    void cleanDiskWritesScriptForSelectedDiskAndRunsIt() throws Exception {
        Path log = Path.of("diskpart.log");
        // Removing the old log keeps earlier runs from satisfying the wait below.
        Files.deleteIfExists(log);
        screen sc = new screen();
        // With index 1 selected, "X:\\" should appear in the script as "select volume X ", the
        // letter followed by a space.
        sc.driveNames = new String[] { "C:\\", "X:\\" };
        sc.comb.setModel(new DefaultComboBoxModel<>(sc.driveNames));
        sc.comb.setSelectedIndex(1);
        answer("E");
        sc.button.doClick();
        String script = Files.readString(txt.toPath());
        assertEquals("list disk\nselect volume X \nclean\ncreate partition primary\nformat fs=ntfs quick"
                + "\nassign letter E\nexit", script);
        assertTrue(Files.readString(bat.toPath()).endsWith("\nDISKPART /s " + home + "disk.txt"));
        String logged = "";
        // Up to 100 polls at 50 ms each, about five seconds, waiting for the log to show the
        // script.
        for (int i = 0; i < 100 && !logged.contains(script + "\n"); i++) {
            Thread.sleep(50);
            logged = Files.exists(log) ? Files.readString(log) : "";
        }
        assertTrue(logged.contains(script + "\n"), logged);
    }

    @Test
    void cancelledLetterWritesNoFile() {
        // Leftover files from other tests would otherwise make the final assertion fail.
        bat.delete();
        txt.delete();
        answer(null);
        new screen().button.doClick();
        assertFalse(bat.exists() || txt.exists());
    }

    @Test
    void cacheDeletesBothFilesAndExits() {
        screen sc = new screen();
        answer("E");
        sc.button.doClick();
        // Both files must exist first, so that their removal by es can be observed.
        assertTrue(bat.exists() && txt.exists());
        // Permits every operation except exit, which is turned into an exception carrying the exit
        // status.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission p) {
            }

            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            assertEquals("exit 0", assertThrows(SecurityException.class, sc.es::doClick).getMessage());
        } finally {
            // Cleared in finally so that later code can exit the JVM normally.
            System.setSecurityManager(null);
        }
        // The files must already be gone by the time exit was attempted.
        assertFalse(bat.exists() || txt.exists());
    }
}
