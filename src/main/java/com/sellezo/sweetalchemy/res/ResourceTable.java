package com.sellezo.sweetalchemy.res;

import com.sellezo.sweetalchemy.google.R;

/**
 * The game's resource ids.
 */
public class ResourceTable {
	public static class Layout {
		public final int video_view = R.layout.video_view;
	}

	public static class Id {
		public final int video_player = R.id.video_player;
	}
}
