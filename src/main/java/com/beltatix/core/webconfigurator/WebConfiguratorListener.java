/*
 * Callback invoked after the web configuration attempt finishes, online or offline.
 */
package com.beltatix.core.webconfigurator;

public interface WebConfiguratorListener {
	public void onConfigurationDone();
}
