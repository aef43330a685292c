// Stands in for the WBEM API type javax.cim.CIMArgument.
package javax.cim;

/**
 * Holds nothing, unlike the WBEM API type, which carries a name, type and value.
 */
public class CIMArgument<E>
  {
  }
