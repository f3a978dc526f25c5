// Stand-in for ksoap2-android (not served by Maven Central): holds the request and answer bodies.
package org.ksoap2.serialization;

public class SoapSerializationEnvelope {
	public boolean dotNet;
	public Object bodyIn;
	public Object bodyOut;

	public SoapSerializationEnvelope(int version) {
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}
}
