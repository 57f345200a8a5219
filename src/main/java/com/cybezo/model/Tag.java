/*
 * Holds a tag's id and name.
 */
package com.cybezo.model;

import java.io.Serializable;

public class Tag implements Serializable, Cloneable
{
	public long id;
	public String name;

}
