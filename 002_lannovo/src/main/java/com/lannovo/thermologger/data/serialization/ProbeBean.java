package com.lannovo.thermologger.data.serialization;

import com.lannovo.thermologger.data.pojo.ProbePOJO;

import java.io.Serializable;

/**
 * Plain Old Java Object for serialization. <br>
 * Its properties are inherited from {@link ProbePOJO}
 */
public class ProbeBean extends ProbePOJO implements Serializable {
	/**
	 * Inherited fields are serialized only if ProbePOJO itself implements Serializable.
	 */
	private static final long serialVersionUID = 2101620143725639506L;

}
