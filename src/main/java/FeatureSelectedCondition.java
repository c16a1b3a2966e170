/*
 * Wizard condition that reports whether a product bean, found by beanId in /product.xml, is active
 * for install or for uninstall. evaluateTrueCondition picks the property name from isForInstall
 * and reads it through the productService that build registers. It stores the Boolean in
 * isFeatureActive and returns its value. A ServiceException from the lookup is logged and counted
 * as not selected. describe builds a sentence from beanId and the same install flag.
 */
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardBeanCondition;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;

public class FeatureSelectedCondition
  extends WizardBeanCondition
{

  /////////////////////////////

  public void build( WizardBuilderSupport builder )
  {
    System.out.println("enter FeatureSelectedCondition.build");
    try {
      builder.putRequiredService( "productService" );
      
    }
    catch (Exception ex) {
      logEvent( this, "err", ex );
	    ex.printStackTrace();
    }
    

   
    System.out.println("leave FeatureSelectedCondition.build");
  }

  /////////////////////////////

  private String beanId = "featureX";
  /**
   * Holds the Boolean from the latest evaluateTrueCondition call; it is null before the first
   * call.
   */
  private Boolean isFeatureActive = null;
  private boolean isForInstall = true;
  /**
   * Rewritten at the start of every evaluation: isForInstall true gives active, false gives
   * activeForUninstall.
   */
  private String propertyName = "active";

  
  /////////////////////////////
  public boolean getIsForInstall() {
    return isForInstall;
  }

  public void setIsForInstall( boolean isForInstall ) {
    this.isForInstall = isForInstall;
  }

  /////////////////////////////

  public String getBeanId() {
    return beanId;
  }

  public void setBeanId( String beanId ) {
    this.beanId = beanId;
  }

  /////////////////////////////

  public boolean evaluateTrueCondition()
  {
    try {
      if (isForInstall) {
	propertyName = "active";
      } else {
	propertyName = "activeForUninstall";
      }
      // The cast expects the property value to be a Boolean. Any other type raises
      // ClassCastException, which the ServiceException catch does not handle.
      isFeatureActive = (Boolean)((ProductService)getWizardBean().
				  getServices().
				  getService( "productService" )).
	getProductBeanProperty( "/product.xml", beanId, propertyName );

      logEvent( this, "dbg", "FeatureSelectedCondition "
		+ "beanId=" + beanId
		+ " isForInstall=" + isForInstall
		+ " isFeatureActive= " + isFeatureActive
		);

    } catch (ServiceException ex) {
      logEvent( this, "err", ex );
      isFeatureActive = Boolean.FALSE;
    }
    // Unboxing here throws NullPointerException when the lookup returned null.
    logEvent( this, "dbg", "FeatureSelectedCondition evals to "
	      + isFeatureActive.booleanValue()
	      );

    // Reached only with a non-null value, because the unboxing in the log call above would already
    // have thrown on null.
    if (isFeatureActive) { return true; }

    return false;
  }

  /////////////////////////////

  public String defaultName() { return "Feature Selection"; }

  /////////////////////////////

  public String describe() {
    // Example: beanId featureX, isForInstall false and getEvaluate() not 2 give "featureX is
    // selected at uninstall time."
    String activity = " at install time.";
    if (!isForInstall) { activity = " at uninstall time."; }
    // 2: condition is evaluated as false
    if (getEvaluate() == 2) {
      return beanId + " is not selected" + activity;
    }
    return beanId + " is selected" + activity;
  }

}
