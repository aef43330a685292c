// Stands in for the WBEM API type javax.wbem.WBEMOperationErrors.
package javax.wbem;

import javax.cim.CIMObjectPath;

public class WBEMOperationErrors
  {

  public static WBEMException getOperationNotSupportedByProviderException(CIMObjectPath op, WBEMOperation operation, String className)
      {
      return new WBEMException(7, operation + " of " + className + " is not supported: " + op);
      }

  public static WBEMException getInstanceNotFoundException(CIMObjectPath op, WBEMOperation operation, String className)
      {
      return new WBEMException(6, operation + " found no instance " + op);
      }

  public static WBEMException getNoSuchMethodException(CIMObjectPath op, String methodName, WBEMOperation operation)
      {
      return new WBEMException(17, operation + " found no method " + methodName + " on " + op);
      }
  }
