/*
 * Declares one no-argument run method with no result and no checked exceptions.
 */
package com.heytap.accessory.discovery;

public interface Task {
    void run();
}
