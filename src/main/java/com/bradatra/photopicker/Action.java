package com.bradatra.photopicker;

/**
 * Intent action strings matched by exact value; renaming one breaks matching callers.
 */
public class Action {

	/**
	 * Action name for picking multiple photos from the gallery.
	 */
	public static final String ACTION_MULTIPLE_PICK = "fleet.ACTION_MULTIPLE_PICK";
	/**
	 * Action name for picking a photo from the gallery.
	 */
	public static final String ACTION_PICK = "fleet.ACTION_PICK";

	

}
