/*
 * Tests the AskDestination bean in a console run and in a recorded, silent replay. definition()
 * builds a product whose installLocation starts at the "old" folder, and location() reads that
 * property back after a run. The console test feeds typed answers and checks the prompts and error
 * lines. The other test records the answer to an options file and a template, then replays it and
 * tries a bad value silently.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.Wizard;

import java.io.File;

import org.junit.Test;

public class AskDestinationConsoleTest extends HostRun {
    String definition() {
        return "title Demo Setup\nproduct beanProduct\n    displayName = Demo SDK\n    installLocation = " + path("old")
                + "\nbean AskDestination destination\n";
    }

    static Object location(Wizard w) throws Exception {
        // service() first requires productService as a build would, so that getService can serve
        // it.
        return ((ProductService) service(w, "productService")).getProductBeanProperty(null, null, "installLocation");
    }

    @Test
    public void consoleTakesAWritableFolderWithoutSpacesAndCreatesIt() throws Exception {
        String under = file("plain") + "/sub", good = path("new/sdk");
        // The four answers, in order: a blank line, which is asked for again; a path with a space,
        // which is refused; a folder under the plain file, which cannot be written; and finally
        // the good folder. That gives four prompts.
        input = "  \n" + path("a b") + "\n" + under + "\n" + good + "\n";
        Wizard w = run(definition(), "-console", "-G", "createDirectoryResponse=yes");
        assertTrue(out.contains("Choose the folder to install Demo SDK into."));
        assertTrue(out.contains("Demo SDK install location"));
        assertTrue(out.contains("Folder name: [" + path("old") + "]"));
        assertTrue(out.contains("Destination folder: Please type a folder to install into."));
        assertTrue(out.contains("Demo Setup: Space characters are not allowed in the directory name"));
        assertTrue(out.contains("Destination folder: The folder " + under + " cannot be written."));
        // Splitting and subtracting one counts how many times the prompt was printed.
        assertEquals(4, out.split("Folder name:").length - 1);
        assertEquals(good, location(w));
        assertTrue(new File(good).isDirectory());
    }

    @Test
    public void recordedFolderReplaysSilentlyAndIsCreatedOnlyWhenAsked() throws Exception {
        String good = path("new/sdk"), rec = path("rec"), tpl = path("tpl");
        input = good + "\n";
        // With createDirectoryResponse=no the chosen folder is only recorded, which is why "new"
        // must not exist afterwards.
        run(definition(), "-console", "-G", "createDirectoryResponse=no", "-options-record", rec, "-options-template", tpl);
        assertFalse(new File(path("new")).exists());
        assertTrue(read(rec).contains("\n-P installLocation=\"" + good + "\"\n"));
        assertTrue(read(tpl).contains("# Demo SDK install location\n"));
        assertTrue(read(tpl).contains("\n-P installLocation=<value>\n"));
        Wizard w = run(definition(), "-options", rec, "-silent");
        assertEquals(good, location(w));
        assertFalse(w.isCanceled());
        // A location with a space given through -P makes the silent run end canceled.
        w = run(definition(), "-silent", "-P", "installLocation=" + path("a b"));
        assertTrue(w.isCanceled());
    }
}
