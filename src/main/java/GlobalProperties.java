/*
 * Plain holder of two string properties, myProperty and configFile, each with a getter and setter
 * and both null at start. It implements PropertyAccessible, and HandleQNXConfiguration registers
 * it in its build step.
 */
import com.installshield.qjml.PropertyAccessible;

public class GlobalProperties implements PropertyAccessible {

    /** 
     * Construct
     */  
    public GlobalProperties() {
    }

    /** Arbitrary global property. */

  public void setMyProperty( String value ) {
    myProperty = value;
  }

  public String getMyProperty() {
    return myProperty;
  }

  public String myProperty = null;

  // name of the configuration file

  public void setConfigFile( String value ) {
    configFile = value;
  }

  public String getConfigFile() {
    return configFile;
  }

  public String configFile = null;
}
