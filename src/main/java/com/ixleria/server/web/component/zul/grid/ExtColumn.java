package com.ixleria.server.web.component.zul.grid;

import org.zkoss.zul.Column;

/**
 * Provides an extension of {@link Column}.
 * 
 */
public class ExtColumn extends Column {
    
    /**
     * SUID 
	 */
	static final long serialVersionUID = 1L;
}
