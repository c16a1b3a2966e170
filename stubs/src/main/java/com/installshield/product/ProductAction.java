// Stand-in for the installer host: a product bean whose install() runs at the install step.
package com.installshield.product;

public class ProductAction extends ProductBean {
    public void build(ProductBuilderSupport support) {
    }

    public void install(ProductActionSupport support) {
    }
}
