/*
 * Stand-in for the vendor player SDK (com.Player.Source): a demo device's details. The app only
 * holds it as a field type (DemoInfo), so it has no members. The real SDK is not available.
 */
package com.Player.Source;

import java.io.Serializable;

public class TDemoDevInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public TDemoDevInfo() {
	}
}
