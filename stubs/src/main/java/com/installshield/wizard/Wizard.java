// Stand-in for the installer host: builds an installer from a definition file and runs it.
package com.installshield.wizard;

import com.installshield.product.Product;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductBeanCondition;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductFeature;
import com.installshield.product.service.product.ProductService;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.awt.DefaultAWTWizardPanelImpl;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizard.console.DefaultConsoleWizardPanelImpl;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizard.service.system.SystemUtilService;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Usage: Wizard [-console|-silent] [-P name=value] [-G name=value] [-options FILE]
 * [-options-template FILE] [-options-record FILE] DEFINITION
 */
public class Wizard {
    /** Ends the wizard: the user canceled, or the console's input ended. */
    public static class Cancel extends RuntimeException {
        public Cancel(String message) {
            super(message);
        }
    }

    private static final String INSTALL = "install", UNINSTALL = "uninstall";

    private String title = "";
    private String mode = "awt";
    private String templateFile, recordFile;
    private boolean canceled;
    private WizardUI ui;
    private Path resources;
    private final WizardServices services = new WizardServices(this);
    final Set<String> requiredServices = new HashSet<String>();
    final Map<String, Object> serviceImpls = new HashMap<String, Object>();
    final Map<String, Object> values = new HashMap<String, Object>();
    private final List<Object> steps = new ArrayList<Object>();
    private final Map<WizardBean, List<WizardBeanCondition>> conditions = new HashMap<WizardBean, List<WizardBeanCondition>>();
    private final Map<WizardPanel, Object[]> views = new HashMap<WizardPanel, Object[]>();
    private final List<ProductBean> productBeans = new ArrayList<ProductBean>();
    private Product product;
    private ProductService productService;

    public Wizard(String[] args) throws IOException {
        List<String[]> settings = new ArrayList<String[]>();
        String definition = null;
        for (int i = 0; i < args.length; i++) {
            String a = args[i];
            if (a.equals("-console") || a.equals("-silent")) {
                mode = a.substring(1);
            } else if (a.equals("-P") || a.equals("-G")) {
                settings.add(new String[] {a, args[++i]});
            } else if (a.equals("-options")) {
                for (String line : Files.readAllLines(Paths.get(args[++i]))) {
                    String[] w = line.trim().split("\\s+", 2);
                    // In an options file this stub keeps only -P and -G lines and drops -W lines
                    // without a message, while the real installer applies -W lines to wizard bean
                    // properties.
                    if (w.length == 2 && (w[0].equals("-P") || w[0].equals("-G"))) {
                        settings.add(w);
                    }
                }
            } else if (a.equals("-options-template")) {
                templateFile = args[++i];
            } else if (a.equals("-options-record")) {
                recordFile = args[++i];
            } else if (a.startsWith("-") || definition != null) {
                // A -W argument, which the real installer accepts for setting wizard bean
                // properties, ends the run here as an unknown argument in this stub.
                throw new IOException("unknown argument " + a);
            } else {
                definition = a;
            }
        }
        if (definition == null) {
            throw new IOException("usage: Wizard [-console|-silent] [options] DEFINITION");
        }
        RegistryService registry = new RegistryService();
        serviceImpls.put(FileService.NAME, new FileService());
        serviceImpls.put(SystemUtilService.NAME, new SystemUtilService());
        serviceImpls.put(Win32RegistryService.NAME, new Win32RegistryService());
        serviceImpls.put(RegistryService.NAME, registry);
        load(definition);
        if (product == null) {
            product = (Product) addProductBean(new Product(), "beanProduct");
        }
        productService = new ProductService(product, productBeans, registry);
        serviceImpls.put(ProductService.NAME, productService);
        for (String[] s : settings) {
            int eq = s[1].indexOf('=');
            String name = s[1].substring(0, eq).trim(), value = unquote(s[1].substring(eq + 1).trim());
            if (s[0].equals("-G")) {
                values.put(name, value);
            } else {
                setProperty(product, name, value, s[0] + " " + s[1]);
            }
        }
    }

