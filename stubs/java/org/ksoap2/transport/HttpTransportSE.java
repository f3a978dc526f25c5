// Stand-in for ksoap2-android (not served by Maven Central): a minimal SOAP 1.1 client over HttpURLConnection.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import javax.xml.parsers.DocumentBuilderFactory;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Sends the request as one POST and reads the answer with a DOM parser, not XmlPull;
 * envelope.dotNet is ignored, and the one timeout bounds both connecting and reading.
 */
public class HttpTransportSE {
	private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
	private final String url;
	private final int timeout;

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException, XmlPullParserException {
		SoapObject req = (SoapObject) envelope.bodyOut;
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"")
				.append(SOAP_NS).append("\"><soap:Body><").append(req.getName())
				.append(" xmlns=\"").append(esc(req.getNamespace())).append("\">");
		for (int i = 0; i < req.getPropertyCount(); i++) {
			String n = req.getPropertyName(i);
			b.append('<').append(n).append('>').append(esc(req.getProperty(i))).append("</").append(n).append('>');
		}
		b.append("</").append(req.getName()).append("></soap:Body></soap:Envelope>");
		byte[] body = b.toString().getBytes(StandardCharsets.UTF_8);

		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try {
			c.setConnectTimeout(timeout);
			c.setReadTimeout(timeout);
			c.setDoOutput(true);
			c.setRequestMethod("POST");
			c.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			c.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			c.setFixedLengthStreamingMode(body.length);
			try (OutputStream out = c.getOutputStream()) {
				out.write(body);
			}
			int status = c.getResponseCode();
			InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream();
			if (in == null)
				throw new IOException("HTTP " + status);
			Document doc;
			try (InputStream is = in) {
				DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
				f.setNamespaceAware(true);
				doc = f.newDocumentBuilder().parse(is);
			} catch (Exception e) {
				throw new XmlPullParserException("bad SOAP answer (HTTP " + status + "): " + e);
			}
			Node sb = doc.getElementsByTagNameNS(SOAP_NS, "Body").item(0);
			Element first = sb == null ? null : firstChild(sb);
			if (first == null)
				throw new XmlPullParserException("no SOAP Body content (HTTP " + status + ")");
			SoapObject res = new SoapObject(first.getNamespaceURI(), first.getLocalName());
			// Flattens the answer: each child element of the first Body element becomes one String
			// property holding its text, where ksoap2 gives SoapPrimitive values and keeps nested
			// elements as SoapObjects.
			for (Node n = first.getFirstChild(); n != null; n = n.getNextSibling())
				if (n.getNodeType() == Node.ELEMENT_NODE)
					res.addProperty(n.getLocalName(), n.getTextContent());
			envelope.bodyIn = res;
			if ("Fault".equals(res.getName())) {
				SoapFault fault = new SoapFault();
				for (int i = 0; i < res.getPropertyCount(); i++) {
					if ("faultcode".equals(res.getPropertyName(i)))
						fault.faultcode = (String) res.getProperty(i);
					else if ("faultstring".equals(res.getPropertyName(i)))
						fault.faultstring = (String) res.getProperty(i);
				}
				envelope.bodyIn = fault;
			}
		} finally {
			c.disconnect();
		}
	}

	private static Element firstChild(Node e) {
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n.getNodeType() == Node.ELEMENT_NODE)
				return (Element) n;
		return null;
	}

	private static String esc(Object v) {
		return v == null ? "" : v.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
}
