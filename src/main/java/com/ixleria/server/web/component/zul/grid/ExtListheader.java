package com.ixleria.server.web.component.zul.grid;

import org.zkoss.zul.Listheader;

/**
 * Provides an extension of {@link Listheader}.
 * 
 */
public class ExtListheader extends Listheader {

	/** SUID */
	static final long serialVersionUID = 1L;
}
