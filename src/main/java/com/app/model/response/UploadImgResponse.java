/*
 * Wraps the single Image produced by an upload; null until setImage runs.
 */
package com.app.model.response;

import com.app.model.Image;

/**
 * The uploaded photo.
 */
public class UploadImgResponse {
	/** 上传后的图片 */
	private Image image;

	public Image getImage() {
		return image;
	}

	public void setImage(Image image) {
		this.image = image;
	}
}
