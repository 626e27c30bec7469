package com.sellezo.sweetalchemy;

import android.widget.RelativeLayout;

import com.zf.GameView;
import com.zf.ZActivity;

/**
 * \~english Game activity
 */
public class SAActivity extends ZActivity {
	/**
	 * \~english Create game engine.
	 * @param layout rootView
	 * @return GameView
	 */
	@Override
	protected GameView createEngine(RelativeLayout layout) {
		// Supplies the game-specific view so the engine uses this game's products, renderer and
		// analytics.
		return new SAGameView(this, layout);
	}
}
