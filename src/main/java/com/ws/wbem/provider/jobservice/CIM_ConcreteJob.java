/*
 * Builds the object path, and a key-only instance, of a CIM_ConcreteJob whose one key InstanceID
 * holds the id given to the constructor. getCIMInstance goes through getCIMObjectPath, so both
 * carry the same location, copied from a caller's template.
 */
package com.ws.wbem.provider.jobservice;

import javax.cim.CIMDataType;
import javax.cim.CIMInstance;
import javax.cim.CIMObjectPath;
import javax.cim.CIMProperty;

/**
 * A job of the job service, named by its InstanceID key.
 */
public class CIM_ConcreteJob
  {

  public static final String  CIM_CONCRETE_JOB = "CIM_ConcreteJob";

  private static final String CPN_INSTANCE_ID  = "InstanceID";

  private final String mInstanceID;

  public CIM_ConcreteJob(String instanceID)
      {
      mInstanceID = instanceID;
      }

  /**
   * Scheme, host, port and namespace come from the template.
   */
  public CIMObjectPath getCIMObjectPath(CIMObjectPath template)
      {
      // The template's own class and keys are dropped, so any path in the right namespace can
      // serve as template, such as the keyless CIM_AffectedJobElement path in the tests.
      final CIMProperty<?>[] keys = { new CIMProperty<String>(CPN_INSTANCE_ID, CIMDataType.STRING_T, mInstanceID, true) };
      return new CIMObjectPath(template.getScheme(), template.getHost(), template.getPort(),
                               template.getNamespace(), CIM_CONCRETE_JOB, keys);
      }

  public CIMInstance getCIMInstance(CIMObjectPath template)
      {
      final CIMObjectPath op = getCIMObjectPath(template);
      // The path's keys double as the properties, so the instance holds InstanceID and nothing
      // else.
      return new CIMInstance(op, op.getKeys());
      }
  }
