/*
 * Joins a name with a typed value by combining Var and Valuable.
 */
package com.lannovo.xml2java.interfaces;

public interface VarWrapper<T> extends Var, Valuable<T> {
	
}
