/*
 * Stand-in for Borland JBCL's PaneConstraints, which no package registry serves. Written from the
 * calls in lanriLia's own files: only the members that they use.
 */
package com.borland.jbcl.layout;

/**
 * Where PaneLayout puts a component: "Root" fills the container; "Top" takes the given proportion
 * of the area of the component named splitComponentName, from its top.
 */
public class PaneConstraints {
  String name, splitComponentName, position;
  float proportion;

  public PaneConstraints(String name, String splitComponentName, String position, float proportion) {
    this.name = name;
    this.splitComponentName = splitComponentName;
    this.position = position;
    this.proportion = proportion;
  }
}
