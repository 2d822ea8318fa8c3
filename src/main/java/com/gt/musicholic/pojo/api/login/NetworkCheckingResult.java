/*
 * Holds one flag, read from the is_internal_network tag with "true" named as its true value,
 * telling whether the network check found an internal network.
 */
package com.gt.musicholic.pojo.api.login;

import com.common.tools.xml.XmlMapping;

public class NetworkCheckingResult {
	private static final String TAG = "NetworkCheckingResult";
	
	@XmlMapping (tagPath = "is_internal_network", trueValue = "true")
	private boolean isInternalNetwork;

	public boolean isInternalNetwork() {
		return isInternalNetwork;
	}

	public void setInternalNetwork(boolean isInternalNetwork) {
		this.isInternalNetwork = isInternalNetwork;
	}
}
