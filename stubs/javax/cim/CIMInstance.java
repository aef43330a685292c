// Stands in for the WBEM API type javax.cim.CIMInstance.
package javax.cim;

import java.util.ArrayList;
import java.util.Arrays;

public class CIMInstance
  {

  private final CIMObjectPath    mPath;
  private final CIMProperty<?>[] mProperties;

  public CIMInstance(CIMObjectPath path, CIMProperty<?>[] properties)
      {
      mPath = path;
      mProperties = properties;
      }

  public CIMObjectPath getObjectPath()
      {
      return mPath;
      }

  public String getClassName()
      {
      return mPath.getObjectName();
      }

  // Names are compared ignoring case; null when the instance has no such property.
  public CIMProperty<?> getProperty(String name)
      {
      for (CIMProperty<?> p : mProperties)
        {
        if (p.getName().equalsIgnoreCase(name))
          {
          return p;
          }
        }
      return null;
      }

  // A null list keeps every property; otherwise a copy keeps only the named ones.
  public CIMInstance filterProperties(String[] propertyList)
      {
      if (null == propertyList)
        {
        return this;
        }
      final ArrayList<CIMProperty<?>> kept = new ArrayList<CIMProperty<?>>();
      for (String name : propertyList)
        {
        final CIMProperty<?> p = getProperty(name);
        if (null != p)
          {
          kept.add(p);
          }
        }
      return new CIMInstance(mPath, kept.toArray(new CIMProperty<?>[0]));
      }

  public String toString()
      {
      return mPath + " " + Arrays.toString(mProperties);
      }
  }
