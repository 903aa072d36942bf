/*
 * An Ant task that builds an XML summary of the nested test entries and writes it to the out file.
 * For each test, execute writes the name, description and link to a test element. It runs that
 * test's stylesheet over its XML file and stores the result in resumen. Stylesheet parameters are
 * either literal values or values read by XPath from another XML file. Any failure is wrapped in a
 * BuildException.
 */
package es.solmevo.dashboard;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.apache.xerces.dom.DocumentImpl;
import org.apache.xml.serialize.DOMSerializer;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Dashboard extends Task {
	
	/**
	 * Filled by createTest, one entry per nested element in declaration order; execute emits tests
	 * in this same order.
	 */
	private List<Test> tests = new ArrayList<Test>();
	private File out;

	/**
	 * Ant calls this once per nested test element and then configures the returned object, so it
	 * is registered before its attributes are set.
	 */
	public Test createTest() {
        Test te = new Test();
        tests.add(te);
        return te;
    }

	public void execute() {
		try {
            Document result = new DocumentImpl();

            Element testsEl = result.createElement("tests");                        
            for (Test test : tests) {
            	Element testEl = result.createElement("test");
            	
            	Element nombre = result.createElement("nombre");
            	nombre.appendChild(result.createTextNode(test.getNombre()));
            	testEl.appendChild(nombre);
            	
            	Element descripcion = result.createElement("descripcion");
            	descripcion.appendChild(result.createTextNode(test.getDescripcion()));
            	testEl.appendChild(descripcion);

            	Element url = result.createElement("url");
            	url.appendChild(result.createTextNode(test.getRutaHtml()));
            	testEl.appendChild(url);

            	Element resumen = result.createElement("resumen");
            	// CDATA keeps the transformed output as literal text, so markup it contains is not
            	// read as child elements of resumen.
            	resumen.appendChild(result.createCDATASection(obtenerResumen(test)));
            	testEl.appendChild(resumen);
            	
            	testsEl.appendChild(testEl);
            }
            result.appendChild(testsEl);

            // If out was never set, the stream constructor throws and the catch below reports it
            // as a build failure.
            FileOutputStream os = new FileOutputStream(this.out);
            OutputFormat of = new OutputFormat("XML", "UTF-8", true);
            of.setIndent(1);
            of.setIndenting(true);
            XMLSerializer serializer = new XMLSerializer(os, of);
            DOMSerializer domSe = serializer.asDOMSerializer();
            domSe.serialize(result.getDocumentElement());
            os.close();
        } catch (Exception e) {
            throw new BuildException(e);
        }
	}

	/**
	 * A new transformer is compiled for each test. The whole output is buffered in memory and
	 * returned as a string.
	 */
	private String obtenerResumen(Test test) throws Exception {
		StringWriter out = new StringWriter();
		StreamResult outRes = new StreamResult(out);
		StreamSource inXml = new StreamSource(test.getRutaXml());
		StreamSource inXsl = new StreamSource(test.getRutaXslt());
		Transformer trans = TransformerFactory.newInstance().newTransformer(inXsl);
		// A parameter with xmlsrc gets its value from XPath; for example, value "/report/@total"
		// over a file whose root has total="12" sets the parameter to "12".
		for (Param p : test.getParams()) {
			if (p.getXmlsrc() != null) {
				String valor = obtenerValorXpath(p);
				trans.setParameter(p.getName(), valor);				
			} else {
				trans.setParameter(p.getName(), p.getValue());				
			}
		}
		trans.transform(inXml, outRes);
		return out.toString();
	}

	/**
	 * Treats the parameter's value as an XPath expression over the xmlsrc file and returns the
	 * value of the first matching node; DOM gives element nodes a null value, so the expression
	 * should select an attribute or text node.
	 */
	private String obtenerValorXpath(Param p) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// external entities are not resolved in the parsed document
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		dbf.setExpandEntityReferences(false);
		DocumentBuilder db = dbf.newDocumentBuilder();
		Document d = db.parse(p.getXmlsrc());		
		return XPathAPI.selectSingleNode(d, p.getValue()).getNodeValue();
	}	

	public File getOut() {
		return this.out;
	}
	
	/**
	 * Set by Ant from the task's out attribute.
	 */
	public void setOut(File out) {
		this.out = out;
	}


}
