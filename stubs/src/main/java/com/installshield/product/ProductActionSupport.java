// Stand-in for the installer host: handed to a product action's install().
package com.installshield.product;

public class ProductActionSupport {
}
