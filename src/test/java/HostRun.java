import com.installshield.product.ProductBuilderSupport;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.service.system.SystemUtilService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Runs a definition through the installer host stand-in, as its start does (load, build, run),
 * in a folder of its own, with the JVM's properties restored afterwards.
 */
public abstract class HostRun {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Variables seeded into the run's environment (a null value: unset). */
    protected final Map<String, String> env = new LinkedHashMap<String, String>();
    /** What the console's user types. */
    protected String input = "";
    /** Standard output and the log (standard error) of the last run. */
    protected String out, log;

    private Properties saved;
    private final InputStream stdin = System.in;
    private final PrintStream stdout = System.out, stderr = System.err;

    @Before
    public void saveProperties() {
        // The properties are cloned before vpd.file is set, so restoring them also drops vpd.file.
        saved = (Properties) System.getProperties().clone();
        // Every run registers products in the test's own folder.
        System.setProperty("vpd.file", path("vpd.properties"));
    }

    @After
    public void restoreProperties() {
        System.setProperties(saved);
    }

    /** Runs the definition with the host's options (e.g. "-silent"). */
    protected Wizard run(String definition, String... options) throws Exception {
        File def = tmp.newFile();
        Files.write(def.toPath(), definition.getBytes());
        // The definition file goes last, after the options.
        String[] args = Arrays.copyOf(options, options.length + 1);
        args[options.length] = def.getPath();
        ByteArrayOutputStream o = new ByteArrayOutputStream(), e = new ByteArrayOutputStream();
        // Each run reads input again from its start.
        System.setIn(new ByteArrayInputStream(input.getBytes()));
        // Auto-flush keeps every printed line in the buffer before it is read back.
        System.setOut(new PrintStream(o, true));
        System.setErr(new PrintStream(e, true));
        try {
            Wizard wizard = new Wizard(args);
            wizard.build();
            // Variables are set after build and before run, so conditions evaluated during the run
            // see them.
            if (!env.isEmpty()) {
                SystemUtilService s = (SystemUtilService) service(wizard, SystemUtilService.NAME);
                for (Map.Entry<String, String> v : env.entrySet()) {
                    s.setEnvironmentVariable(v.getKey(), v.getValue(), 1);
                }
            }
            wizard.run();
            return wizard;
        } finally {
            System.setIn(stdin);
            System.setOut(stdout);
            System.setErr(stderr);
            out = o.toString();
            log = e.toString();
        }
    }

    /** A service of the run, served as if a build had required it. */
    protected static Object service(Wizard wizard, String name) throws Exception {
        // The service is required first so that it can be fetched.
        new ProductBuilderSupport(wizard).putRequiredService(name);
        return wizard.getServices().getService(name);
    }

    /** The absolute path of a file in the test's folder. */
    protected String path(String name) {
        return new File(tmp.getRoot(), name).getPath();
    }

    /** Writes a file in the test's folder, with its folders; returns its path. */
    protected String file(String name, String... lines) throws Exception {
        File f = new File(path(name));
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), Arrays.asList(lines));
        return f.getPath();
    }

    protected static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()));
    }
}
