// Stands in for the WBEM API type javax.cim.CIMProperty.
package javax.cim;

public class CIMProperty<E>
  {

  private final String mName;
  private final E      mValue;

  /**
   * This stub drops the type and key flag, which javax.cim.CIMProperty keeps.
   */
  public CIMProperty(String name, CIMDataType type, E value, boolean key)
      {
      mName = name;
      mValue = value;
      }

  public String getName()
      {
      return mName;
      }

  public E getValue()
      {
      return mValue;
      }

  public String toString()
      {
      return mName + "=" + mValue;
      }
  }
