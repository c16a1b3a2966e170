import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.file.FileService;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * A wizard action that loads a property file into system properties.
  */
public class LoadSystemPropertyFile extends WizardAction {

 /**
  * Build time processing: registers this class and the services it uses with the builder.
  * @param b a WizardBuilderSupport instance that receives the class and the required services.
  */
  public void build(WizardBuilderSupport b) {
    System.out.println("enter LoadSystemPropertyFile.build");
    try {

      // You always add the class that you are compiling
      b.putClass(getClass().getName());
      // put the services that we need to reference that are transmitted in build phase
      b.putRequiredService("fileService");
      // Only services registered here are available through getService at run time.
      b.putRequiredService("productService");

    } catch (IOException e) {
        logEvent(this, "err", e);
    }
    System.out.println("leave LoadSystemPropertyFile.build");
  }

 /**
  * The worker method.  It resolves <code>fileName</code> and loads that file into the system properties.
  * @param e a WizardBeanEvent that signifies that we are ready to go.
  */
  public void execute(WizardBeanEvent e) {
    try {
      ProductService ps = (ProductService)getService("productService");
      FileService fs = (FileService)getService("fileService");

      // The $J(...) token in fileName is resolved before normalizing; the default therefore
      // depends on the qnx.host system property being set before this action runs.
      String resolveName = fs.normalizeFileName(resolveString(fileName));
      logEvent(this, "dbg", "Loading property file: " + fileName + " resolve name: " + resolveName);

      BufferedInputStream bis = new BufferedInputStream(new FileInputStream(resolveName));

      // Properties.load adds the file's keys to the JVM-wide system properties and replaces any
      // key already set, so the values are visible to every later bean that reads system
      // properties.
      try {
        System.getProperties().load(bis);
      } finally {
        bis.close();
      }
    } catch (Exception ex) {
      // Any failure, including a missing file, is only logged, so the install goes on with the
      // system properties unchanged.
      ex.printStackTrace();
      logEvent(this, "err", ex);
    }
  }

    private String fileName = "$J(qnx.host)/usr/install/install.properties";

  public String getFileName() {
    return fileName;
  }

  public void setFileName(String s) {
    fileName = s;
  }
}

// eof - LoadSystemPropertyFile.java
