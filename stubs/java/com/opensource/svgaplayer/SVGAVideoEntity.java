// Stand-in for SVGAPlayer-Android's parsed movie (not served): holds nothing.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
}