    private void load(String definition) throws IOException {
        Object element = null, target = null;
        int n = 0;
        for (String line : Files.readAllLines(Paths.get(definition))) {
            String t = line.trim(), where = definition + ":" + ++n;
            if (t.length() == 0 || t.startsWith("#")) {
                continue;
            }
            if (Character.isWhitespace(line.charAt(0)) && t.indexOf('=') > 0 && target != null) {
                int eq = t.indexOf('=');
                setProperty(target, t.substring(0, eq).trim(), unquote(t.substring(eq + 1).trim()), where);
                continue;
            }
            String[] w = t.split("\\s+");
            String key = w[0];
            if (key.equals("title")) {
                title = t.substring(5).trim();
                continue;
            } else if (key.equals(INSTALL) || key.equals(UNINSTALL)) {
                steps.add(key.equals(INSTALL) ? INSTALL : UNINSTALL);
                element = target = null;
                continue;
            } else if (w.length < 2) {
                throw new IOException(where + ": missing name in: " + t);
            }
            if (key.equals("product")) {
                element = product = (Product) addProductBean(new Product(), w[1]);
            } else if (key.equals("feature")) {
                element = addProductBean(new ProductFeature(), w[1]);
            } else if (key.equals("productAction")) {
                element = addProductBean((ProductBean) create(w[1], where), w.length > 2 ? w[2] : w[1]);
            } else if (key.equals("bean")) {
                WizardBean bean = (WizardBean) create(w[1], where);
                bean.setBeanId(w.length > 2 ? w[2] : w[1]);
                bean.wizard = this;
                steps.add(bean);
                if (bean instanceof WizardPanel) {
                    views.put((WizardPanel) bean, new Object[] {view(bean, "ConsoleImpl"), view(bean, "AWTImpl")});
                }
                element = bean;
            } else if (key.equals("condition")) {
                Object c = create(w[1], where);
                if (element instanceof WizardBean && c instanceof WizardBeanCondition) {
                    ((WizardBeanCondition) c).wizardBean = (WizardBean) element;
                    conditionsOf((WizardBean) element).add((WizardBeanCondition) c);
                } else if (element instanceof ProductBean && c instanceof ProductBeanCondition) {
                    ((ProductBean) element).addCondition((ProductBeanCondition) c);
                } else {
                    throw new IOException(where + ": " + w[1] + " is no condition for the element above");
                }
                target = c;
                continue;
            } else {
                throw new IOException(where + ": unknown line: " + t);
            }
            target = element;
        }
    }

    private ProductBean addProductBean(ProductBean bean, String id) {
        if (product == null && !(bean instanceof Product)) {
            product = (Product) addProductBean(new Product(), "beanProduct");
        }
        bean.setBeanId(id);
        bean.setServices(services);
        if (product != null && bean != product) {
            product.add(bean);
        }
        productBeans.add(bean);
        return bean;
    }

    private List<WizardBeanCondition> conditionsOf(WizardBean bean) {
        if (!conditions.containsKey(bean)) {
            conditions.put(bean, new ArrayList<WizardBeanCondition>());
        }
        return conditions.get(bean);
    }

    private static Object create(String className, String where) throws IOException {
        try {
            return Class.forName(className).getConstructor().newInstance();
        } catch (ReflectiveOperationException | LinkageError e) {
            throw new IOException(where + ": cannot create " + className + ": " + e);
        }
    }

    /** The panel's view (its class name plus ConsoleImpl or AWTImpl), null where there is none. */
    private Object view(WizardBean panel, String suffix) throws IOException {
        try {
            Class.forName(panel.getClass().getName() + suffix);
        } catch (ClassNotFoundException e) {
            return null;
        }
        Object view = create(panel.getClass().getName() + suffix, panel.getBeanId());
        if (view instanceof DefaultConsoleWizardPanelImpl) {
            ((DefaultConsoleWizardPanelImpl) view).setPanel((WizardPanel) panel);
        } else {
            ((DefaultAWTWizardPanelImpl) view).setPanel((WizardPanel) panel);
        }
        return view;
    }

    private static void setProperty(Object bean, String name, String value, String where) throws IOException {
        try {
            BeanProperties.set(bean, name, value);
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new IOException(where + ": cannot set " + name + ": " + e);
        }
    }

    private static String unquote(String s) {
        return s.length() > 1 && s.startsWith("\"") && s.endsWith("\"") ? s.substring(1, s.length() - 1) : s;
    }

    /** The build: every bean, condition, product action and panel view gets build(). */
    public void build() {
        ProductBuilderSupport support = new ProductBuilderSupport(this);
        for (Object step : steps) {
            if (step instanceof WizardBean) {
                WizardBean bean = (WizardBean) step;
                bean.build(support);
                for (Object view : bean instanceof WizardPanel ? views.get(bean) : new Object[0]) {
                    if (view instanceof DefaultConsoleWizardPanelImpl) {
                        ((DefaultConsoleWizardPanelImpl) view).build(support);
                    } else if (view != null) {
                        ((DefaultAWTWizardPanelImpl) view).build(support);
                    }
                }
                for (WizardBeanCondition c : conditionsOf(bean)) {
                    c.build(support);
                }
            }
        }
        for (ProductBean bean : productBeans) {
            if (bean instanceof ProductAction) {
                ((ProductAction) bean).build(support);
            }
            for (ProductBeanCondition c : bean.getConditions()) {
                c.build(support);
            }
        }
    }

