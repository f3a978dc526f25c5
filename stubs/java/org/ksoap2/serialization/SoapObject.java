// Stand-in for ksoap2-android (not served by Maven Central): a named SOAP element with ordered properties.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps names and values in two parallel lists in call order, so index i pairs them.
 */
public class SoapObject {
	private final String namespace, name;
	private final List<String> names = new ArrayList<>();
	private final List<Object> values = new ArrayList<>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		names.add(name);
		values.add(value);
		return this;
	}

	public Object getProperty(int i) {
		return values.get(i);
	}

	public String getPropertyName(int i) {
		return names.get(i);
	}

	public int getPropertyCount() {
		return values.size();
	}

	public String getName() {
		return name;
	}

	public String getNamespace() {
		return namespace;
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder(name).append('{');
		for (int i = 0; i < names.size(); i++)
			b.append(names.get(i)).append('=').append(values.get(i)).append("; ");
		return b.append('}').toString();
	}
}
