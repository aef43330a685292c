// Stands in for the WBEM API type javax.cim.CIMDataType.
package javax.cim;

public class CIMDataType
  {

  /**
   * Carries no type, unlike the WBEM API, where this constructor makes a reference type.
   */
  public static final CIMDataType STRING_T = new CIMDataType(null);

  public CIMDataType(String refClassName)
      {
      }
  }
