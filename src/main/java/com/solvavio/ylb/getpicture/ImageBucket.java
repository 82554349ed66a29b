/*
 * Holds one image folder: its name, image count and images.
 */
package com.solvavio.ylb.getpicture;

import java.util.List;

/**
 * 文件夹
 *
 */
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
