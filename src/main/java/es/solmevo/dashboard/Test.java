/*
 * Holds the settings for one dashboard entry, which Ant sets from the attributes of a nested test
 * element. These are a name, a description, an XML input, a stylesheet and a link, plus nested
 * stylesheet parameters that Dashboard reads in declaration order.
 */
package es.solmevo.dashboard;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Test {
	
    private String nombre;
    private String descripcion;
    private File rutaXml;
    /**
     * A plain string, not a File, so it is copied into the url element exactly as written, with no
     * path resolution.
     */
    private String rutaHtml;
    private File rutaXslt;
    private List<Param> params = new ArrayList<Param>();
    
	/**
	 * Ant calls this once for each nested param element and then sets that parameter's attributes.
	 */
	public Param createParam() {
        Param param = new Param();
        params.add(param);
        return param;
    }
	
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	
	public String getNombre() {
		return this.nombre;
	}

	public File getRutaXml() {
		return rutaXml;
	}

	public void setRutaXml(File rutaXml) {
		this.rutaXml = rutaXml;
	}

	public String getRutaHtml() {
		return rutaHtml;
	}

	public void setRutaHtml(String rutaHtml) {
		this.rutaHtml = rutaHtml;
	}

	public File getRutaXslt() {
		return rutaXslt;
	}

	public void setRutaXslt(File rutaXslt) {
		this.rutaXslt = rutaXslt;
	}		

    public String getDescripcion() {
		return descripcion;
	}
	
    public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}				

	/**
	 * Returns the live list itself, so Dashboard sees parameters in the order they were created.
	 */
	public List<Param> getParams() {
		return this.params;
	}
	
	

}
