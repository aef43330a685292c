// Stands in for the WBEM API type javax.wbem.provider.PullAssociatorProvider.
package javax.wbem.provider;

public interface PullAssociatorProvider
  {
  }
