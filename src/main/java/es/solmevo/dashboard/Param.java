package es.solmevo.dashboard;

import java.io.File;

/**
 * Nested param element: a stylesheet parameter, whose value is looked up by XPath in xmlsrc when
 * that file is given.
 */
public class Param {

	private String name;
	private String value;
	private File xmlsrc;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public File getXmlsrc() {
		return xmlsrc;
	}

	public void setXmlsrc(File xmlsrc) {
		this.xmlsrc = xmlsrc;
	}

}
