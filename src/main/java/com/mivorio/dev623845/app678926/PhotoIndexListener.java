/*
 * Takes the position of the tapped photo; implementers decide how it is opened.
 */
package com.mivorio.dev623845.app678926;

/**
 * Told when a photo of the index is tapped.
 */
public interface PhotoIndexListener {
    void openPhotoContent(int position);
}
