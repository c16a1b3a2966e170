/*
 * Tests LoadDLLAction and the DiskCheckPanel license panel against the license calls, and the
 * rules for reading license data. host() sets the OS, resource home and license folder that
 * loading needs. The first tests run wizards and read the log, standard output and the qnx.lk
 * properties. The rest build LicenseInfo values directly and check LKProperties.checkProperties,
 * LicenseInfo.toString and isExpired. info() fills fields through reflection where they cannot be
 * set directly.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alrarix.install.License;
import com.alrarix.install.LicenseException;
import com.alrarix.install.LicenseInfo;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBean;

import org.junit.Test;

import java.io.File;

/** LoadDLLAction and the license panel against the license manager stand-in, and the rules behind them. */
public class LicenseTest extends HostRun {
    private static final String LOAD = "title Setup\nbean LoadDLLAction load\n";

    private void host() {
        System.setProperty("qnx.host.os.name", "Linux");
        System.setProperty("IS_HOME", new File("target").getAbsolutePath());
        // This folder is the one LoadDLLAction hands to the license calls as the license
        // directory.
        System.setProperty("qnx.configuration", path("qconfig"));
    }

    @Test
    public void loadDLLBundlesAndLoadsTheLibraryAndSetsTheLicenseFolder() throws Exception {
        host();
        run(LOAD, "-silent");
        assertTrue(log, log.contains("put resource load/qnxlm_linux.so"));
        assertTrue(log, log.contains("put resource load/activation_linux"));
        assertTrue(log, log.contains("qnxlm_linux.so was loaded successfully."));
        assertTrue(log, log.contains("License.setLicDir to " + path("qconfig")));
        try {
            // The library is loaded, but the license folder holds no license, so getInfo must
            // throw with a message that names the folder.
            License.getInfo(1);
            fail();
        } catch (LicenseException e) {
            assertEquals("no license for product 1 (license folder " + path("qconfig") + ")", e.getMessage());
        }
    }

    @Test
    public void licensePanelRefusesEveryKeyAndStaysInTheConsole() throws Exception {
        host();
        for (String ext : new String[] {"false", "true"}) {
            // Five key parts, one per console prompt.
            input = "AB12\nCD34\nEF56\n0789\nFFFF\n";
            Wizard w = run(LOAD + "bean DiskCheckPanel key\n    requireExtServerKey = " + ext + "\n", "-console");
            // The parts are stored joined with no separator.
            assertEquals("AB12CD34EF560789FFFF", System.getProperty("qnx.lk.beanProdKey"));
            assertTrue(log, log.contains("license key refused for product 1"));
            // Only when requireExtServerKey is true does the panel also try to disable a license,
            // which the log shows as "no license to disable".
            assertEquals(ext.equals("true"), log.contains("no license to disable for product 1"));
            // With limit -1 the split keeps trailing text, so exactly one refusal message gives
            // two pieces. After it, the panel asks again from part 1, and the run ends canceled.
            String[] shown = out.split("Please enter a valid license key\\.", -1);
            assertEquals(out, 2, shown.length);
            assertTrue(out, shown[0].contains("License key part 5"));
            assertTrue(out, shown[1].contains("Please supply the required information.") && shown[1].contains("License key part 1"));
            assertTrue(w.isCanceled());
        }
    }

    @Test
    public void licensePanelWantsANumericProductNumber() throws Exception {
        // Without host() and with a product number that is not hexadecimal, the panel stops before
        // it adds a license.
        Wizard w = run("title Setup\nbean DiskCheckPanel key\n    productNumber = abc\n", "-silent");
        assertTrue(out, out.contains("Setup: Enter a hexadecimal number"));
        assertFalse(log, log.contains("before addLicense"));
        assertTrue(w.isCanceled());
    }

    private static LicenseInfo info(int type, int productFlags, int flags, int expireDays) throws Exception {
        LicenseInfo i = new LicenseInfo();
        set(i, "productType", type);
        set(i, "expireDays", expireDays);
        // These two fields are assigned directly, while productType and expireDays go through
        // set().
        i.productFlags = productFlags;
        i.flags = flags;
        return i;
    }

    private static void set(LicenseInfo i, String field, int value) throws Exception {
        // getDeclaredField with setAccessible reaches a field this class cannot assign directly.
        java.lang.reflect.Field f = LicenseInfo.class.getDeclaredField(field);
        f.setAccessible(true);
        f.setInt(i, value);
    }

