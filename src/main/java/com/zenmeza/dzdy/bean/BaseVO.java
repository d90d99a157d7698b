/*
 * Empty Serializable class that declares its own serialVersionUID and no fields.
 */
package com.zenmeza.dzdy.bean;

import java.io.Serializable;

public class BaseVO implements Serializable {
	private static final long serialVersionUID = -5279748774418113792L;

}
