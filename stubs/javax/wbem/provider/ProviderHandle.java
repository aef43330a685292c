// Stands in for the WBEM API type javax.wbem.provider.ProviderHandle.
package javax.wbem.provider;

import javax.cim.CIMInstance;
import javax.cim.CIMObjectPath;
import javax.wbem.WBEMException;

public interface ProviderHandle
  {

  CIMInstance getInstance(CIMObjectPath op, String[] propertyList)
    throws WBEMException;
  }
