// Stand-in for the installer host: a bean of the product tree, with its product conditions.
package com.installshield.product;

import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardServices;
import com.installshield.wizard.service.ServiceException;

import java.util.ArrayList;
import java.util.List;

public class ProductBean {
    private String beanId;
    private WizardServices services;
    private final List<ProductBeanCondition> conditions = new ArrayList<ProductBeanCondition>();

    public String getBeanId() {
        return beanId;
    }

    public void setBeanId(String beanId) {
        this.beanId = beanId;
    }

    public WizardServices getServices() {
        return services;
    }

    public void setServices(WizardServices services) {
        this.services = services;
    }

    public Object getService(String name) throws ServiceException {
        return services.getService(name);
    }

    public String resolveString(String s) {
        return services.resolveString(s);
    }

    public void logEvent(Object source, String type, Object message) {
        Wizard.log(source, type, message);
    }

    public void addCondition(ProductBeanCondition condition) {
        condition.productBean = this;
        conditions.add(condition);
    }

    public List<ProductBeanCondition> getConditions() {
        return conditions;
    }

    /** True when every product condition on this bean holds; each result is logged. */
    public boolean conditionsHold() {
        for (ProductBeanCondition c : conditions) {
            boolean holds = c.evaluateTrueCondition() != (c.getEvaluate() == 2);
            logEvent(this, "dbg", "condition " + c.defaultName() + " [" + c.describe() + "] on " + beanId + ": " + holds);
            if (!holds) {
                return false;
            }
        }
        return true;
    }
}
