/*
 * Stand-in for Borland JBCL's XYConstraints, which no package registry serves. Written from the
 * calls in lanriLia's own files: only the members that they use.
 */
package com.borland.jbcl.layout;

/**
 * Position and size of one component under XYLayout; a width or height of -1 means the
 * component's preferred size.
 */
public class XYConstraints {
  int x, y, width, height;

  public XYConstraints(int x, int y, int width, int height) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }
}
