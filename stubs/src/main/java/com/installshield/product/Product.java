// Stand-in for the installer host: the root of the product tree.
package com.installshield.product;

import java.util.ArrayList;
import java.util.List;

public class Product extends GenericSoftwareObject {
    private String productNumber = "";
    private final List<ProductBean> children = new ArrayList<ProductBean>();

    public String getProductNumber() {
        return productNumber;
    }

    public void setProductNumber(String productNumber) {
        this.productNumber = productNumber;
    }

    /** Features and product actions, in install order. */
    public List<ProductBean> getChildren() {
        return children;
    }

    public void add(ProductBean child) {
        if (child instanceof GenericSoftwareObject) {
            ((GenericSoftwareObject) child).parent = this;
        }
        children.add(child);
    }
}
