// Stand-in for the installer host: what a bean's build() hands its classes, services and resources to.
package com.installshield.wizard;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class WizardBuilderSupport {
    private final Wizard wizard;

    protected WizardBuilderSupport(Wizard wizard) {
        this.wizard = wizard;
    }

    /** The class must load, else the installer could not hold it. */
    public void putClass(String className) throws IOException {
        try {
            Class.forName(className, false, getClass().getClassLoader());
        } catch (ClassNotFoundException | LinkageError e) {
            throw new IOException("class not found: " + className);
        }
        logEvent(this, "dbg", "put class " + className);
    }

    /** Only services some build required are served at run time. */
    public void putRequiredService(String name) {
        wizard.requiredServices.add(name);
    }

    /** Copies the URL's bytes into the installer under that name. */
    public void putResource(URL url, String name) throws IOException {
        Path target = wizard.resourceDir().resolve(name);
        Files.createDirectories(target.getParent());
        try (InputStream in = url.openStream()) {
            Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
        }
        logEvent(this, "dbg", "put resource " + name + " from " + url);
    }

    public void putResourceBundles(String baseName) throws IOException {
        try {
            ResourceBundle.getBundle(baseName);
        } catch (MissingResourceException e) {
            throw new IOException("resource bundle not found: " + baseName);
        }
        logEvent(this, "dbg", "put resource bundle " + baseName);
    }

    public void logEvent(Object source, String type, Object message) {
        Wizard.log(source, type, message);
    }
}
