/*
 * Stand-in for Borland JBCL's PaneLayout, which no package registry serves. Written from the calls
 * in lanriLia's own files: only the members that they use; what AWT calls on a LayoutManager2
 * comes from ConstraintsLayout.
 */
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

/**
 * Splits the container in the order the components were added: the "Root" component fills it, and
 * each "Top" component takes its proportion of the named component's area from the top, leaving the
 * rest below to the named one.
 */
public class PaneLayout extends ConstraintsLayout<PaneConstraints> {
  public PaneLayout() {
    super(PaneConstraints.class);
  }

  public void layoutContainer(Container parent) {
    Insets in = parent.getInsets();
    Map<String, Rectangle> areas = new HashMap<String, Rectangle>();
    for (PaneConstraints pc : constraints.values()) {
      if (pc.position.equals("Root")) {
        areas.put(pc.name, new Rectangle(in.left, in.top, parent.getWidth() - in.left - in.right, parent.getHeight() - in.top - in.bottom));
      } else if (pc.position.equals("Top") && areas.containsKey(pc.splitComponentName)) {
        Rectangle rest = areas.get(pc.splitComponentName);
        int h = Math.round(rest.height * pc.proportion);
        areas.put(pc.name, new Rectangle(rest.x, rest.y, rest.width, h));
        rest.y += h;
        rest.height -= h;
      }
    }
    for (Map.Entry<Component, PaneConstraints> e : constraints.entrySet()) {
      Rectangle r = areas.get(e.getValue().name);
      if (r != null) e.getKey().setBounds(r);
    }
  }

  public Dimension preferredLayoutSize(Container parent) {
    Insets in = parent.getInsets();
    Dimension d = new Dimension();
    for (Component c : constraints.keySet()) {
      Dimension p = c.getPreferredSize();
      d.width = Math.max(d.width, p.width);
      d.height += p.height;
    }
    return new Dimension(in.left + d.width + in.right, in.top + d.height + in.bottom);
  }
}
