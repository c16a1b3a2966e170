import com.installshield.product.service.product.ProductService;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.WizardBeanCondition;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;

import java.util.Properties;
import java.util.StringTokenizer;

/**
 * This is a class that looks at the product install status, and determines if a given outcome is true.
 * It does so by searching the product summary message for the localized text of the checked status.
  */
public class ProductInstallStatus extends WizardBeanCondition {
  private static final String PRODUCT_RESOURCES_BUNDLE =
                            "com.installshield.product.i18n.ProductResources";

 /**
  * Status to check for; also the index into TEST_TAG.
  */
  protected static final int INSTALL_FAILED = 0;

 /**
  * Status to check for; also the index into TEST_TAG.
  */
  protected static final int CANCELED = 1;

 /**
  * Status to check for; also the index into TEST_TAG.
  */
  protected static final int UNINSTALL_FAILED = 2;

 /**
  * Status to check for; also the index into TEST_TAG.
  */
  protected static final int INSTALL_NO_ERROR = 3;

 /**
  * Status to check for; also the index into TEST_TAG.
  */
  protected static final int UNINSTALL_NO_ERROR = 4;


    /**
     * The order of entries must match the status constants 0 to 4, because getStatusCheck() is
     * used directly as the index.
     */
    private static final String[] TEST_TAG = {
	      "PureJavaProductServiceImpl.installationFailed",
        "PureJavaProductServiceImpl.installationCanceled",
        "PureJavaProductServiceImpl.uninstallationFailed",
        "PureJavaProductServiceImpl.installedWithoutErrors",
        "PureJavaProductServiceImpl.uninstalledWithoutErrors"
    };


  public String describe() {
    return "True if "+computeDescription(getEvaluate() == 1) ;
  }

  private String computeDescription(boolean positive) {
    String ret = "";
    switch (getStatusCheck()) {
      case INSTALL_FAILED:
      case CANCELED:
      case INSTALL_NO_ERROR:
      	ret += "install ";
        break;

      case UNINSTALL_FAILED:
      case UNINSTALL_NO_ERROR:
      	ret += "uninstall ";
         break;
    }

    ret += "has ";
    if (!positive) ret += "not ";

    switch (getStatusCheck()) {
      case INSTALL_FAILED:
      case UNINSTALL_FAILED:
      	ret += "failed.";
        break;

      case CANCELED:
  			ret += "been canceled.";
         break;

      case INSTALL_NO_ERROR:
      case UNINSTALL_NO_ERROR:
	      ret += "been completed successfully." ;
	  break;
    }
    return ret;
  }

/**
 * Default Name when dropped into a WizardBean GUI
 */
  public String defaultName() {
    return "Install-Status Condition";
  }


  protected boolean evaluateTrueCondition() {
    boolean evaluateValue = false;

    // summary type requested from the product service: 4 for the uninstall checks, 2 otherwise
    int productStatus = (statusCheck == UNINSTALL_FAILED || statusCheck == UNINSTALL_NO_ERROR ? 4 : 2);

    // The localized text of the chosen status is what gets searched for, so the check works in
    // whatever locale the product messages use. A statusCheck outside 0..4 throws
    // ArrayIndexOutOfBoundsException here.
    String oneTestTag = LocalizedStringResolver.resolve(PRODUCT_RESOURCES_BUNDLE, TEST_TAG[getStatusCheck()]);
    Properties props;
    try {
      ProductService ps = (ProductService)getWizardBean().getServices().getService("productService");
      props = ps.getProductSummary("/product.xml", productStatus, "text");
    } catch (ServiceException e) {
	logEvent(this, "err", "ProductService or product summary not available");
	logEvent(this, "err", e);
      return false;
    }
    // getProperty returns null if the summary has no summary.msg entry, and the StringTokenizer
    // constructor then throws NullPointerException.
    StringTokenizer st = new StringTokenizer(props.getProperty("summary.msg"), "\n");

nextLine:
    while (st.hasMoreTokens()) {
      String line = st.nextToken();

      // Scans every start position where the tag still fits, which works as a contains test; a
      // line shorter than the tag is never scanned.
      for (int i = 0; i <= line.length() - oneTestTag.length(); i++)
          if (line.regionMatches(i, oneTestTag, 0, oneTestTag.length())) {
              evaluateValue = true;
              // The first line that matches is enough, so the labelled break leaves both loops at
              // once.
              break nextLine;
          }
    }
    logEvent(this, "dbg", "The " + computeDescription(evaluateValue));
    logEvent(this, "dbg", "returned " + evaluateValue) ;
   return evaluateValue;
  }

  /**
   * No putClass call is made here, unlike the actions, and only the product service is registered.
   */
  public void build (WizardBuilderSupport b) {
    b.putRequiredService("productService");
  }

  private int statusCheck = INSTALL_FAILED;

  public void setStatusCheck(int val) {
    statusCheck = val;
  }

  public int getStatusCheck() {
    return statusCheck;
  }

  /**
   * Marks this bean as immutable.
   */
  public boolean isImmutable() {
      return true;
  }
}
