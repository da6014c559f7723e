package com.drabenix.util.workunit;

import com.drabenix.util.UnsyncStringBuffer;

import java.io.Serializable;

public class Variable implements Serializable {

  private String m_name;

  private String m_value;

  private String m_type;

  Variable(String name, String type, String value) {
    m_name = name;
    m_type = type;
    m_value = value;
  }

  public String getType() {
    return m_type;
  }

  public String getName() {
    return m_name;
  }

  public String getValue() {
    return m_value;
  }

/**
* Sets type of the variable
* @param newType - new Variable's type
*/

  public void setType (String newType) {
    m_type = newType;
  }

/**
* Sets name of the variable
* @param newName - new Variable's name
*/

  public void setName (String newName) {
    if (newName==null)
      throw new IllegalArgumentException ("Name can't be a null value ");
    m_name = newName;
  }

/**
* Sets value of the variable
* @param newValue - new Variable's value
*/

  public void setValue (String newValue) {
    m_value = newValue;
  }

  public String toString() {
    UnsyncStringBuffer buffer = new UnsyncStringBuffer();
    buffer.append(" [ ");
    buffer.append(Variable.class.getName());
    buffer.append(" Name: ");
    buffer.append(m_name);
    buffer.append(" Type: ");
    buffer.append(m_type);
    buffer.append(" Value: ");
    buffer.append(m_value);
    buffer.append(" ] ");

    return buffer.toString();
  }

/**
* Returns hash code for variable = hash code of a name
*/
  public int hashCode() {
   return m_name.hashCode();
  }

/**
* "Equal" method
* @param variable
* @return true if names are similar
*/
  public final boolean equals ( Object variable) {
    // A null or non-Variable argument throws inside the try, and the method yields false.
    try {
      return ((Variable)variable).getName().equals(this.getName());
    }
    catch (Exception e) {}
    return false;
  }


}
