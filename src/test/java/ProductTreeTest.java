/*
 * Tests silent wizard runs of beans that check the product tree, the vpd.properties install
 * records and free disk space, by reading the system properties and feature activation states the
 * beans leave behind. tree builds a product with an SDK feature and an IDE feature under the
 * temporary sdk folder, and any lines passed to it go under the IDE feature. Several tests put
 * marker files under the folder named by qnx.host before running CheckInstalledFeatures, then
 * check which features end up marked installed. The qnx.feature.* properties that one bean sets
 * are read by the next bean or by the checks.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.installshield.product.ProductFeature;
import com.installshield.product.service.product.ProductService;
import com.installshield.util.FileUtils;
import com.installshield.wizard.Wizard;

import java.io.File;

import org.junit.Test;

public class ProductTreeTest extends HostRun {
    /** The product at sdk, with the SDK and IDE features (extra lines go under the IDE). */
    String tree(String ide) {
        // The features get the UIDs sdk and ide, and the SDK's displayName is the text that later
        // shows up in the list properties.
        return "product beanProduct\n    installLocation = " + path("sdk") + "\nfeature beanFeatureSDK\n    key.UID = sdk\n"
                + "    displayName = SDK Tools\nfeature beanFeatureIDE\n    key.UID = ide\n" + ide;
    }

    static ProductFeature feature(Wizard w, String id) throws Exception {
        // Finds a feature bean by its bean id through the wizard's productService, so that its
        // active state can be checked after the run.
        return (ProductFeature) ((ProductService) service(w, "productService")).getBean(id);
    }

    @Test
    public void logVPDActionLogsTheProductTreeAndItsVPDEntries() throws Exception {
        // l0 runs before the install step, when vpd.properties does not exist yet, and l1 runs
        // after it, so the log holds both the missing-file line and the written entries.
        run(tree("") + "bean LogVPDAction l0\ninstall\nbean LogVPDAction l1\n", "-silent");
        assertTrue(log.contains("vpdFile=" + path("vpd.properties") + " does not exist"));
        assertTrue(log.contains("in ProductTree, SoftwareObject=ProductFeature[beanFeatureIDE, SoftwareObjectKey[UID=ide]]["
                + path("sdk") + "]"));
        assertTrue(log.contains("in VPD, swobj=GenericSoftwareObject[beanFeatureSDK, SoftwareObjectKey[UID=sdk]]["
                + path("sdk") + "]"));
    }

    @Test
    public void checkInstalledFeaturesDeactivatesWhatIsInstalledHere() throws Exception {
        System.setProperty("qnx.host", path("host"));
        System.setProperty("qnx.lk.beanFeatureIDE", "TRUE");
        file("host/usr/bin/qcc");
        file("host/usr/qde/eclipse/qde");
        // With the qcc and qde markers present and the IDE made inactive in the definition, the
        // checks below expect the SDK to end inactive and installed, and the IDE to end active and
        // notInstalled.
        Wizard w = run(tree("    active = false\n") + "install\nbean CheckInstalledFeatures c\n", "-silent");
        assertFalse(feature(w, "beanFeatureSDK").isActive());
        assertTrue(feature(w, "beanFeatureIDE").isActive());
        assertEquals("installed", System.getProperty("qnx.feature.beanFeatureSDK"));
        assertEquals("notInstalled", System.getProperty("qnx.feature.beanFeatureIDE"));
        // nothingInstalled is "false" because the SDK was found installed.
        assertEquals("false", System.getProperty("qnx.feature.nothingInstalled"));
    }

    @Test
    public void checkInstalledFeaturesNeedsTheFlagFileAndTheLocation() throws Exception {
        System.setProperty("os.name", "Windows XP");
        System.setProperty("qnx.host", path("host"));
        file("host/usr/bin/qcc");
        file("host/usr/qde/eclipse/qde.exe");
        // With a Windows os.name the IDE marker is named qde.exe; this run leaves the SDK active
        // and notInstalled and turns the IDE inactive.
        Wizard w = run(tree("") + "install\nbean CheckInstalledFeatures c\n", "-silent");
        assertTrue(feature(w, "beanFeatureSDK").isActive());
        assertFalse(feature(w, "beanFeatureIDE").isActive());
        assertEquals("notInstalled", System.getProperty("qnx.feature.beanFeatureSDK"));
        // The second run gives a different installLocation through -P and has no install step, so
        // no feature counts as installed there and nothingInstalled becomes "true".
        w = run(tree("") + "bean CheckInstalledFeatures c\n", "-silent", "-P", "installLocation=" + path("other"));
        assertTrue(feature(w, "beanFeatureIDE").isActive());
        assertEquals("notInstalled", System.getProperty("qnx.feature.beanFeatureIDE"));
        assertEquals("true", System.getProperty("qnx.feature.nothingInstalled"));
    }

    @Test
    public void validateFeatureSelectionListsSelectedFeaturesAlreadyInstalled() throws Exception {
        // The SDK is marked installed before the run, so selecting it puts its displayName into
        // badSelections, padded inside an li item.
        System.setProperty("qnx.feature.beanFeatureSDK", "installed");
        run(tree("") + "bean ValidateFeatureSelection v\n", "-silent");
        assertEquals("false", System.getProperty("qnx.feature.nothingSelected"));
        assertEquals(" <li>        SDK Tools </li> ", System.getProperty("qnx.feature.badSelections"));
        // Both features are made inactive, so nothing is selected and badSelections is the empty
        // string.
        run(tree("    active = false\n").replace("SDK Tools\n", "SDK Tools\n    active = false\n")
                + "bean ValidateFeatureSelection v\n", "-silent");
        assertEquals("true", System.getProperty("qnx.feature.nothingSelected"));
        assertEquals("", System.getProperty("qnx.feature.badSelections"));
    }

    @Test
    public void validateUninstallFeatureSelectionSeesWhatIsInstalledAndSelected() throws Exception {
        System.setProperty("test.root", tmp.getRoot().getPath());
        // The install location becomes $J(test.root)/sdk, which is resolved from the test.root
        // system property when the definition is read.
        String def = tree("    activeForUninstall = false\n").replace(path("sdk"), "$J(test.root)/sdk");
        run(def + "install\nbean ValidateUninstallFeatureSelection v\n", "-silent");
        assertEquals("false", System.getProperty("qnx.feature.nothingSelected"));
        assertEquals("installed", System.getProperty("qnx.feature.beanFeatureIDE"));
        // After uninstall, no feature is selected for uninstall, and vpd.properties still holds an
        // entry naming beanFeatureIDE.
        run(def + "uninstall\nbean ValidateUninstallFeatureSelection v\n", "-silent");
        assertEquals("true", System.getProperty("qnx.feature.nothingSelected"));
        assertTrue(read(path("vpd.properties")).contains("=beanFeatureIDE"));
    }

    @Test
    public void checkSpaceActionAddsFirstInstallOverheadAndFivePercent() throws Exception {
        System.setProperty("qnx.host", path("host"));
        // Each description is read as a size in KiB: a gives 1024 and c gives 4096, which is 5
        // MiB, while b is inactive and so not counted.
        run("product beanProduct\n    installLocation = " + path("sdk") + "\nfeature a\n    description = 1024\n"
                + "    displayName = Feature A\nfeature b\n    description = 2048\n    active = false\n"
                + "feature c\n    description = 4096\n    visible = false\nbean CheckInstalledFeatures i\nbean CheckSpaceAction s\n"
                + "    remainingThreshold = 0\n", "-silent");
        // 5 MiB plus the 50 MiB first-install overhead makes 55 MiB, or 57671680 bytes; adding 5
        // percent by integer division (2883584) gives 60555264.
        long required = (5 + 50) * 1048576;
        assertEquals(FileUtils.formatSizeAsBytes(required + required / 20), System.getProperty("qnx.install.requiredBytes"));
        // Only a is listed, because b is inactive and c is hidden, even though c's size still
        // counts above.
        assertEquals(" <li>     Feature A</li> ", System.getProperty("qnx.install.selectedFeatures"));
        assertEquals(File.listRoots()[0].getPath(), System.getProperty("qnx.install.partitionName"));
        assertTrue(System.getProperty("qnx.install.availableBytes").endsWith(" bytes"));
        // A threshold of 0 means the space left can never count as low, so no extra bytes are
        // asked for.
        assertEquals("FALSE", System.getProperty("qnx.install.remainingDiskSpaceLow"));
        assertEquals("0", System.getProperty("qnx.install.extraBytesNeeded"));
    }

    @Test
    public void checkSpaceActionSecondStageSkipsInstalledAndFlagsLowSpace() throws Exception {
        // Feature a is marked installed, so its size is skipped, and the non-numeric "big" for b
        // adds nothing.
        System.setProperty("qnx.feature.a", "installed");
        run("product beanProduct\n    installLocation = " + path("sdk") + "\nfeature a\n    description = 1024\n"
                + "feature b\n    description = big\nfeature c\n    description = 1000000000000\n"
                + "bean CheckSpaceAction s\n    remainingThreshold = 99999999999\n", "-silent");
        // c asks for 10^12 KiB, so the total is that many bytes times 1024 plus 5 MiB, and 5
        // percent is added on top.
        long required = 1000000000000L * 1024 + 5 * 1048576;
        assertEquals(FileUtils.formatSizeAsBytes(required + required / 20), System.getProperty("qnx.install.requiredBytes"));
        // That size exceeds any disk, so the space is flagged low and a nonzero shortfall is
        // reported.
        assertEquals("TRUE", System.getProperty("qnx.install.remainingDiskSpaceLow"));
        assertFalse("0".equals(System.getProperty("qnx.install.extraBytesNeeded")));
    }
}
