import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class WizardActionsTest extends HostRun {
    @Test
    public void setArchNameMapsAnyX86ArchitectureToX86() throws Exception {
        System.setProperty("os.arch", "i386");
        run("bean SetArchNameAction arch\n    propertyName = my.arch\n", "-silent");
        assertEquals("x86", System.getProperty("my.arch"));
    }
}
