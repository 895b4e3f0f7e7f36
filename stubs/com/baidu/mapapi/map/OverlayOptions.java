/** Stand-in for the Baidu map SDK's overlay description: the base of markers, lines and texts. */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
