// Stands in for the WBEM API type javax.cim.CIMObjectPath.
package javax.cim;

import java.util.Arrays;
import java.util.Objects;

public class CIMObjectPath
  {

  private final String           mScheme;
  private final String           mHost;
  private final String           mPort;
  private final String           mNamespace;
  private final String           mObjectName;
  private final CIMProperty<?>[] mKeys;

  public CIMObjectPath(String scheme, String host, String port, String namespace, String objectName,
                       CIMProperty<?>[] keys)
      {
      mScheme = scheme;
      mHost = host;
      mPort = port;
      mNamespace = namespace;
      mObjectName = objectName;
      mKeys = null == keys ? new CIMProperty<?>[0] : keys;
      }

  public String getScheme()
      {
      return mScheme;
      }

  public String getHost()
      {
      return mHost;
      }

  public String getPort()
      {
      return mPort;
      }

  public String getNamespace()
      {
      return mNamespace;
      }

  public String getObjectName()
      {
      return mObjectName;
      }

  public CIMProperty<?>[] getKeys()
      {
      return mKeys;
      }

  // Names are compared ignoring case; null when the path has no such key.
  public CIMProperty<?> getKey(String name)
      {
      for (CIMProperty<?> k : mKeys)
        {
        if (k.getName().equalsIgnoreCase(name))
          {
          return k;
          }
        }
      return null;
      }

  /**
   * Same class, ignoring case, and the same keys by name and value; scheme, host, port and
   * namespace are left out.
   */
  public boolean equalsModelPath(CIMObjectPath other)
      {
      if (!mObjectName.equalsIgnoreCase(other.mObjectName) || mKeys.length != other.mKeys.length)
        {
        return false;
        }
      for (CIMProperty<?> k : mKeys)
        {
        final CIMProperty<?> o = other.getKey(k.getName());
        if (null == o || !Objects.equals(k.getValue(), o.getValue()))
          {
          return false;
          }
        }
      return true;
      }

  /**
   * Prints namespace:Class[key=value, ...], unlike the WBEM API, which writes the path as a WBEM
   * URI.
   */
  public String toString()
      {
      return mNamespace + ":" + mObjectName + Arrays.toString(mKeys);
      }
  }
