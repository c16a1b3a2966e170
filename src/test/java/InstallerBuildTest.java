/*
 * Checks that the installer definitions build without errors. build() runs only the wizard's build
 * step, in silent mode, with standard error captured into log, and it fails if any line starts
 * with "err ". The single test builds the example install and uninstall definitions and looks for
 * "put" lines for expected classes and resources. It then builds a definition listing the
 * remaining beans and conditions.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.Wizard;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

/** The build of the installer: every bean's build() finds its classes, services and resources. */
public class InstallerBuildTest extends HostRun {
    /** Builds the definition; the build's log holds no error. */
    private Wizard build(String definition) throws Exception {
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream stderr = System.err;
        System.setErr(new PrintStream(err, true));
        try {
            // -silent keeps the build from opening any UI.
            Wizard wizard = new Wizard(new String[] {"-silent", definition});
            wizard.build();
            return wizard;
        } finally {
            System.setErr(stderr);
            log = err.toString();
            // The check runs in finally after standard error is restored, so log holds the whole
            // output of the build.
            assertFalse(log, log.contains("\nerr ") || log.startsWith("err "));
        }
    }

    @Test
    public void everyBeanOfTheExamplesAndTheRestBuilds() throws Exception {
        System.setProperty("qnx.host.os.name", "linux");
        System.setProperty("IS_HOME", new File("target").getAbsolutePath());
        Wizard wizard = build("example/install.def");
        for (String service : new String[] {"fileService", "systemUtilService", "productService", "registryService",
                "win32RegistryService"}) {
            // Each of these services must be obtainable once the build is done.
            wizard.getServices().getService(service);
        }
        for (String put : new String[] {"class GlobalProperties\n", "resource loadDll/qnxlm_linux.so from",
                "resource loadDll/activation_linux from", "class AskDestinationAWTImpl\n", "class KeyTextField\n",
                "class com.alrarix.install.License\n", "resource bundle com.installshield.product.i18n.ProductResources\n"}) {
            // The trailing newline on the class entries makes them match only that exact class
            // name.
            assertTrue(put, log.contains("put " + put));
        }
        build("example/uninstall.def");
        String rest = "bean AdjustQNXCfg a\nbean LoadSystemPropertyFile b\nbean CopyFileAction c\nbean InstallActivationApp d\n"
                + "bean UpdateGccSpecsAction e\nbean DeleteEntryFromPATH f\nbean CleanOldEnvAction g\n"
                + "bean Create621VersionFileAction h\nbean SetWin32RegEntries i\nbean InstallFontAction j\n"
                + "condition EnvVariableCondition\ncondition FeatureSelectedCondition\ncondition WindowsSPCondition\n"
                + "condition PatternExistsWizardCondition\nfeature k\ncondition CompareStringProductCondition\n";
        // file() writes the definition into the test's folder and returns its path for build().
        build(file("rest.def", rest));
        assertTrue(log.contains("put class InstallFontAction\n"));
    }
}
