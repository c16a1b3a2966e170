/*
 * Tests single wizard beans that adjust system properties, environment variables, configuration
 * files and installed files. act runs each bean silently from a definition made of the product
 * lines followed by that one bean and its properties. The field w keeps the wizard from the last
 * run, so var reads the environment as that run left it, and product stays set across the act
 * calls within one test. Inputs are set before each act through system properties, the env map and
 * files under the temporary folder; results are checked the same way, and through the run log. xml
 * renders the definition file that the configuration beans write, and release621 lays out a tree
 * that Create621VersionFileAction accepts.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.Wizard;
import com.installshield.wizard.service.system.SystemUtilService;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Properties;

import org.junit.Test;

public class WizardActionsTest extends HostRun {
    /**
     * Replaced on every act call, so var always reads the environment of the most recent run.
     */
    private Wizard w;
    /** Definition lines put before the bean (the product). */
    private String product = "";

    /** Runs one bean of that class silently, with "name = value" properties. */
    private void act(String cls, String... props) throws Exception {
        // Every bean is given the id b, and each property goes on its own line indented by four
        // spaces.
        StringBuilder d = new StringBuilder(product + "bean " + cls + " b\n");
        for (String p : props) {
            d.append("    ").append(p).append('\n');
        }
        w = run(d.toString(), "-silent");
    }

    /** A variable of the last run's environment. */
    private String var(String name) throws Exception {
        // Reads the variable through the last run's SystemUtilService, so it shows what the bean
        // wrote, not the env map the test filled in.
        return ((SystemUtilService) service(w, SystemUtilService.NAME)).getEnvironmentVariable(name);
    }

    private boolean exists(String name) {
        return new File(path(name)).exists();
    }

    private static String xml(String base, String name, String host, String target) {
        // The final empty element makes join end the text with a newline, so the expected file
        // text ends the way the written file does.
        return String.join("\n", "<?xml version=\"1.0\" ?>", "<qnxSystemDefinition>", "  <installation>",
                "    <base>" + base + "</base>", "    <name>" + name + "</name>", "    <host>" + host + "</host>",
                "    <target>" + target + "</target>", "  </installation>", "</qnxSystemDefinition>", "");
    }

    /** 6.2.1 installed under b (its hiddi.h), named by QNX_HOST and QNX_TARGET; returns b's path. */
    private String release621(String b) throws Exception {
        // hiddi.h under target/qnx6 is what the action checks for; without it the tests below
        // expect nothing to be written.
        file(b + "/target/qnx6/usr/include/sys/hiddi.h");
        env.put("QNX_HOST", path(b + "/host"));
        env.put("QNX_TARGET", path(b + "/target/qnx6"));
        return path(b);
    }

    @Test
    public void setArchNameMapsAnyX86ArchitectureToX86() throws Exception {
        System.setProperty("os.arch", "i386");
        // propertyName chooses which system property gets the result; the default is used in the
        // next test.
        run("bean SetArchNameAction arch\n    propertyName = my.arch\n", "-silent");
        assertEquals("x86", System.getProperty("my.arch"));
    }

    @Test
    public void setArchNameMapsSparcAndKeepsOtherArchitectures() throws Exception {
        // sparcv9 becomes sparc, while an architecture outside the known families, such as
        // aarch64, passes through unchanged into qnx.os.arch.
        for (String[] c : new String[][] {{"sparcv9", "sparc"}, {"aarch64", "aarch64"}}) {
            System.setProperty("os.arch", c[0]);
            act("SetArchNameAction");
            assertEquals(c[1], System.getProperty("qnx.os.arch"));
        }
    }

    @Test
    public void adjustQNXCfgCutsAtTheLastQconfigAfterAFolder() throws Exception {
        // The value is cut before its last "/qconfig": "/q/qconfig/etc/qconfig" becomes
        // "/q/qconfig/etc". A value without that part, or a bare "qconfig" with no folder in front
        // of it, stays as it is.
        String[][] cases = {{"/q/qconfig/etc/qconfig", "/q/qconfig/etc"}, {"/opt/qnx/etc", "/opt/qnx/etc"}, {"qconfig", "qconfig"}};
        for (String[] c : cases) {
            System.setProperty("qnx.configuration", c[0]);
            act("AdjustQNXCfg");
            assertEquals(c[1], System.getProperty("qnx.configuration"));
        }
    }

    @Test
    public void loadSystemPropertyFileLoadsTheFileUnderQnxHost() throws Exception {
        System.setProperty("qnx.host", path("h"));
        System.setProperty("qnx.a", "old");
        // With no fileName set, the file is found under qnx.host at
        // usr/install/install.properties, and its entries replace existing properties such as
        // qnx.a.
        file("h/usr/install/install.properties", "qnx.a = new", "qnx.b = 2");
        act("LoadSystemPropertyFile");
        assertEquals("new", System.getProperty("qnx.a"));
        assertEquals("2", System.getProperty("qnx.b"));
    }

    @Test
    public void loadSystemPropertyFileMissingChangesNothing() throws Exception {
        // Takes a copy so the comparison below is against the state before the run; a missing file
        // must leave every property unchanged and log an error.
        Properties before = (Properties) System.getProperties().clone();
        act("LoadSystemPropertyFile", "fileName = " + path("none.properties"));
        assertEquals(before, System.getProperties());
        assertTrue(log.contains("err LoadSystemPropertyFile"));
    }

    @Test
    public void copyFileBacksUpTheDestinationThenCopies() throws Exception {
        env.put("QNX_HOST", path("h"));
        // With no properties set, the source is the newfiles copy under QNX_HOST and the
        // destination is in usr/bin. The old destination is kept as orig_cygwin1.dll, and the
        // source stays in place.
        file("h/usr/qde/eclipse630/newfiles/cygwin1.dll", "new");
        file("h/usr/bin/cygwin1.dll", "old");
        act("CopyFileAction");
        assertEquals("new\n", read(path("h/usr/bin/cygwin1.dll")));
        assertEquals("old\n", read(path("h/usr/bin/orig_cygwin1.dll")));
        assertTrue(exists("h/usr/qde/eclipse630/newfiles/cygwin1.dll"));
    }

    @Test
    public void copyFileBacksUpOnlyAnExistingDestinationAndOnlyWhenAsked() throws Exception {
        file("src", "new");
        // d1 does not exist yet, so there is nothing to back up; d2 exists, but needBackup = false
        // turns the backup off.
        act("CopyFileAction", "source = " + path("src"), "destination = " + path("d1"));
        assertEquals("new\n", read(path("d1")));
        assertFalse(exists("orig_d1"));
        file("d2", "old");
        act("CopyFileAction", "source = " + path("src"), "destination = " + path("d2"), "needBackup = false");
        assertEquals("new\n", read(path("d2")));
        assertFalse(exists("orig_d2"));
    }

    @Test
    public void installActivationAppInstallsANewerVersion() throws Exception {
        System.setProperty("qnx.host", path("h"));
        System.setProperty("qnx.configuration", path("c"));
        file("h/usr/bin/activation", "new");
        file("h/usr/bin/activator_version.txt", "2.1");
        file("c/bin/qnxactivate", "old");
        file("c/bin/activator_version.txt", "2.0");
        // Version 2.1 is newer than 2.0, so the source replaces qnxactivate along with its version
        // file, and both source files are gone afterwards.
        act("InstallActivationApp");
        assertEquals("new\n", read(path("c/bin/qnxactivate")));
        assertEquals("2.1\n", read(path("c/bin/activator_version.txt")));
        // The installed program must be read and execute for everyone and writable by no one.
        assertEquals("r-xr-xr-x",
                PosixFilePermissions.toString(Files.getPosixFilePermissions(new File(path("c/bin/qnxactivate")).toPath())));
        assertFalse(exists("h/usr/bin/activation") || exists("h/usr/bin/activator_version.txt"));
    }

    @Test
    public void installActivationAppDeletesAnOlderOrEqualSourceAndInstallsOverNoVersion() throws Exception {
        file("c/qnxactivate", "old");
        file("c/activator_version.txt", "2.0");
        // 1.9 and 2.0 are not newer than the installed 2.0, so qnxactivate keeps its old content.
        // Before the 1.0 round the installed version file is deleted, and with no version to
        // compare against, the source is installed. The source pair is removed in every round.
        for (String v : new String[] {"1.9", "2.0", "1.0"}) {
            if (v.equals("1.0")) {
                new File(path("c/activator_version.txt")).delete();
            }
            file("h/activation", "new");
            file("h/activator_version.txt", v);
            act("InstallActivationApp", "source = " + path("h/activation"), "destination = " + path("c/qnxactivate"));
            assertFalse(exists("h/activation") || exists("h/activator_version.txt"));
            assertEquals(v.equals("1.0") ? "new\n" : "old\n", read(path("c/qnxactivate")));
        }
    }

    @Test
    public void updateGccSpecsReplacesTheTagsAndKeepsABackup() throws Exception {
        env.put("QNX_HOST", path("h"));
        env.put("QNX_TARGET", "/t");
        // Each occurrence of QNX_TARGET_TAG and QNX_HOST_TAG is replaced by the value of the
        // matching variable, and the original text is kept in specs.bak.
        String specs = file("h/usr/lib/gcc-lib/ntox86/2.95.3/specs", "-I QNX_TARGET_TAG/usr/include QNX_HOST_TAG/x QNX_TARGET_TAG");
        act("UpdateGccSpecsAction");
        assertEquals("-I /t/usr/include " + path("h") + "/x /t\n", read(specs));
        assertEquals("-I QNX_TARGET_TAG/usr/include QNX_HOST_TAG/x QNX_TARGET_TAG\n", read(specs + ".bak"));
    }

    @Test
    public void updateGccSpecsCoversEveryArchAndReplacesOnlySetVariables() throws Exception {
        String a = file("h/usr/lib/gcc-lib/ntoarm/2.95.3/specs", "QNX_TARGET_TAG QNX_HOST_TAG");
        String b = file("h/usr/lib/gcc-lib/ntoppc/3.3.1/specs", "QNX_HOST_TAG");
        // A plain file among the architecture folders must be passed over, not treated as an
        // architecture.
        file("h/usr/lib/gcc-lib/readme", "not an arch");
        // With QNX_HOST unset there is no host tree to search, so specs file a is not touched and
        // gets no backup.
        env.put("QNX_HOST", null);
        act("UpdateGccSpecsAction");
        assertFalse(new File(a + ".bak").exists());
        env.put("QNX_HOST", path("h"));
        // With only QNX_TARGET unset, its tag stays as literal text, while QNX_HOST_TAG is
        // replaced in the specs of every architecture and version.
        env.put("QNX_TARGET", null);
        act("UpdateGccSpecsAction");
        assertEquals("QNX_TARGET_TAG " + path("h") + "\n", read(a));
        assertEquals(path("h") + "\n", read(b));
    }

    @Test
    public void deleteEntryFromPATHRemovesTheDirectory() throws Exception {
        System.setProperty("qnx.host", path("q"));
        // With no directory given, qnx.host plus /usr/bin is removed, together with one separator,
        // so the neighbours join as /a:/b.
        env.put("PATH", "/a:" + path("q") + "/usr/bin:/b");
        act("DeleteEntryFromPATH");
        assertEquals("/a:/b", var("PATH"));
    }

    @Test
    public void deleteEntryFromPATHWritesTheVariableItRead() throws Exception {
        env.put("LIB", "/l:/q/lib:/m");
        env.put("PATH", "/p:/q/lib");
        // The named variable LIB is both read and written back, and PATH keeps its own /q/lib
        // entry.
        act("DeleteEntryFromPATH", "pathVariableName = LIB", "directory = /q/lib");
        assertEquals("/l:/m", var("LIB"));
        assertEquals("/p:/q/lib", var("PATH"));
    }

    @Test
    public void cleanOldEnvRemovesEntriesUnderTheInstallBase() throws Exception {
        // The install base is QNX_TARGET with /target/qnx6 removed, here path(q), and each PATH
        // entry under that base is dropped.
        env.put("QNX_TARGET", path("q") + "/target/qnx6");
        env.put("PATH", "/a:" + path("q") + "/host/usr/bin:/b");
        act("CleanOldEnvAction");
        assertEquals("/a:/b", var("PATH"));
    }

    @Test
    public void pathEntriesGoWhereverTheyStand() throws Exception {
        String e = path("q") + "/host/usr/bin";
        System.setProperty("qnx.host", path("q") + "/host");
        env.put("QNX_TARGET", path("q") + "/target/qnx6");
        // The entry is placed first, repeated, alone and last; the separators close up around it,
        // and removing the only entry leaves an empty string.
        String[][] cases = {{e + ":/b", "/b"}, {e + ":/a:" + e + ":/b", "/a:/b"}, {e, ""}, {"/a:" + e, "/a"}};
        for (String cls : new String[] {"DeleteEntryFromPATH", "CleanOldEnvAction"}) {
            for (String[] c : cases) {
                env.put("PATH", c[0]);
                act(cls);
                assertEquals(cls + " " + c[0], c[1], var("PATH"));
            }
        }
    }

    @Test
    public void pathOnWindowsSplitsAtSemicolonsAndUppercasesDrives() throws Exception {
        // On Windows the separator is ";" and each kept entry gets an uppercase drive letter, so
        // c:/a becomes C:/a and d:/b becomes D:/b.
        System.setProperty("os.name", "Windows XP");
        System.setProperty("qnx.host", "c:/q/host");
        env.put("QNX_TARGET", "c:/q/target/qnx6");
        for (String cls : new String[] {"DeleteEntryFromPATH", "CleanOldEnvAction"}) {
            env.put("PATH", "c:/a;c:/q/host/usr/bin;d:/b");
            act(cls);
            assertEquals(cls, "C:/a;D:/b", var("PATH"));
        }
    }

    @Test(timeout = 60000)
    public void cleanOldEnvLeavesPATHWithoutAnInstallBase() throws Exception {
        env.put("PATH", "/a:/q/x");
        env.put("QNX_TARGET", "/q/x");
        // QNX_TARGET does not end in /target/qnx6, so no base can be derived: PATH is left alone
        // and an error is logged.
        act("CleanOldEnvAction");
        assertEquals("/a:/q/x", var("PATH"));
        assertTrue(log.contains("err CleanOldEnvAction"));
        env.put("QNX_TARGET", "/target/qnx6"); // the base is empty
        act("CleanOldEnvAction");
        assertEquals("/a:/q/x", var("PATH"));
    }

    @Test
    public void handleQNXConfigurationWritesTheDefinitionAndSetsVariables() throws Exception {
        String b = path("b");
        System.setProperty("qnx.host", b + "/host");
        System.setProperty("qnx.target", b + "/target/qnx6");
        System.setProperty("qnx.makeflags", "-I" + b + "/target/qnx6/usr/include");
        // QNX_HOST, QNX_TARGET and MAKEFLAGS start unset, so the values checked below must come
        // from the qnx.* properties.
        env.put("QNX_CONFIGURATION", b + "/etc");
        env.put("QNX_HOST", null);
        env.put("QNX_TARGET", null);
        env.put("MAKEFLAGS", null);
        product = "product beanProduct\n    displayName = My SDK\n    installLocation = " + b
                + "\n    productNumber = 6.3.0A\n    description = 1234\n";
        act("HandleQNXConfiguration");
        // The file name is the product's displayName in lower case with spaces turned into
        // underscores, so "My SDK" becomes my_sdk.xml, and it goes under
        // QNX_CONFIGURATION/qconfig.
        String x = b + "/etc/qconfig/my_sdk.xml";
        assertEquals(xml(b, "My SDK", b + "/host", b + "/target/qnx6"), read(x));
        // install.properties takes detailedReleaseTag from productNumber, buildNumber from
        // description, and the quoted path of the xml.
        assertEquals("qnx.detailedReleaseTag = 6.3.0A\nqnx.buildNumber = 1234\nqnx.qConfigFile = \"" + x + "\"\n",
                read(b + "/host/usr/install/install.properties"));
        assertEquals(b + "/host", var("QNX_HOST"));
        assertEquals(b + "/target/qnx6", var("QNX_TARGET"));
        assertEquals("-I" + b + "/target/qnx6/usr/include", var("MAKEFLAGS"));
    }

    @Test
    public void handleQNXConfigurationTakesItsFolderFromTheVariableElseTheProperty() throws Exception {
        System.setProperty("qnx.host", "/h");
        System.setProperty("qnx.target", "/t");
        System.setProperty("qnx.makeflags", "-I/t");
        product = "product beanProduct\n    displayName = My SDK\n";
        // A QNX_CONFIGURATION that already ends in qconfig is used as it is, and a QNX_HOST that
        // is already set is kept.
        env.put("QNX_CONFIGURATION", path("c/qconfig"));
        env.put("QNX_HOST", "/env/host");
        act("HandleQNXConfiguration");
        assertTrue(exists("c/qconfig/my_sdk.xml"));
        assertEquals("/env/host", var("QNX_HOST"));
        env.put("QNX_CONFIGURATION", null);
        env.put("QNX_TARGET", null);
        // With the variable unset, the qnx.configuration property is used as the folder itself,
        // without qconfig appended.
        System.setProperty("qnx.configuration", path("p"));
        act("HandleQNXConfiguration");
        assertTrue(exists("p/my_sdk.xml"));
        System.clearProperty("qnx.configuration");
        // With neither source available, the bean logs a warning and leaves QNX_TARGET unset.
        act("HandleQNXConfiguration");
        assertTrue(log.contains("wrn HandleQNXConfiguration"));
        assertNull(var("QNX_TARGET"));
    }

    @Test
    public void handleQNXConfigurationTakesHostAndTargetFromTheVariablesAlone() throws Exception {
        String b = path("b");
        env.put("QNX_CONFIGURATION", b + "/etc");
        env.put("QNX_HOST", b + "/host");
        env.put("QNX_TARGET", b + "/target/qnx6");
        // MAKEFLAGS and qnx.makeflags are both unset here, so MAKEFLAGS stays unset while host and
        // target come from the variables.
        env.put("MAKEFLAGS", null);
        product = "product beanProduct\n    displayName = My SDK\n    installLocation = " + b + "\n";
        act("HandleQNXConfiguration");
        assertEquals(xml(b, "My SDK", b + "/host", b + "/target/qnx6"), read(b + "/etc/qconfig/my_sdk.xml"));
        assertTrue(exists("b/host/usr/install/install.properties"));
        assertFalse(log.contains("err HandleQNXConfiguration")); // it went on to set the variables
        assertNull(var("MAKEFLAGS"));
    }

    @Test
    public void create621WritesItsDefinitionAndVersionFiles() throws Exception {
        String b = release621("b");
        env.put("QNX_CONFIGURATION", null);
        System.setProperty("qnx.configuration", b + "/etc");
        // The definition is written under qnx.configuration/qconfig with a fixed release name, a
        // qversion file holding 6.2.1 goes in both host and target, and QNX_CONFIGURATION is set
        // to qnx.configuration.
        act("Create621VersionFileAction");
        assertEquals(xml(b, "QNX Momentics 6.2.1", b + "/host", b + "/target/qnx6"),
                read(b + "/etc/qconfig/qnx_momentics_6.2.1.xml"));
        assertEquals("6.2.1\n", read(b + "/host/etc/qversion"));
        assertEquals("6.2.1\n", read(b + "/target/qnx6/etc/qversion"));
        assertEquals(b + "/etc", var("QNX_CONFIGURATION"));
    }

    @Test
    public void create621WritesNothingWithout621OrWhenVersionFilesExist() throws Exception {
        String b = path("b");
        env.put("QNX_HOST", b + "/host");
        env.put("QNX_TARGET", b + "/target/qnx6");
        System.setProperty("qnx.configuration", b + "/etc");
        // Without hiddi.h nothing is written, whether QNX_CONFIGURATION is set or not.
        for (String c : new String[] {null, b + "/etc"}) { // no hiddi.h
            env.put("QNX_CONFIGURATION", c);
            act("Create621VersionFileAction");
            assertFalse(exists("b/target/qnx6/etc/qversion") || exists("b/etc/qconfig"));
        }
        release621("b");
        env.put("QNX_HOST", null); // and no configuration
        env.put("QNX_CONFIGURATION", null);
        act("Create621VersionFileAction");
        assertFalse(exists("b/target/qnx6/etc/qversion") || exists("b/etc/qconfig"));
        // An existing host qversion file is enough to stop the action, even though the marker and
        // the configuration are both present.
        file("b/host/etc/qversion", "6.2.1");
        release621("b");
        env.put("QNX_CONFIGURATION", b + "/etc");
        act("Create621VersionFileAction");
        assertFalse(exists("b/target/qnx6/etc/qversion") || exists("b/etc/qconfig"));
    }

    @Test
    public void create621WritesBesideTheOtherReleasesInTheOneQconfigFolder() throws Exception {
        // A configuration given as base/etc or as base/etc/qconfig/ leads to the same single
        // qconfig folder, beside the existing release xml.
        for (String[] c : new String[][] {{"a", "/etc"}, {"b", "/etc/qconfig/"}}) {
            String b = release621(c[0]);
            file(c[0] + "/etc/qconfig/example_sdk_6.3.0.xml", "x");
            env.put("QNX_CONFIGURATION", b + c[1]);
            act("Create621VersionFileAction");
            assertEquals(c[1], xml(b, "QNX Momentics 6.2.1", b + "/host", b + "/target/qnx6"),
                    read(b + "/etc/qconfig/qnx_momentics_6.2.1.xml"));
        }
        // unset: under qnx.configuration as before, even where that holds qconfig already
        release621("d");
        env.put("QNX_CONFIGURATION", null);
        System.setProperty("qnx.configuration", path("d/etc/qconfig"));
        act("Create621VersionFileAction");
        assertTrue(exists("d/etc/qconfig/qconfig/qnx_momentics_6.2.1.xml"));
    }

    @Test
    public void removeQNXConfigurationDeletesItsXmlAndResetsFromTheLastLeft() throws Exception {
        String q = path("qconfig");
        file("qconfig/example_sdk_6.3.xml", "x");
        // The two files hold host and target lines, one set indented; after deleting its own xml,
        // the bean takes its values from b.xml, the last one left.
        file("qconfig/a.xml", "<host>/a/host</host>", "<target>/a/target</target>");
        file("qconfig/b.xml", "  <host>/b/host</host>", "  <target>/b/target</target>");
        env.put("QNX_CONFIGURATION", q);
        product = "product beanProduct\n    displayName = Example SDK 6.3\n";
        act("RemoveQNXConfiguration");
        assertFalse(exists("qconfig/example_sdk_6.3.xml"));
        assertEquals("/b/host", var("QNX_HOST"));
        assertEquals("/b/target", var("QNX_TARGET"));
        // MAKEFLAGS is rebuilt as -I plus the target followed by /usr/include, and
        // QNX_CONFIGURATION gets a trailing slash.
        assertEquals("-I/b/target/usr/include", var("MAKEFLAGS"));
        assertEquals(q + "/", var("QNX_CONFIGURATION"));
    }

    @Test
    public void removeQNXConfigurationDeletesTheVariablesWhenNoReleaseIsLeft() throws Exception {
        file("qconfig/example_sdk_6.3.xml", "x");
        product = "product beanProduct\n    displayName = Example SDK 6.3\n";
        String[] vars = {"QNX_HOST", "QNX_TARGET", "MAKEFLAGS", "QNX_CONFIGURATION"};
        for (String v : vars) {
            env.put(v, "/x");
        }
        // With QNX_CONFIGURATION unset, no qconfig folder is searched, so the release xml is left
        // in place.
        env.put("QNX_CONFIGURATION", null);
        act("RemoveQNXConfiguration");
        assertTrue(exists("qconfig/example_sdk_6.3.xml"));
        env.put("QNX_CONFIGURATION", tmp.getRoot().getPath()); // qconfig is appended
        act("RemoveQNXConfiguration");
        assertFalse(exists("qconfig/example_sdk_6.3.xml"));
        // With no release xml left, every variable is deleted, not set to an empty value.
        for (String v : vars) {
            assertNull(v, var(v));
        }
    }

    @Test(timeout = 60000)
    public void uninstallDependentsRunsEachListedUninstaller() throws Exception {
        // This uninstaller exits with 3 and writes to both streams; the product_name.txt beside it
        // supplies the name that goes in the log.
        String u = file("p/uninstall", "#!/bin/sh", "echo \"removing $1\"", "echo oops >&2", "exit 3");
        new File(u).setExecutable(true);
        file("p/product_name.txt", "Product One");
        // more output than a pipe holds, on stdout and then on stderr
        String big = file("q/uninstall", "#!/bin/sh", "yes out | head -n 20000", "yes err | head -n 20000 >&2");
        new File(big).setExecutable(true);
        // One uninstaller path per line, and each is run with -silent as its argument.
        file("h/usr/install/dependent.uninstallers", u, big);
        env.put("QNX_HOST", path("h"));
        act("UninstallDependentsAction");
        assertTrue(log.contains("Uninstalling Product One"));
        assertTrue(log.contains("exit code of " + u + " is:3"));
        // Each stream's output is logged under the uninstaller's path, together with its exit
        // code.
        assertTrue(log.contains("stdout of " + u + " is:removing -silent"));
        assertTrue(log.contains("stderr of " + u + " is:oops"));
        assertTrue(log.contains("exit code of " + big + " is:0"));
        assertTrue(log.contains("stderr of " + big + " is:err"));
    }

    @Test
    public void uninstallDependentsSkipsMissingAndRunsUnnamedUninstallers() throws Exception {
        String u = file("p/uninstall", "#!/bin/sh", "echo ran");
        new File(u).setExecutable(true);
        // The missing path is logged and skipped; u has no product_name.txt beside it, so an
        // UNEXPECTED error is logged, yet u still runs.
        file("h/usr/install/dependent.uninstallers", path("none/uninstall"), u);
        env.put("QNX_HOST", path("h"));
        act("UninstallDependentsAction");
        assertTrue(log.contains("File " + path("none/uninstall") + " does not exist, will not run it."));
        assertTrue(log.contains("err UninstallDependentsAction: UNEXPECTED"));
        assertTrue(log.contains("stdout of " + u + " is:ran"));
    }
}
