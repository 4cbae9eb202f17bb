package com.lannovo.thermologger;

import java.io.Serializable;

/**
 * Implementacion de las propiedades de una licencia de uso del producto.
 *
 */
public class License implements Serializable {
	
	/**
	 * Changing this value makes previously serialized licenses fail to deserialize.
	 */
	private static final long serialVersionUID = 4023263305508137179L;
	
	/** version de la aplicacion */
	private String version = "";
	
	/** Identificador del poseedor de la licencia */
	private String owc = "";
	
	/** Edicion del programa */
	private String edition = "";

	public void setVersion(String version) {
		this.version = version;
	}

	public String getVersion() {
		return version;
	}

	public void setOwc(String owc) {
		this.owc = owc;
	}

	public String getOwc() {
		return owc;
	}

	public void setEdition(String edition) {
		this.edition = edition;
	}

	public String getEdition() {
		return edition;
	}
	
	public License(String owc,String version,String edition) {
		this.owc = owc;
		this.edition = edition;
		this.version = version;
	}
		
}
