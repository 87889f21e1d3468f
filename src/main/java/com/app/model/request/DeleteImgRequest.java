/*
 * Carries the id of the photo to delete; the no-argument constructor leaves it null until set.
 */
package com.app.model.request;

/**
 * Deletes one of my photos.
 */
public class DeleteImgRequest {
	private String imageId;

	public DeleteImgRequest() {
		super();
	}

	public DeleteImgRequest(String imageId) {
		super();
		this.imageId = imageId;
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}
}
