/*
 * One picture's id, thumbnail path and full path, with a selection flag.
 */
package com.solvavio.ylb.getpicture;

import java.io.Serializable;

/**
 * 一张图片
 *
 */

public class ImageItem implements Serializable {
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;
}
