/*
 * Callback reporting whether an image upload succeeded, together with a URL string.
 */
package com.lorririx.feature.feedback.network;

public interface IFeedbackUploadImg {
    void onUpload(boolean success, String url);
}
