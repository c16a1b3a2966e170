/*
 * Checks each custom wizard condition by guarding a probe bean with it and then reading two
 * traces. The host's log line gives the condition's name, its description and its result. A system
 * property named after the probe is set only when the probe ran. evaluate = 2 turns the
 * description into its negated form ("is not defined", "<>", "lower than", "does not exist") and
 * flips the result. compared() and status() build larger sets of guarded beans for the
 * product-condition and install-status checks.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ConditionsTest extends HostRun {
    /** A probe bean, which sets the property named as its id when it runs, under a condition. */
    static String probe(String id, String condition, String... props) {
        // A SetArchNameAction sets the property given as propertyName, so the id doubles as the
        // property that shows the probe ran.
        String s = "bean SetArchNameAction " + id + "\n    propertyName = " + id + "\ncondition " + condition + "\n";
        // Extra properties are indented so that they belong to the condition line above them.
        return s + (props.length > 0 ? "    " + String.join("\n    ", props) + "\n" : "");
    }

    /** The host logged the check as described with that result, and ran the probe only when it held. */
    void checked(String id, String name, String description, boolean holds) {
        assertTrue(log, log.contains("condition " + name + " [" + description + "] on " + id + ": " + holds));
        // The id is the assertion message, so a failure names the probe.
        assertEquals(id, holds, System.getProperty(id) != null);
    }

    @Test
    public void envVariableExistCondition() throws Exception {
        // This condition is named by its full class name, where the other tests use the short
        // name.
        String c = "com.alrarix.install.wizard.condition.EnvVariableExistCondition";
        env.put("T_SET", "x");
        // A variable that is set but empty does not count as defined, so p2 fails.
        env.put("T_EMPTY", "");
        run(probe("p1", c, "vairableName = T_SET") + probe("p2", c, "vairableName = T_EMPTY")
                + probe("p3", c, "vairableName = T_UNSET", "evaluate = 2"), "-silent");
        checked("p1", "EnvVariableExistCondition", "$T_SET is defined.", true);
        checked("p2", "EnvVariableExistCondition", "$T_EMPTY is defined.", false);
        checked("p3", "EnvVariableExistCondition", "$T_UNSET is not defined.", true);
    }

    @Test
    public void envVariableCondition() throws Exception {
        env.put("T_V", "abc");
        run(probe("p1", "EnvVariableCondition", "vairableName = T_V", "expectedValue = abc")
                + probe("p2", "EnvVariableCondition", "vairableName = T_V", "expectedValue = ABC")
                + probe("p3", "EnvVariableCondition", "vairableName = T_UNSET")
                + probe("p4", "EnvVariableCondition", "vairableName = T_UNSET", "expectedValue = abc", "evaluate = 2"),
                "-silent");
        checked("p1", "EnvVariableCondition", "$T_V = \"abc\"", true);
        checked("p2", "EnvVariableCondition", "$T_V = \"ABC\"", false);
        // An unset variable with no expectedValue compares as an empty string against an empty
        // string, so the check holds.
        checked("p3", "EnvVariableCondition", "$T_UNSET = \"\"", true);
        checked("p4", "EnvVariableCondition", "$T_UNSET <> \"abc\"", true);
    }

    @Test
    public void featureSelectedConditionForInstallAndUninstall() throws Exception {
        // fa is inactive at install and fb is inactive at uninstall. So p1 (fb at install) holds,
        // p2 (fa at install) fails, p3 (fa at uninstall) holds, and the negated p4 (fb at
        // uninstall) holds.
        run("feature fa\n    active = false\nfeature fb\n    activeForUninstall = false\n"
                + probe("p1", "FeatureSelectedCondition", "beanId = fb")
                + probe("p2", "FeatureSelectedCondition", "beanId = fa")
                + probe("p3", "FeatureSelectedCondition", "beanId = fa", "isForInstall = false")
                + probe("p4", "FeatureSelectedCondition", "beanId = fb", "isForInstall = false", "evaluate = 2"),
                "-silent");
        checked("p1", "Feature Selection", "fb is selected at install time.", true);
        checked("p2", "Feature Selection", "fa is selected at install time.", false);
        checked("p3", "Feature Selection", "fa is selected at uninstall time.", true);
        checked("p4", "Feature Selection", "fb is not selected at uninstall time.", true);
    }

    /** A feature guarded by CompareStringProductCondition on $J(t.src) = "abc". */
    static String compared(String id, String... props) {
        // Each feature registers its id in the vpd file only when its condition holds during the
        // install.
        return "feature " + id + "\n    key.UID = " + id + "\ncondition CompareStringProductCondition\n"
                + "    source = $J(t.src)\n    " + String.join("\n    ", props) + "\n";
    }

    @Test
    public void compareStringProductConditionDecidesWhatInstallRegisters() throws Exception {
        System.setProperty("t.src", "abc");
        // t.src is "abc". Operation 1 compares ignoring case and operation 2 uses a regular
        // expression. The regular expression must match the whole text, because "a" fails. The
        // pattern "[" does not parse, and that feature is not registered.
        run("product beanProduct\n    installLocation = " + path("sdk") + "\n"
                + compared("f0", "compareText = abc") + compared("f1", "compareText = ABC")
                + compared("f2", "compareText = ABC", "operation = 1")
                + compared("f3", "compareText = a.c", "operation = 2") + compared("f4", "compareText = a", "operation = 2")
                + compared("f5", "compareText = [", "operation = 2")
                + compared("f6", "compareText = ABC", "evaluate = 2") + "install\n", "-silent");
        // vpd.file points at this path, as set by HostRun before each test.
        String vpd = read(path("vpd.properties"));
        for (String f : new String[] {"f0", "f2", "f3", "f6"}) {
            // Each id must appear as a value in the vpd file, after "=".
            assertTrue(f, vpd.contains("=" + f));
        }
        for (String f : new String[] {"f1", "f4", "f5"}) {
            assertTrue(f, !vpd.contains("=" + f));
        }
        // The double space before the mode is what the log holds, so it is matched as is.
        assertTrue(log.contains("[$J(t.src) must match  (exactly) abc] on f0: true"));
        assertTrue(log.contains("[$J(t.src) must match  (ignore case) ABC] on f2: true"));
        assertTrue(log.contains("[$J(t.src) must match  (RE-based) a.c] on f3: true"));
        assertTrue(log.contains("[$J(t.src) must not match  (exactly) ABC] on f6: true"));
        // The pattern "[" fails to parse, and the condition logs the error rather than ending the
        // run.
        assertTrue(log.contains("err CompareStringProductCondition: com.installshield.util.rex.RegExprSyntaxException"));
    }

    @Test
    public void windowsSPCondition() throws Exception {
        // With os.name and patch level set this way, the host's service pack level reads as 4. So
        // p1's default requirement of Service Pack 4 holds, and p2's negated Service Pack 3 fails.
        System.setProperty("os.name", "Windows XP");
        System.setProperty("sun.os.patch.level", "service pack 4");
        run(probe("p1", "WindowsSPCondition") + probe("p2", "WindowsSPCondition", "requiredSP = Service Pack 3", "evaluate = 2"),
                "-silent");
        checked("p1", "WindowsSPCondition", "Windows SP Level is at or above Service Pack 4", true);
        checked("p2", "WindowsSPCondition", "Windows SP Level is lower than Service Pack 3", false);
        // The failure of the negated p2 does not set the message property.
        assertNull(System.getProperty("qnx.os.sp.level.msg"));
        run(probe("p3", "WindowsSPCondition", "requiredSP = Service Pack 5"), "-silent");
        checked("p3", "WindowsSPCondition", "Windows SP Level is at or above Service Pack 5", false);
        // The message is set once an unnegated requirement is above the host's level.
        assertEquals("This software requires Windows XP Service Pack 5. Please install Service Pack 5 and then install"
                + " this software.", System.getProperty("qnx.os.sp.level.msg"));
    }

    /**
     * Index i is the text of statusCheck i.
     */
    static final String[] STATUS = {"install has failed.", "install has been canceled.", "uninstall has failed.",
        "install has been completed successfully.", "uninstall has been completed successfully."};

    /** Runs the steps, then probes r0..r4 on checks 0..4; holding gives which checks hold. */
    void status(String r, String steps, String holding) throws Exception {
        String probes = "";
        for (int i = 0; i < 5; i++) {
            probes += probe(r + i, "ProductInstallStatus", "statusCheck = " + i);
        }
        run(steps + probes, "-silent");
        for (int i = 0; i < 5; i++) {
            // holding lists the indexes that should hold as digit characters: '0' + i is the
            // digit's code, so holding "3" means that only check 3 holds.
            checked(r + i, "Install-Status Condition", "True if " + STATUS[i], holding.indexOf('0' + i) >= 0);
        }
    }

    @Test
    public void productInstallStatusChecksEachOutcome() throws Exception {
        // A normal install satisfies only check 3, and a normal uninstall satisfies only check 4.
        status("a", "feature f\ninstall\n", "3");
        status("b", "feature f\nuninstall\n", "4");
        // Pointing vpd.file at a folder makes the registry write fail. The runs below then give
        // check 0 for the install and check 2 for the uninstall.
        System.setProperty("vpd.file", tmp.newFolder().getPath());
        status("c", "feature f\ninstall\n", "0");
        status("d", "feature f\nuninstall\n", "2");
    }

    @Test
    public void patternExistsWizardCondition() throws Exception {
        String f = file("etc/abc.properties", "a=1", "needle=b");
        System.setProperty("t.pattern", "needle");
        // p1's pattern resolves through $J(t.pattern) to "needle", which is in the file. "needles"
        // is not in it. In p3 the missing file with negation holds.
        run(probe("p1", "PatternExistsWizardCondition", "fileName = " + f, "pattern = $J(t.pattern)")
                + probe("p2", "PatternExistsWizardCondition", "fileName = " + f, "pattern = needles")
                + probe("p3", "PatternExistsWizardCondition", "fileName = " + f + ".gone", "pattern = a", "evaluate = 2"),
                "-silent");
        checked("p1", "PatternExistsWizardCondition", "$J(t.pattern) exists in " + f, true);
        checked("p2", "PatternExistsWizardCondition", "needles exists in " + f, false);
        checked("p3", "PatternExistsWizardCondition", "a does not exist in " + f + ".gone", true);
    }
}
