/*
 * Tests silent wizard runs of the beans that write Windows registry values, create folders and
 * install a font. Each test sets os.name before the run, because the beans branch on it. Each then
 * reads the results through the Win32RegistryService of the returned wizard, always under root 4
 * with the last flag false. The font tests share fontSetUp, which points the environment variables
 * at temporary folders and puts a shell script where the font tool is looked for, so that each
 * call to the tool leaves a line in a log.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.Wizard;
import com.installshield.wizard.platform.win32.Win32RegistryService;

import java.io.File;

import org.junit.Test;

public class PlatformActionsTest extends HostRun {
    /**
     * TMP is built as a subkey of CYGWIN, so the flags and native values sit one level below
     * heap_chunk_in_mb.
     */
    static final String CYGWIN = "SOFTWARE\\Cygnus Solutions\\Cygwin", TMP = CYGWIN + "\\mounts v2\\/tmp",
        FONT = "Swis721 BT Roman (TrueType)", NT_FONTS = "SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion\\Fonts";

    static Win32RegistryService registry(Wizard w) throws Exception {
        // The cast assumes the service found under NAME is the Win32 registry service; any other
        // type fails here with ClassCastException.
        return (Win32RegistryService) service(w, Win32RegistryService.NAME);
    }

    String product() {
        // The install location is the temporary sdk folder, and the JavaHome check below expects
        // _jvm142 under it.
        return "product beanProduct\n    installLocation = " + path("sdk") + "\n";
    }

    @Test
    public void setWin32RegEntriesSetsCygwinAndJavaHomeOnWindows() throws Exception {
        System.setProperty("os.name", "Windows XP");
        File tmpDir = new File(File.listRoots()[0], "\\tmp"); // <partition>\tmp, on this file system
        // Remembers whether the root tmp folder was already there, so the finally block removes
        // only a folder this run created.
        boolean had = tmpDir.exists();
        try {
            Win32RegistryService reg = registry(run(product() + "bean SetWin32RegEntries w\n", "-silent"));
            assertEquals("512", reg.getStringValue(4, CYGWIN, "heap_chunk_in_mb", false));
            assertEquals("10", reg.getStringValue(4, TMP, "flags", false));
            assertEquals(tmpDir.getPath(), reg.getStringValue(4, TMP, "native", false));
            assertTrue(tmpDir.isDirectory());
            assertEquals(path("sdk/_jvm142"),
                    reg.getStringValue(4, "SOFTWARE\\QNX Software Systems\\Momentics\\6.3.2", "JavaHome", false));
        } finally {
            if (!had) {
                tmpDir.delete();
            }
        }
    }

    @Test
    public void setWin32RegEntriesDoesNothingElsewhere() throws Exception {
        System.setProperty("os.name", "Linux");
        // Under a non-Windows os.name the same bean leaves the CYGWIN key unwritten.
        assertFalse(registry(run(product() + "bean SetWin32RegEntries w\n", "-silent")).keyExists(4, CYGWIN));
    }

    /** Font source, fonts folder, an ADDFONT.EXE that records its argument, and os.name. */
    void fontSetUp(String os) throws Exception {
        Class.forName("java.lang.ProcessImpl"); // the JDK's process launcher fails under a Windows os.name
        System.setProperty("os.name", os);
        env.put("QNX_TARGET", path("target"));
        env.put("QNX_HOST", path("host"));
        env.put("WINDIR", path("win"));
        file("target/usr/photon/font_repository/Tt003m_.TTF", "font");
        // The stub appends its first argument to addfont.log, so the log holds one line per call,
        // and that line is the path the tool was given.
        new File(file("host/usr/photon/bin/ADDFONT.EXE", "#!/bin/sh", "echo \"$1\" >> " + path("addfont.log")))
                .setExecutable(true);
    }

    @Test
    public void installFontActionCopiesRegistersAndRunsAddFontOnce() throws Exception {
        fontSetUp("Windows XP");
        // Two InstallFontAction beans run in one wizard, yet the log below must hold a single
        // line, so the tool runs once per run and not once per bean.
        Wizard w = run("bean InstallFontAction f1\nbean InstallFontAction f2\n", "-silent");
        String dest = path("win/Fonts/Tt003m_.TTF");
        assertEquals("font\n", read(dest));
        assertEquals(dest, registry(w).getStringValue(4, NT_FONTS, FONT, false));
        assertEquals(dest + "\n", read(path("addfont.log")));
    }

    @Test
    public void installFontActionKeepsAnExistingFontAndPicksTheKeyByOS() throws Exception {
        fontSetUp("Windows 98");
        // A font file is placed at the destination first; the checks below show that the bean
        // neither overwrites it nor skips the registry and tool steps.
        String dest = file("win/Fonts/Tt003m_.TTF", "old");
        Wizard w = run("bean InstallFontAction f\n", "-silent");
        assertEquals("old\n", read(dest));
        assertEquals(dest, registry(w).getStringValue(4, "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Fonts", FONT, false));
        // With os.name set to Windows 98, the value goes under the non-NT Fonts key only.
        assertNull(registry(w).getStringValue(4, NT_FONTS, FONT, false));
        assertEquals(dest + "\n", read(path("addfont.log")));
        System.setProperty("os.name", "Linux");
        // After deleting the font and switching to Linux, nothing is copied and the log still has
        // its single line, so the tool did not run again.
        new File(dest).delete();
        w = run("bean InstallFontAction f\n", "-silent");
        assertFalse(new File(dest).exists());
        assertEquals(dest + "\n", read(path("addfont.log")));
        System.setProperty("os.name", "Windows 10");
        // Windows 10 counts as the NT family, so NT_FONTS is written again.
        assertEquals(dest, registry(run("bean InstallFontAction f\n", "-silent")).getStringValue(4, NT_FONTS, FONT, false));
    }

    @Test
    public void setCygWinTempProjectActionSetsCygwinKeysAndFoldersAtInstall() throws Exception {
        // The location comes from the product's installLocation through $P, and the trailing
        // install line starts the install phase in which a productAction runs.
        Wizard w = run(product() + "productAction SetCygWinTempProjectAction cyg\n"
                + "    location = $P(beanProduct.installLocation)\ninstall\n", "-silent");
        Win32RegistryService reg = registry(w);
        // listRoots()[0] is the first file system root, for example "/" on Unix, so native is
        // expected as that root followed by tmp.
        String root = File.listRoots()[0].getPath();
        assertEquals(root + "tmp", reg.getStringValue(4, TMP, "native", false));
        assertEquals("10", reg.getStringValue(4, TMP, "flags", false));
        assertEquals("512", reg.getStringValue(4, CYGWIN, "heap_chunk_in_mb", false));
        assertTrue(new File(root, "tmp").isDirectory() && new File(path("sdk/workspace")).isDirectory());
        // The action also records, in qnx.install.partitionName, the root that holds the install
        // location.
        assertEquals(root, System.getProperty("qnx.install.partitionName"));
        // a relative location: no partition holds it
        System.clearProperty("qnx.install.partitionName");
        // A relative installLocation still installs without errors, but the partition property is
        // left unset.
        run("product beanProduct\n    installLocation = target/cygwin-relative\nproductAction SetCygWinTempProjectAction cyg\n"
                + "    location = $P(beanProduct.installLocation)\ninstall\n", "-silent");
        assertTrue(log.contains("The product was installed without errors."));
        assertNull(System.getProperty("qnx.install.partitionName"));
    }
}
