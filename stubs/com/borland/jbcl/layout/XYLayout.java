/*
 * Stand-in for Borland JBCL's XYLayout, which no package registry serves. Written from the calls
 * in lanriLia's own files: only the members that they use; what AWT calls on a LayoutManager2
 * comes from ConstraintsLayout.
 */
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;

/**
 * Places every component at the absolute position its XYConstraints give, inside the container's
 * insets. The preferred size is the width and height set, or else what the components cover.
 */
public class XYLayout extends ConstraintsLayout<XYConstraints> {
  private int width, height;

  public XYLayout() {
    super(XYConstraints.class);
  }

  public void setWidth(int width) {
    this.width = width;
  }

  public void setHeight(int height) {
    this.height = height;
  }

  private Rectangle bounds(Component c) {
    XYConstraints xy = constraints.get(c);
    if (xy == null) xy = new XYConstraints(0, 0, -1, -1);
    Dimension pref = c.getPreferredSize();
    return new Rectangle(xy.x, xy.y, xy.width < 0 ? pref.width : xy.width, xy.height < 0 ? pref.height : xy.height);
  }

  public void layoutContainer(Container parent) {
    Insets in = parent.getInsets();
    for (Component c : parent.getComponents()) {
      Rectangle r = bounds(c);
      c.setBounds(in.left + r.x, in.top + r.y, r.width, r.height);
    }
  }

  public Dimension preferredLayoutSize(Container parent) {
    Insets in = parent.getInsets();
    int w = width, h = height;
    if (w <= 0 || h <= 0) {
      Rectangle all = new Rectangle();
      for (Component c : parent.getComponents()) all = all.union(bounds(c));
      if (w <= 0) w = all.x + all.width;
      if (h <= 0) h = all.y + all.height;
    }
    return new Dimension(in.left + w + in.right, in.top + h + in.bottom);
  }
}
