/*
 * Part of the stand-ins for Borland JBCL's layouts (see XYLayout and PaneLayout), written for this
 * project: what both do as an AWT LayoutManager2.
 */
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager2;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps each component's constraints of type C, in the order the components were added; the
 * minimum size is the preferred size.
 */
abstract class ConstraintsLayout<C> implements LayoutManager2 {
  private final Class<C> type;
  final Map<Component, C> constraints = new LinkedHashMap<Component, C>();

  ConstraintsLayout(Class<C> type) {
    this.type = type;
  }

  public void addLayoutComponent(Component comp, Object constr) {
    if (type.isInstance(constr)) constraints.put(comp, type.cast(constr));
  }

  public void addLayoutComponent(String name, Component comp) {
  }

  public void removeLayoutComponent(Component comp) {
    constraints.remove(comp);
  }

  public Dimension minimumLayoutSize(Container parent) {
    return preferredLayoutSize(parent);
  }

  public Dimension maximumLayoutSize(Container parent) {
    return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
  }

  public float getLayoutAlignmentX(Container parent) {
    return 0.5f;
  }

  public float getLayoutAlignmentY(Container parent) {
    return 0.5f;
  }

  public void invalidateLayout(Container parent) {
  }
}
