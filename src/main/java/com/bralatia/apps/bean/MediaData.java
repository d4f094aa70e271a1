package com.bralatia.apps.bean;

/**
 * One picture of the device's MediaStore: its file path and its row id.
 */
public class MediaData {

    private final String mPath;
    private final int mFileId;

    public MediaData(String path, int fileId) {
        mPath = path;
        mFileId = fileId;
    }

    public String getPath() {
        return mPath;
    }

    /** The MediaStore row id, handed between screens as an int extra. */
    public int getFileId() {
        return mFileId;
    }
}
