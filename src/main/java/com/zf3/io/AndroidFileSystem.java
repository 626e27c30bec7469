/*
 * Gives native code the app's files and cache directories, file and asset existence checks, and
 * the asset manager, all through the shared CoreContext. Methods that need a context return null
 * or false when none is set, instead of throwing.
 */
package com.zf3.io;

import android.content.Context;
import android.content.res.AssetManager;

import com.zf3.core.CoreContext;

import java.io.File;
import java.io.IOException;

public class AndroidFileSystem {
    public String filesDirectory() {
        final Context context = CoreContext.getInstance().getContext();
        return (context == null ? null : context.getFilesDir().getAbsolutePath());
    }
    
    public String cachesDirectory() {
        final Context context = CoreContext.getInstance().getContext();
        return (context == null ? null : context.getCacheDir().getAbsolutePath());
    }
    
    /**
     * Plain File check that needs no context, so it works before CoreContext has one.
     */
    public boolean fileExists(String path) {
        final File file = new File(path);
        return file.exists();
    }
    
    public boolean assetExists(String path) {
        boolean exists = false;
        final Context context = CoreContext.getInstance().getContext();
        if (context != null) {
            final AssetManager assetManager = context.getAssets();
            try {
                // Opening and closing a stream is the existence test. Any IOException counts as a
                // missing asset.
                assetManager.open(path).close();
                exists = true;
            } catch (IOException ignored) {
                exists = false;
            }
        }
        return exists;
    }
    
    /**
     * Typed as Object, so callers get either an AssetManager or null.
     */
    public Object assetManager() {
        final Context context = CoreContext.getInstance().getContext();
        return (context == null ? null : context.getAssets());
    }
}
