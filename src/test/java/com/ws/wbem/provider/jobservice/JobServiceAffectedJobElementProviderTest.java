/*
 * Exercises JobServiceAffectedJobElementProvider with CimServer as its handle. start registers
 * three jobs in the process-wide JobService registry, but only two of them on the handle the
 * provider is initialized with. Every test then reads that shared data through enumerateInstances,
 * getInstance, associators or references and checks counts, keys and trimmed properties, and the
 * last test checks the error IDs of refused operations. The expected counts rest on these three
 * jobs being the only ones registered in the process.
 */
package com.ws.wbem.provider.jobservice;

import host.CimServer;

import java.util.ArrayList;

import javax.cim.CIMInstance;
import javax.cim.CIMObjectPath;
import javax.cim.CIMProperty;
import javax.wbem.CloseableIterator;
import javax.wbem.WBEMException;

import org.junit.BeforeClass;
import org.junit.Test;

import static com.ws.wbem.provider.jobservice.JobServiceAffectedJobElementProvider.CIM_AFFECTED_JOB_ELEMENT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

public class JobServiceAffectedJobElementProviderTest
  {

  /**
   * Keyless, so it names only the association class and serves as the location template for JOB1,
   * which gets namespace root/cimv2 and no scheme, host or port.
   */
  private static final CIMObjectPath ASSOC = new CIMObjectPath(null, null, null, CimServer.NAMESPACE, CIM_AFFECTED_JOB_ELEMENT, null);
  private static final CIMObjectPath JOB1  = new CIM_ConcreteJob("job1").getCIMObjectPath(ASSOC);
  private static final CIMObjectPath V3    = CimServer.path("CIM_StorageVolume.DeviceID=v3");

  private static final JobServiceAffectedJobElementProvider PROVIDER = new JobServiceAffectedJobElementProvider();

  // The registry is process-wide, so the jobs are registered once.
  @BeforeClass
  public static void start()
    throws WBEMException
      {
      // CimServer splits the arguments at each one without "=": job1 gets v1 and v2, job2 gets v3,
      // and each job is filed under CIM_ConcreteJob, CIM_StorageVolume and CIM_AffectedJobElement,
      // while the handle keeps instances for v1, v2 and v3.
      PROVIDER.initialize(new CimServer(new String[] { "job1", "CIM_StorageVolume.DeviceID=v1", "CIM_StorageVolume.DeviceID=v2", "job2", "CIM_StorageVolume.DeviceID=v3" }));
      // job3 comes from another server, so the provider's handle cannot give its disk d1
      new CimServer(new String[] { "job3", "CIM_LogicalDisk.DeviceID=d1", "CIM_StorageVolume.DeviceID=v2" });
      }

  /**
   * Drains the iterator into a list; the iterator is never closed.
   */
  private static ArrayList<CIMInstance> list(CloseableIterator<CIMInstance> it)
      {
      final ArrayList<CIMInstance> ret = new ArrayList<CIMInstance>();
      while (it.hasNext())
        {
        ret.add(it.next());
        }
      return ret;
      }

  /**
   * Reads a key from the instance's path rather than its properties, so it still works when a
   * property list has trimmed the properties away.
   */
  private static String key(CIMInstance ci, String name)
      {
      return ci.getObjectPath().getKey(name).getValue().toString();
      }

  /**
   * Passes only when getInstance throws WBEMException with ID 6; a returned instance reaches
   * fail(), whose AssertionError is not caught here.
   */
  private static void assertNotFound(CIMObjectPath op)
      {
      try
        {
        PROVIDER.getInstance(op, null);
        fail();
        }
      catch (WBEMException e)
        {
        assertEquals(6, e.getID());
        }
      }

  @Test
  public void enumerateInstancesGivesOnePerJobAndElement()
    throws WBEMException
      {
      final ArrayList<CIMInstance> ret = list(PROVIDER.enumerateInstances(ASSOC, new String[] { "AffectedElement" }, null, null, false));
      // Five pairs: job1 with v1 and v2, job2 with v3, and job3 with d1 and v2, since every
      // registered element counts here, even one the handle cannot give.
      assertEquals(5, ret.size());
      assertEquals(JOB1.toString(), key(ret.get(0), "AffectingElement"));
      // The property list names only AffectedElement, so AffectingElement stays a key of the path
      // but is absent as a property.
      assertNull(ret.get(0).getProperty("AffectingElement"));
      }

  @Test
  public void getInstanceFindsOnlyARegisteredPair()
    throws WBEMException
      {
      final CIMObjectPath op = list(PROVIDER.enumerateInstances(ASSOC, null, null, null, false)).get(0).getObjectPath();
      assertEquals(op.toString(), PROVIDER.getInstance(op, null).getObjectPath().toString());
      final CIMProperty<?>[] keys = { new CIMProperty<CIMObjectPath>("AffectedElement", null, V3, true), new CIMProperty<CIMObjectPath>("AffectingElement", null, JOB1, true) };
      // Both elements are registered, but v3 belongs to job2, so pairing it with job1 names no
      // instance.
      assertNotFound(new CIMObjectPath(null, null, null, CimServer.NAMESPACE, CIM_AFFECTED_JOB_ELEMENT, keys));
      assertNotFound(ASSOC);
      }

  @Test
  public void associatorsGiveTheElementsOfAJobTrimmedAndTheJobOfAnElement()
    throws WBEMException
      {
      final ArrayList<CIMInstance> ret = list(PROVIDER.associators(ASSOC, JOB1, null, null, null, new String[] { "Caption" }, null, null, false));
      // Only v1 and v2 belong to job1; the list names Caption, which these instances lack, so
      // DeviceID survives only as a key, as the next asserts check.
      assertEquals(2, ret.size());
      assertEquals("v2", key(ret.get(1), "DeviceID"));
      assertNull(ret.get(1).getProperty("DeviceID"));
      // Going the other way, from the element v3, gives the one job it was registered with.
      assertEquals("job2", key(list(PROVIDER.associators(ASSOC, V3, null, null, null, null, null, null, false)).get(0), "InstanceID"));
      }

  @Test
  public void associatorsSkipAnElementTheHandleCannotGive()
    throws WBEMException
      {
      final ArrayList<CIMInstance> ret = list(PROVIDER.associators(ASSOC, new CIM_ConcreteJob("job3").getCIMObjectPath(ASSOC), null, null, null, null, null, null, false));
      // job3 lists d1 and v2, but only v2 is on the handle, so d1 is left out rather than failing
      // the call.
      assertEquals(1, ret.size());
      assertEquals("v2", key(ret.get(0), "DeviceID"));
      }

  @Test
  public void filterDropsAnInstance()
    throws WBEMException
      {
      // The filter runs on each element instance, whose properties are its keys: "v1" <> "v2"
      // holds because compareTo is negative and "<>" includes "<", while v2 gives 0 and fails.
      final ArrayList<CIMInstance> ret = list(PROVIDER.associators(ASSOC, JOB1, null, null, null, null, "DMTF:FQL", "DeviceID <> 'v2'", false));
      assertEquals(1, ret.size());
      assertEquals("v1", key(ret.get(0), "DeviceID"));
      }

  @Test
  public void referencesGoFromAJobAndFromAnElementOfALaterJob()
    throws WBEMException
      {
      assertEquals(2, list(PROVIDER.references(ASSOC, JOB1, null, null, null, null, false)).size());
      final ArrayList<CIMInstance> ret = list(PROVIDER.references(ASSOC, V3, null, null, null, null, false));
      assertEquals(1, ret.size());
      // The expected text follows CIMObjectPath.toString, namespace then class then the keys in
      // brackets.
      assertEquals("root/cimv2:CIM_ConcreteJob[InstanceID=job2]", key(ret.get(0), "AffectingElement"));
      }

  @Test
  public void otherOperationsAreRefused()
      {
      // One keyless instance serves as every argument; the operations are expected to refuse
      // before looking at it.
      final CIMInstance ci = new CIMInstance(ASSOC, new CIMProperty<?>[0]);
      try
        {
        PROVIDER.createInstance(ci);
        fail();
        }
      catch (WBEMException e)
        {
        assertEquals(7, e.getID());
        }
      try
        {
        PROVIDER.modifyInstance(ci, null);
        fail();
        }
      catch (WBEMException e)
        {
        assertEquals(7, e.getID());
        }
      try
        {
        PROVIDER.deleteInstance(ASSOC);
        fail();
        }
      catch (WBEMException e)
        {
        assertEquals(7, e.getID());
        }
      try
        {
        PROVIDER.execQuery(ASSOC, "", "");
        fail();
        }
      catch (WBEMException e)
        {
        assertEquals(7, e.getID());
        }
      try
        {
        PROVIDER.activateFilter(ci, ci, ci);
        fail();
        }
      catch (WBEMException e)
        {
        assertEquals(7, e.getID());
        }
      try
        {
        PROVIDER.authorizeFilter(ci, ci, ci);
        fail();
        }
      catch (WBEMException e)
        {
        assertEquals(7, e.getID());
        }
      try
        {
        PROVIDER.deActivateFilter(ci, ci, ci);
        fail();
        }
      catch (WBEMException e)
        {
        assertEquals(7, e.getID());
        }
      try
        {
        PROVIDER.invokeMethod(ASSOC, "Start", null, null);
        fail();
        }
      catch (WBEMException e)
        {
        // A method call is refused with ID 17, not the 7 given to the other operations.
        assertEquals(17, e.getID());
        }
      }
  }
