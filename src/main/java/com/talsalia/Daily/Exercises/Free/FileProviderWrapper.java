/*
 * Subclass of the support FileProvider, used by the photo activity to create shareable content
 * URIs.
 */
package com.talsalia.Daily.Exercises.Free;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
