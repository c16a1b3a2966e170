// Stand-in for the installer host: the product tree's properties, the install and uninstall, and their summary.
package com.installshield.product.service.product;

import com.installshield.product.GenericSoftwareObject;
import com.installshield.product.Product;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductFeature;
import com.installshield.product.SoftwareObject;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.BeanProperties;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.service.ServiceException;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class ProductService {
    public static final String NAME = "productService";
    private static final int UNINSTALL_SUMMARY = 4;

    private final Product product;
    private final List<ProductBean> beans;
    private final RegistryService registry;
    /** Each outcome of the run: {"install" or "uninstall", its localized text}. */
    private final List<String[]> outcomes = new ArrayList<String[]>();

    public ProductService(Product product, List<ProductBean> beans, RegistryService registry) {
        this.product = product;
        this.beans = beans;
        this.registry = registry;
    }

    /** The bean with that id; null for none. */
    public ProductBean getBean(String beanId) {
        for (ProductBean bean : beans) {
            if (bean.getBeanId().equals(beanId)) {
                return bean;
            }
        }
        return null;
    }

    private ProductBean bean(String beanId) throws ServiceException {
        ProductBean bean = beanId == null ? product : getBean(beanId);
        if (bean == null) {
            throw new ServiceException("no product bean " + beanId);
        }
        return bean;
    }

    public Object getProductBeanProperty(String productURL, String beanId, String name) throws ServiceException {
        try {
            return BeanProperties.get(bean(beanId), name);
        } catch (ReflectiveOperationException e) {
            throw new ServiceException("cannot read " + beanId + "." + name + ": " + e);
        }
    }

    public void setProductBeanProperty(String productURL, String beanId, String name, Object value) throws ServiceException {
        try {
            BeanProperties.set(bean(beanId), name, value);
        } catch (ReflectiveOperationException e) {
            throw new ServiceException("cannot set " + beanId + "." + name + ": " + e);
        }
    }

    public void setRetainedProductBeanProperty(String productURL, String beanId, String name, Object value) throws ServiceException {
        setProductBeanProperty(productURL, beanId, name, value);
    }

    /** The features, in tree order. */
    public SoftwareObject[] getCurrentSoftwareObjectInstallSequence(String productURL) throws ServiceException {
        List<SoftwareObject> features = new ArrayList<SoftwareObject>();
        for (ProductBean bean : product.getChildren()) {
            if (bean instanceof ProductFeature) {
                features.add((SoftwareObject) bean);
            }
        }
        return features.toArray(new SoftwareObject[0]);
    }

    /** summary.msg: the uninstall's outcome for type 4, every outcome of the run for any other. */
    public Properties getProductSummary(String productURL, int type, String format) throws ServiceException {
        List<String> lines = new ArrayList<String>();
        for (String[] outcome : outcomes) {
            if (type != UNINSTALL_SUMMARY || outcome[0].equals("uninstall")) {
                lines.add(outcome[1]);
            }
        }
        Properties summary = new Properties();
        summary.setProperty("summary.msg", String.join("\n", lines));
        return summary;
    }

    /** Registers the active features and runs the product actions whose conditions hold. */
    public void install() {
        try {
            for (ProductBean bean : product.getChildren()) {
                if (!bean.conditionsHold()) {
                    continue;
                }
                if (bean instanceof ProductFeature && ((ProductFeature) bean).isActive()) {
                    registry.register((GenericSoftwareObject) bean);
                } else if (bean instanceof ProductAction) {
                    ((ProductAction) bean).install(new ProductActionSupport());
                }
            }
            outcome("install", "installedWithoutErrors");
        } catch (Throwable t) {
            Wizard.log(this, "err", t);
            outcome("install", "installationFailed");
        }
    }

    /** The registered features that are active for uninstall leave the VPD. */
    public void uninstall() {
        try {
            for (ProductBean bean : product.getChildren()) {
                if (bean instanceof ProductFeature && ((ProductFeature) bean).isActiveForUninstall()) {
                    registry.unregister((GenericSoftwareObject) bean);
                }
            }
            outcome("uninstall", "uninstalledWithoutErrors");
        } catch (Throwable t) {
            Wizard.log(this, "err", t);
            outcome("uninstall", "uninstallationFailed");
        }
    }

    public void canceled() {
        outcome("install", "installationCanceled");
    }

    private void outcome(String step, String key) {
        String text = LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources",
                "PureJavaProductServiceImpl." + key);
        Wizard.log(this, "dbg", text);
        outcomes.add(new String[] {step, text});
    }
}
