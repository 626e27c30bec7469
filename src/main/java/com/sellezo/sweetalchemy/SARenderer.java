/*
 * Subclass of ZRenderer that adds nothing; SAGameView installs it.
 */
package com.sellezo.sweetalchemy;

import com.zf.ZRenderer;

public class SARenderer extends ZRenderer {
}
