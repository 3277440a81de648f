package com.ixleria.cwf.model;

import java.util.Date;

/**
 * 
 * Core Instance representation.
 *
 */
public interface CoreInstance {

	
	/**
	 * Returns the core instance id.
	 * @return The id of the instance in the core.
	 */
	public int getId();
	/**
	 * Returns the core instance name.
	 * @return Th name of the instance in the core.
	 */
	public String getName();
	/**
	 * Returns the core instance rank.
	 * @return the rank of the instance in the core.
	 */
	public int getRank();
	
	/**
	 * Returns the UTC First seen date
	 * @return the UTC first seen date
	 */
	public Date getUtcFirstSeen();
	/**
	 * Returns the UTC last seen date
	 * @return The last seen date.
	 */
	public Date getUtcLastSeen();
	/**
	 * Returns the instance owner.
	 * @return The core instance owner.
	 */
	public String getOwner();
	/**
	 * Returns the instance location.
	 * @return The instance location.
	 */
	public String getLocation();
	/**
	 * Returns the instance comments.
	 * @return The instance comments.
	 */
	public String getComments();

}
