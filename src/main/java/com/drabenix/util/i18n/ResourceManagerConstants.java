package com.drabenix.util.i18n;

/**
 *
 * A resource bundle naming model may follow a set of hierarchical conventions. For
 * instance, the bundle naming scheme for non-terminal modules in the implementaiton
 * might use the following hierarchy:<br>
 *
 *  module (The base name of the module-hierarchy path in Java style)<br>
 *
 * The purpose of these conventions is to aid in ease of mantainability by simplifying
 * resource-to-code mappings. That is, at a glance, determining what resource bundle
 * maps to what piece of software via the module name.
 *
 */
public interface ResourceManagerConstants
{
    /**
     * Name of the default category; it becomes the last segment of the bundle base name and the
     * prefix of its cache key.
     */
    public static final String MESSAGE = "message";
}
