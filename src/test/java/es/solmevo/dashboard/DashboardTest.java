/*
 * Tests run build files through Ant and check the dashboard.xml index that the task writes.
 * ejecutar sets up a new Project, points its basedir and the out property at the right places,
 * runs the default target and returns the parsed test elements; hijo then picks named elements out
 * of each one. Two tests check the index built from the example folder, and one checks that a
 * missing xmlsrc file fails the build with that file named.
 */
package es.solmevo.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Runs build files in Ant, as a user would, and reads the index that the task writes.
 */
public class DashboardTest {

	/**
	 * Each test gets its own temporary folder, so one test's index can't be read by another.
	 */
	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	private NodeList ejecutar(File build) throws Exception {
		File out = new File(carpeta.getRoot(), "dashboard.xml");
		Project project = new Project();
		project.init();
		// surefire sets the basedir system property, which would win over the build file's folder
		project.setBasedir(build.getParent());
		// A user property, so the build file's ${out} resolves to the temporary file.
		project.setUserProperty("out", out.getAbsolutePath());
		ProjectHelper.configureProject(project, build);
		project.executeTarget(project.getDefaultTarget());
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(out)
				.getDocumentElement().getElementsByTagName("test");
	}

	private static Node hijo(Node test, String nombre) {
		// Searches all descendants, not only direct children; item(0) is null when none matches.
		return ((Element) test).getElementsByTagName(nombre).item(0);
	}

	@Test
	public void escribeIndiceConResumenDelParamSimple() throws Exception {
		NodeList tests = ejecutar(new File("example/build.xml"));
		// Entries come in build order: unitarios first, integracion second.
		assertEquals(2, tests.getLength());
		assertEquals("unitarios", hijo(tests.item(0), "nombre").getTextContent());
		assertEquals("Pruebas unitarias", hijo(tests.item(0), "descripcion").getTextContent());
		assertEquals("unitarios/index.html", hijo(tests.item(0), "url").getTextContent());
		Node resumen = hijo(tests.item(0), "resumen").getFirstChild();
		// The summary must be written as a CDATA section, not plain text.
		assertEquals(Node.CDATA_SECTION_NODE, resumen.getNodeType());
		assertEquals("Unitarios: 12 pruebas, 1 fallos en la última ejecución", resumen.getNodeValue());
		assertEquals("integracion", hijo(tests.item(1), "nombre").getTextContent());
	}

	@Test
	public void paramConXmlsrcTomaSuValorDeXpath() throws Exception {
		NodeList tests = ejecutar(new File("example/build.xml"));
		assertEquals("Integración nocturna: 5 pruebas, 0 fallos en la última ejecución",
				hijo(tests.item(1), "resumen").getTextContent());
	}

	@Test
	public void xmlsrcInexistenteFallaElBuild() throws Exception {
		File build = carpeta.newFile("build.xml");
		String ejemplo = new File("example").getAbsolutePath();
		// Data and stylesheet paths are absolute because this build file lives in the temporary
		// folder, while xmlsrc stays relative and names a missing file.
		String xml = "<project default='d'>"
				+ "<taskdef name='dashboard' classname='es.solmevo.dashboard.Dashboard'/>"
				+ "<target name='d'><dashboard out='${out}'>"
				+ "<test nombre='t' rutaXml='" + ejemplo + "/unitarios.xml' rutaXslt='"
				+ ejemplo + "/resumen.xsl'>"
				+ "<param name='titulo' value='/testsuite/@name' xmlsrc='no-existe.xml'/>"
				+ "</test></dashboard></target></project>";
		Files.write(build.toPath(), xml.getBytes("UTF-8"));
		try {
			ejecutar(build);
			fail("the build should fail");
		} catch (BuildException e) {
			// Passing the message as the assertion text shows it if the check fails.
			assertTrue(e.getMessage(), e.getMessage().contains("no-existe.xml"));
		}
	}
}
