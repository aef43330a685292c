/*
 * Holds a job, the paths of the elements it affects and the association class names under which
 * JobService also files it. The getters hand back the very arrays given, not copies. Either array
 * may be null, which JobService.registerImplementation checks for and skips.
 */
package com.ws.wbem.provider.jobservice;

import javax.cim.CIMObjectPath;

/**
 * A job, the elements it affects and the association classes that relate them.
 */
public class JobImplementation
  {

  private final CIM_ConcreteJob mJob;
  private final CIMObjectPath[] mAffectedElements;
  private final String[]        mAffectedJobElementClassName;

  public JobImplementation(CIM_ConcreteJob job, CIMObjectPath[] affectedElements, String[] affectedJobElementClassName)
      {
      mJob = job;
      mAffectedElements = affectedElements;
      mAffectedJobElementClassName = affectedJobElementClassName;
      }

  public CIM_ConcreteJob getJob()
      {
      return mJob;
      }

  public CIMObjectPath[] getAffectedElements()
      {
      return mAffectedElements;
      }

  public String[] getAffectedJobElementClassName()
      {
      return mAffectedJobElementClassName;
      }
  }
