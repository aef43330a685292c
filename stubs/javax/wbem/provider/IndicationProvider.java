// Stands in for the WBEM API type javax.wbem.provider.IndicationProvider.
package javax.wbem.provider;

public interface IndicationProvider
  {
  }
