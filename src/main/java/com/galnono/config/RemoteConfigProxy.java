/*
 * The contract that FirebaseConfig and RemoteConfigDummyProxy implement and that
 * RemoteConfigManager forwards. valueType arguments use the VALUE_TYPE codes 0–4.
 */
package com.galnono.config;

import java.util.Map;

public interface RemoteConfigProxy {
	
	public void addOnConfigListener(String key, int valueType, OnConfigListener listener);

	public void fetch();

	public boolean getBoolean(String parameterName);

	public double getDouble(String parameterName);

	public Long getLong(String parameterName);

	public String getString(String parameterName);

	public void removeOnConfigListener(String key);

	public void reset();

	public void setDefault(int resid);

	public void setDefaults(Map<String, Object> map);

}
