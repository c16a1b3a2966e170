/*
 * Drives the AWT panels of real wizard runs. start() runs the wizard inside a FutureTask on its
 * own thread and waits for its frame, and await() polls for a showing window by title. find()
 * searches a component tree depth-first, and click() presses a button by its label on the event
 * thread. Each test reads the outcome through wizard.get() with a timeout. end() disposes every
 * window and interrupts the thread so that a run left inside a dialog does not outlive its test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.Wizard;

import org.junit.After;
import org.junit.Test;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/** The panels in the window (run under Xvfb); the wizard runs on a thread of its own. */
public class AskDestinationWindowTest extends HostRun {
    /**
     * A FutureTask lets a test block on the finished Wizard with a timeout.
     */
    private FutureTask<Wizard> wizard;
    private Thread thread;
    private Frame frame;
    private TextField field;

    private void start() throws Exception {
        start("product beanProduct\n    installLocation = " + path("loc") + "\nbean AskDestination destination\n");
    }

    private void start(String definition) throws Exception {
        wizard = new FutureTask<Wizard>(() -> run("title Example SDK Setup\n" + definition));
        thread = new Thread(wizard);
        thread.start();
        // The frame's title comes from the "title" line that start(String) puts first in the
        // definition.
        frame = (Frame) await("Example SDK Setup", Frame.class);
        // The first TextField in depth-first order is taken as the destination field.
        field = (TextField) find(frame, c -> c instanceof TextField);
    }

    @After
    public void end() throws Exception {
        // The thread is null when a test failed before start(), and then there is nothing to stop.
        if (thread != null) {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
            thread.interrupt();
            // Waits at most ten seconds, so a wizard that ignores the interrupt cannot hang the
            // suite.
            thread.join(10000);
        }
    }

    /** The showing frame or dialog of that title, waited for. */
    private static Window await(String title, Class<? extends Window> type) throws Exception {
        // 200 passes with a 50 ms sleep after each one gives about ten seconds before the
        // AssertionError.
        for (int i = 0; i < 200; i++, Thread.sleep(50)) {
            for (Window w : Window.getWindows()) {
                // The type test runs first, so the cast to Dialog is reached only for the Frame or
                // Dialog class that was asked for.
                if (w.isShowing() && type.isInstance(w)
                        && title.equals(w instanceof Frame ? ((Frame) w).getTitle() : ((Dialog) w).getTitle())) {
                    return w;
                }
            }
        }
        throw new AssertionError("no window " + title);
    }

    private static Component find(Container in, Predicate<Component> p) {
        for (Component c : in.getComponents()) {
            // A component that matches is returned itself, and only a non-matching container is
            // searched inside; the first match in component order wins.
            Component f = p.test(c) ? c : c instanceof Container ? find((Container) c, p) : null;
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    /** Clicks the button on the event thread, after the events already queued. */
    private static void click(Container in, String label) {
        Button b = (Button) find(in, c -> c instanceof Button && ((Button) c).getLabel().trim().equals(label));
        // Dispatching an ActionEvent to the button reaches its action listeners as a real press
        // would.
        EventQueue.invokeLater(() -> b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, label)));
    }

    @Test
    public void windowShowsTheLocationAndStoresTheTypedFolder() throws Exception {
        start();
        assertEquals(path("loc"), field.getText());
        field.setText(path("typed"));
        click(frame, "Next >");
        Wizard w = wizard.get(10, TimeUnit.SECONDS);
        assertEquals(path("typed"), w.getServices().resolveString("$P(installLocation)"));
    }

    @Test
    public void anEmptyFolderShowsTheErrorAndStays() throws Exception {
        start();
        field.setText("");
        click(frame, "Next >");
        // The empty folder brings up an error dialog titled "Destination folder", which must be
        // closed before the frame takes input again.
        click(await("Destination folder", Dialog.class), "OK");
        // The wizard stayed on the panel, so Cancel ends it, and the run reports itself canceled.
        click(frame, "Cancel");
        assertTrue(wizard.get(10, TimeUnit.SECONDS).isCanceled());
    }

    @Test
    public void browseWalksIntoAFolderAndPutsItInTheField() throws Exception {
        // Creates the subfolder so that the browser lists it under loc.
        new File(path("loc/sub")).mkdirs();
        start();
        click(frame, "Browse...");
        Window browser = await("Select a folder", Dialog.class);
        Component list = find(browser, c -> c.getClass().getName().endsWith("$IconListBox11"));
        // the rows: the folders from the root down to loc, then loc's one folder, sub
        int last = list.getPreferredSize().height - 3;
        // Pressing at x 5 and y three pixels above the list's preferred height lands in its last
        // row, which is sub.
        list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, 0, 0, 5, last, 1, false));
        click(browser, "OK");
        // The field is filled in asynchronously after OK, so it is polled for about ten seconds.
        for (int i = 0; i < 200 && !field.getText().equals(path("loc/sub")); i++) {
            Thread.sleep(50);
        }
        assertEquals(path("loc/sub"), field.getText());
    }

    @Test
    public void keyPanelTakesFivePartsRefusesTheKeyAndStays() throws Exception {
        // These properties name the host OS for LoadDLLAction, the folder it looks for resources
        // in, and the license folder.
        System.setProperty("qnx.host.os.name", "linux");
        System.setProperty("IS_HOME", new File("target").getAbsolutePath());
        System.setProperty("qnx.configuration", path("qconfig"));
        start("bean LoadDLLAction load\nbean DiskCheckPanel license\n");
        for (int i = 1; i <= 5; i++) {
            field.setText("K" + i);
            // Each pass fills the current field, then moves to the next KeyTextField that is still
            // empty. After the fifth none is left, so field ends null and is not used again.
            field = (TextField) find(frame, c -> c instanceof KeyTextField && ((TextField) c).getText().isEmpty());
        }
        click(frame, "Next >");
        // The refusal is shown in a dialog that carries the wizard's title.
        click(await("Example SDK Setup", Dialog.class), "OK");
        click(frame, "Cancel");
        assertTrue(wizard.get(10, TimeUnit.SECONDS).isCanceled());
        // The log shows the five parts joined with dashes.
        assertTrue(log, log.contains("pk = K1-K2-K3-K4-K5\n"));
        assertTrue(log, log.contains("license key refused"));
    }
}
