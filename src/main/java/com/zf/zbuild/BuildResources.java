package com.zf.zbuild;

import com.sellezo.sweetalchemy.res.ResourceTable;

/**
 * This build's resource tables.
 */
public class BuildResources {
	public static final ResourceTable.Layout layouts = new ResourceTable.Layout();
	public static final ResourceTable.Id ids = new ResourceTable.Id();
}
