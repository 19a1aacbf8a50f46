/*
 * Holds one variable as a name, an integer type code and an integer value, with -1 and 0 as the
 * defaults for type and value. The two-argument int constructor leaves the name null.
 */
package itis.reach.datastruct;

////////////////////////////////////////////////////////////////////////////////////////////////
//  supporting unit for each variable
public class VariableItem {

  String m_Name = null;
  int m_type = -1;
  int m_value = 0;

  public VariableItem(String sName, int _type) {
    m_Name = new String(sName);
    m_type = _type;
  }

  public VariableItem(String sName, int _type, int _value) {
    m_Name = new String(sName);
    m_type = _type;
    m_value = _value;
  }

  public VariableItem(int _type, int _value) {
    m_type = _type;
    m_value = _value;
  }

  public int getType() {
    return m_type;
  }

  public int getValue() {
    return m_value;
  }

  public void setValue(int _value) {
    m_value = _value;
  }

  public String getName() {
    return m_Name;
  }

  public Object clone() throws CloneNotSupportedException {
    return new VariableItem(m_Name, m_type, m_value);
  }

  /**
   * Overwrites all three fields from item and shares its name string, whereas the named
   * constructors make a new String from the name they are given.
   */
  public void copy(VariableItem item) {
    m_Name = item.m_Name;
    m_type = item.m_type;
    m_value = item.m_value;
  }

}
