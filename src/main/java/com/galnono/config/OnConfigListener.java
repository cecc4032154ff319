/*
 * Callback that receives a key's current value and whether the fetch succeeded.
 */
package com.galnono.config;

public interface OnConfigListener {
    void onConfig(String key, int valueType, Object value, boolean success);
}