    @Test
    public void checkPropertiesReadsTheFlagsByProductTypeRange() throws Exception {
        LKProperties p = new LKProperties(new WizardBean());
        System.setProperty("os.name", "Linux");
        // Type 1 with product flags 0x805 and flags 4 on Linux sets SDK, Partner and ExtServ, but
        // not Commercial, and is accepted.
        assertTrue(p.checkProperties(1, info(1, 0x805, 4, 0)));
        assertEquals("true/true/false/true", System.getProperty("qnx.lk.beanFeatureSDK") + "/"
            + System.getProperty("qnx.lk.beanPartner") + "/" + System.getProperty("qnx.lk.beanCommercial")
            + "/" + System.getProperty("qnx.lk.beanExtServ"));
        // Flags 0x180 on Linux license nothing: Phindows and the adaptation layer stay false,
        // noFeatureLicensed becomes true, and the result is false.
        assertFalse(p.checkProperties(1, info(1, 0x180, 0, 0)));
        assertEquals("false/false/true", System.getProperty("qnx.lk.beanFeaturePhindows") + "/"
            + System.getProperty("qnx.lk.beanFeatureRoseAdaptationLayer") + "/" + System.getProperty("qnx.lk.noFeatureLicensed"));
        System.setProperty("os.name", "Windows XP");
        // The 0x100 flag turns on Phindows only once os.name names Windows.
        assertTrue(p.checkProperties(1, info(1, 0x100, 0, 0)));
        assertEquals("true", System.getProperty("qnx.lk.beanFeaturePhindows"));
        int[][] ranges = {{1000, 1999}, {2000, 9999}, {10000, 10999}};
        String[] props = {"qnx.lk.beanFeatureSRCSRC", "qnx.lk.beanFeatureBSPSRC", "qnx.lk.beanFeatureTDKSRC"};
        for (int r = 0; r < 3; r++) {
            // Both ends of each range are tried with flag 0x800, which sets that range's SRC
            // property.
            for (int type : ranges[r]) {
                // Clearing first keeps a true left from the previous pass from hiding a failure.
                System.clearProperty(props[r]);
                assertTrue(p.checkProperties(type, info(type, 0x800, 0, 0)));
                assertEquals("" + type, "true", System.getProperty(props[r]));
            }
        }
        assertTrue(p.checkProperties(2000, info(2000, 0x200, 0, 0)));
        // Flag 0x200 on a BSP turns on the image property and resets BSPSRC to false, even though
        // the loop above left it true.
        assertEquals("false/true", System.getProperty("qnx.lk.beanFeatureBSPSRC") + "/" + System.getProperty("qnx.lk.beanFeatureBSPIMAGE"));
        // Types outside every range, such as 11000 and 2, are refused even with all flags set.
        assertFalse(p.checkProperties(11000, info(11000, 0xfff, 0, 0)));
        assertFalse(p.checkProperties(2, info(2, 0xfff, 0, 0)));
    }

    @Test
    public void licenseInfoNamesItsProductAndExpiresOnlyWithTheExpiryFlag() throws Exception {
        // Flags 5 shows both EXPIRY and EXT_SERVER, and the product flags print in hex.
        assertEquals("[productType=2000,serial=0,activateDays=0,expireDays=-1,EXPIRY,EXT_SERVER,product=BSP,productFlags=0x400]",
            info(2000, 0x400, 5, -1).toString());
        String[] names = {"UNKNOWN", "QNXDEV", "UNKNOWN", "SRC", "SRC", "BSP", "BSP", "TDK", "TDK", "UNKNOWN"};
        // The boundaries of each range, plus one value on each outer side, test the type-to-name
        // ranges.
        int[] types = {0, 1, 999, 1000, 1999, 2000, 9999, 10000, 10999, 11000};
        for (int t = 0; t < types.length; t++) {
            assertTrue(types[t] + "", info(types[t], 0, 0, 0).toString().contains(",product=" + names[t] + ","));
        }
        // Only the expiry flag together with expireDays -1 counts as expired: without the flag, or
        // with expireDays 0, it does not.
        assertTrue(info(1, 0, 1, -1).isExpired());
        assertFalse(info(1, 0, 0, -1).isExpired());
        assertFalse(info(1, 0, 1, 0).isExpired());
    }
}
