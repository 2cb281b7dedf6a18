package com.chat.events;

/*
 * Posted by ImageUpload when the upload has ended: whether it succeeded and the stored file's name.
 */
public class ImageUploadEvent {
    private final boolean success;
    private final String imageName;

    public ImageUploadEvent(boolean success, String imageName) {
        this.success = success;
        this.imageName = imageName;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getImageName() {
        return imageName;
    }
}
