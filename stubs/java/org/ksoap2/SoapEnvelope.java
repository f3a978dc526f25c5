// Stand-in for ksoap2-android (not served by Maven Central): SOAP version constants.
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER11 = 110;
}
