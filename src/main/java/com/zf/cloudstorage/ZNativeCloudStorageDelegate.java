package com.zf.cloudstorage;

/**
 * Native code's side of the save manager.
 */
public class ZNativeCloudStorageDelegate {
}
