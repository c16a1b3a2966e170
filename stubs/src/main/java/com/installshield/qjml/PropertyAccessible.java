// Stand-in for the installer host: marks a class whose properties the installer reads and writes.
package com.installshield.qjml;

public interface PropertyAccessible {
}
