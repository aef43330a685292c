package com.ws.wbem.provider.jobservice;

import java.util.ArrayList;
import java.util.TreeMap;

import javax.cim.CIMObjectPath;

/**
 * The process-wide registry of job implementations, by class name ignoring case.
 */
public class JobService
  {

  /**
   * Class names that differ only in case share one list; each list keeps registration order.
   */
  private static final TreeMap<String, ArrayList<JobImplementation>> IMPLEMENTATIONS = new TreeMap<String, ArrayList<JobImplementation>>(String.CASE_INSENSITIVE_ORDER);

  /**
   * Returns null when none is filed under the class name.
   */
  public static ArrayList<JobImplementation> getRegisteredImplementations(String className)
      {
      return IMPLEMENTATIONS.get(className);
      }

  /**
   * Files the implementation under every name the provider looks it up by: the job's class, each
   * affected element's class and each association class it lists.
   */
  public static void registerImplementation(JobImplementation impl)
      {
      // Every job is filed under CIM_ConcreteJob, so that list holds all registered
      // implementations.
      file(CIM_ConcreteJob.CIM_CONCRETE_JOB, impl);
      if (null != impl.getAffectedElements())
        {
        for (CIMObjectPath p : impl.getAffectedElements())
          {
          file(p.getObjectName(), impl);
          }
        }
      if (null != impl.getAffectedJobElementClassName())
        {
        for (String name : impl.getAffectedJobElementClassName())
          {
          file(name, impl);
          }
        }
      }

  /**
   * Files the implementation once under the name, however many of its elements share that class.
   */
  private static void file(String className, JobImplementation impl)
      {
      if (!IMPLEMENTATIONS.containsKey(className))
        {
        IMPLEMENTATIONS.put(className, new ArrayList<JobImplementation>());
        }
      // JobImplementation keeps Object's equals, so this is an identity check: a distinct but
      // equal-looking implementation is still filed.
      if (!IMPLEMENTATIONS.get(className).contains(impl))
        {
        IMPLEMENTATIONS.get(className).add(impl);
        }
      }
  }
