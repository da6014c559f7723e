/*
 * Keeps named objects in a private HashMap that callers read, set and remove by name.
 * getContextAsMap returns a shallow clone, so adding or removing keys there leaves this context
 * unchanged, while the value objects stay shared.
 */
package com.drabenix.util.workunit;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public final class Context implements Serializable
{
  static final long serialVersionUID = 6044459550495421882L;

  public static final String NAMESPACE = "namespace";

  private final Map m_map = new java.util.HashMap();

  public Context()
  {
  }


  public Object getContext(String name)
  {
    return m_map.get(name);
  }

  public Map getContextAsMap()
  {
    // return a clone of the map to privatize the context
    return (Map) ((HashMap) m_map).clone();
  }

  public void removeAll()
  {
    m_map.clear();
  }

  public Object removeContext(String name)
  {
    return m_map.remove(name);
  }

  public void setContext(String name, Object value)
  {
    m_map.put(name, value);
  }

  public String toString()
  {
    // Uses Object's identity hash code, since this class does not override hashCode.
    return getClass().getName() + "@" + hashCode() + "||" + m_map.toString();
  }
}
