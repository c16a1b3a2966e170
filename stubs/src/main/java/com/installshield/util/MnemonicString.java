// Stand-in for the installer host: captions mark their mnemonic with '&' ("&&" is a plain '&').
package com.installshield.util;

public class MnemonicString {
    public static String stripMn(String s) {
        return s.replaceAll("&(.)", "$1");
    }
}
