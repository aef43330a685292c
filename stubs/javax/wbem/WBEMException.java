// Stands in for the WBEM API type javax.wbem.WBEMException.
package javax.wbem;

public class WBEMException extends Exception
  {

  private final int mID;

  public WBEMException(int id)
      {
      this(id, null);
      }

  public WBEMException(int id, String message)
      {
      super("CIM error " + id + (null == message ? "" : ": " + message));
      mID = id;
      }

  public int getID()
      {
      return mID;
      }
  }