    /** The run: beans in order, skipping those whose conditions do not hold; Cancel ends it. */
    public void run() throws IOException {
        ui = mode.equals("console") ? new ConsoleWizardUI() : mode.equals("silent") ? new WizardUI() : new AWTWizardUI(this);
        WizardBeanEvent event = new WizardBeanEvent(this);
        try {
            for (Object step : steps) {
                if (step == INSTALL) {
                    productService.install();
                } else if (step == UNINSTALL) {
                    productService.uninstall();
                } else if (conditionsHold((WizardBean) step)) {
                    if (step instanceof WizardPanel) {
                        runPanel((WizardPanel) step, event);
                    } else {
                        ((WizardBean) step).execute(event);
                    }
                }
            }
        } catch (Cancel c) {
            canceled = true;
            log(this, "dbg", "wizard canceled: " + c.getMessage());
            productService.canceled();
        } finally {
            ui.close();
        }
        writeOptions(templateFile, 1);
        writeOptions(recordFile, 2);
    }

    private boolean conditionsHold(WizardBean bean) {
        for (WizardBeanCondition c : conditionsOf(bean)) {
            boolean holds = c.evaluateTrueCondition() != (c.getEvaluate() == 2);
            log(this, "dbg", "condition " + c.defaultName() + " [" + c.describe() + "] on " + bean.getBeanId() + ": " + holds);
            if (!holds) {
                log(this, "dbg", "skipping " + bean.getBeanId());
                return false;
            }
        }
        return true;
    }

    private void runPanel(WizardPanel panel, WizardBeanEvent event) {
        if (!panel.queryEnter(event)) {
            return;
        }
        Object view = views.get(panel)[mode.equals("console") ? 0 : 1];
        while (true) {
            ui.showPanel(panel, view, event);
            if (panel.queryExit(event)) {
                break;
            }
            if (mode.equals("silent")) {
                throw new Cancel(panel.getBeanId() + " cannot go on in silent mode");
            }
        }
        panel.exited(event);
        panel.execute(event);
    }

    /** Each panel's options entries: title and doc as comment lines, then the value line. */
    private void writeOptions(String file, int optionsMode) throws IOException {
        if (file == null) {
            return;
        }
        List<String> lines = new ArrayList<String>();
        for (Object step : steps) {
            if (step instanceof WizardPanel) {
                for (OptionsTemplateEntry e : ((WizardPanel) step).getOptionsTemplateEntries(optionsMode)) {
                    lines.add("# " + e.getTitle());
                    lines.add("#");
                    lines.add("# " + e.getDoc());
                    lines.add("#");
                    lines.add(e.getValue());
                    lines.add("");
                }
            }
        }
        Files.write(Paths.get(file), lines);
    }

    String productProperty(String name) throws Exception {
        int dot = name.indexOf('.');
        ProductBean bean = dot > 0 ? productService.getBean(name.substring(0, dot)) : null;
        Object value = BeanProperties.get(bean != null ? bean : product, bean != null ? name.substring(dot + 1) : name);
        return value == null ? null : value.toString();
    }

    Path resourceDir() throws IOException {
        if (resources == null) {
            resources = Files.createTempDirectory("installer-resources");
        }
        return resources;
    }

    URL getResource(String name) {
        try {
            Path p = resources == null ? null : resources.resolve(name);
            return p != null && Files.exists(p) ? p.toUri().toURL() : null;
        } catch (MalformedURLException e) {
            return null;
        }
    }

    public String getTitle() {
        return title;
    }

    public WizardUI getUI() {
        return ui;
    }

    public WizardServices getServices() {
        return services;
    }

    public boolean isCanceled() {
        return canceled;
    }

    /** Every logEvent is one line on standard error: type, source class, message. */
    public static void log(Object source, String type, Object message) {
        System.err.println(type + " " + (source == null ? "-" : source.getClass().getName()) + ": " + message);
    }

    public static void main(String[] args) {
        try {
            Wizard wizard = new Wizard(args);
            wizard.build();
            wizard.run();
            System.exit(wizard.isCanceled() ? 1 : 0);
        } catch (IOException e) {
            System.err.println(e.getMessage());
            System.exit(2);
        }
    }
}
