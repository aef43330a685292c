// Stands in for the WBEM API type javax.wbem.provider.PullInstanceProvider.
package javax.wbem.provider;

public interface PullInstanceProvider
  {
  }
