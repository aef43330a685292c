// Stands in for the WBEM API type javax.wbem.CloseableIterator.
package javax.wbem;

import java.util.Iterator;

/**
 * Lacks getWBEMException, which the WBEM API interface declares.
 */
public interface CloseableIterator<E> extends Iterator<E>
  {

  void close();
  }
