// Stand-in for SVGAPlayer-Android's dynamic replacements (not served): holds nothing.
package com.opensource.svgaplayer;

public class SVGADynamicEntity {
}
