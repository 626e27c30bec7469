package com.zf.font;

/**
 * Font generator factory; native code reaches it under the "fontGeneratorFactory" key.
 */
public class ZFontGeneratorFactory {
}
