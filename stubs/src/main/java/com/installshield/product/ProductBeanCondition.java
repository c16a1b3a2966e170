// Stand-in for the installer host: a condition on a feature or product action, checked at install.
package com.installshield.product;

import com.installshield.wizard.Wizard;

public abstract class ProductBeanCondition {
    private int evaluate = 1;
    ProductBean productBean;

    public int getEvaluate() {
        return evaluate;
    }

    public void setEvaluate(int evaluate) {
        this.evaluate = evaluate;
    }

    public ProductBean getProductBean() {
        return productBean;
    }

    public void logEvent(Object source, String type, Object message) {
        Wizard.log(source, type, message);
    }

    public void build(ProductBuilderSupport support) {
    }

    public String describe() {
        return "";
    }

    public String defaultName() {
        return getClass().getName();
    }

    protected abstract boolean evaluateTrueCondition();
}
