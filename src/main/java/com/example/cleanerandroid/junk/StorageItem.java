package com.example.cleanerandroid.junk;

import java.io.Serializable;

/**
 * Common base type for the items returned by scans.
 */

public abstract class StorageItem implements Serializable {

	/**
	 * Subclasses must keep their fields serializable for the item to be written out.
	 */
	protected abstract long getSize();

}
