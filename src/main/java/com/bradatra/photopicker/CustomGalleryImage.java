/*
 * Holds one gallery image's storage path and its selection flag.
 */
package com.bradatra.photopicker;

public class CustomGalleryImage {

	public String sdcardPath;
	public boolean isSeleted =false;

}
