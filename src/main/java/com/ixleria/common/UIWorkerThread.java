package com.ixleria.common;

import org.springframework.security.context.SecurityContext;
import org.springframework.security.context.SecurityContextHolder;

/**
 * Base of the work run outside the UI thread; it keeps the Spring security context of the thread that created it.
 */
public abstract class UIWorkerThread implements Runnable {

	private final SecurityContext securityContext = SecurityContextHolder.getContext();

	public SecurityContext getSecurityContext() {
		return securityContext;
	}
}
