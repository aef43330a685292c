/*
 * Serves CIM_AffectedJobElement association instances that link the job of each JobImplementation
 * registered with JobService to the element paths that implementation reports as affected. Nothing
 * is stored: each enumerate, get, associators or references call asks JobService for the
 * implementations registered under the class name of the incoming path and builds results on the
 * fly, with AffectedElement and AffectingElement as reference keys. Results pass an FQL test and
 * then a property-list filter before they are added to an iterator that is closed off with done().
 * Indication, create, modify, delete, query and method calls are refused by throwing, and
 * initialize must run before associators, which reads instances through the stored handle.
 */
package com.ws.wbem.provider.jobservice;

import com.ws.wbem.CloseableAddableIterator;
import com.ws.wbem.query.fql.FQLParser;

import java.util.ArrayList;

import javax.cim.CIMArgument;
import javax.cim.CIMDataType;
import javax.cim.CIMInstance;
import javax.cim.CIMObjectPath;
import javax.cim.CIMProperty;
import javax.wbem.CloseableIterator;
import javax.wbem.WBEMException;
import javax.wbem.WBEMOperation;
import javax.wbem.WBEMOperationErrors;
import javax.wbem.provider.IndicationProvider;
import javax.wbem.provider.ProviderHandle;
import javax.wbem.provider.PullAssociatorProvider;
import javax.wbem.provider.PullInstanceProvider;

public class JobServiceAffectedJobElementProvider implements IndicationProvider, PullInstanceProvider, PullAssociatorProvider
  {

  /**
   * Class name of the association, visible to subclasses and the package.
   */
  protected static final String      CIM_AFFECTED_JOB_ELEMENT = "CIM_AffectedJobElement";

  /**
   * Used both as the two keys of a generated object path and as the two properties of a generated
   * instance; getInstance reads them back from the request path.
   */
  private static final String        CPN_AFFECTED_ELEMENT     = "AffectedElement";
  private static final String        CPN_AFFECTING_ELEMENT    = "AffectingElement";

  /**
   * Set by initialize and null before it; associators uses it to read each affected element's full
   * instance.
   */
  private ProviderHandle mHandle;

  public JobServiceAffectedJobElementProvider()
    {
    }

  /**
   * Indication filters are not supported: this method, authorizeFilter and deActivateFilter all
   * throw a WBEMException carrying code 7.
   */
  public void activateFilter(CIMInstance filter, CIMInstance destination, CIMInstance subscription)
    throws WBEMException
      {
      throw new WBEMException(7);
      }

  /**
   * Serves both directions: given a job, it returns the instances of its affected elements; given
   * an affected element, it returns the jobs affecting it. Only implementations whose
   * affected-job-element class names include the association's class, compared case-insensitively,
   * take part.
   */
  public CloseableIterator<CIMInstance> associators(CIMObjectPath assocName, CIMObjectPath objectName,
                                                    String resultClass, String role, String resultRole,
                                                    String[] propertyList,
                                                    String filterQueryLanguage,
                                                    String filterQuery,
                                                    boolean continueOnError)
    throws WBEMException
      {
      final CloseableAddableIterator<CIMInstance> ret = new CloseableAddableIterator<CIMInstance>();
      // Looked up by the source object's class name; a null list means no results, and an empty,
      // finished iterator is returned.
      final ArrayList<JobImplementation> impl = JobService.getRegisteredImplementations(objectName.getObjectName());
      if (null != impl)
        {
        // Built once per call against the association path and reused for every candidate
        // instance.
        final FQLParser fqlParser = FQLParser.getFQLParser(filterQueryLanguage, filterQuery, assocName, WBEMOperation.OPENASSOCIATORS);
        for (JobImplementation i : impl)
          {
          if (isImplMatch(assocName.getObjectName(), i.getAffectedJobElementClassName()))
            {
            final CIM_ConcreteJob ciJob = i.getJob();
            // The job's path is derived from objectName so the two can be compared as model paths
            // below.
            final CIMObjectPath opJob = ciJob.getCIMObjectPath(objectName);
            final CIMObjectPath[] opAffectedElements = i.getAffectedElements();
            if (objectName.equalsModelPath(opJob))
              {
              // the job itself was given: return its affected elements
              if (null != opAffectedElements)
                {
                for (CIMObjectPath p : opAffectedElements)
                  {
                  try
                    {
                    // Each element is read through the provider handle; any exception drops only
                    // that element, so one unreadable path doesn't fail the whole call.
                    final CIMInstance retInstance = mHandle.getInstance(p, null);
                    if (fqlParser.evaluate(retInstance))
                      {
                      ret.add(retInstance.filterProperties(propertyList));
                      }
                    }
                  catch (Exception ignore)
                    {
                    // skip elements whose instance cannot be retrieved
                    }
                  }
                }
              // Once the given object is found to be a job, no later implementation is searched,
              // so the first registered match wins.
              break;
              }
            else
              {
              // an affected element was given: return the job affecting it
              if (null != opAffectedElements)
                {
                for (CIMObjectPath p : opAffectedElements)
                  {
                  if (objectName.equalsModelPath(p))
                    {
                    // The inner break below stops at the first matching element, giving each
                    // implementation's job at most once, while later implementations are still
                    // searched, so several jobs can be returned for one element.
                    final CIMInstance ci = ciJob.getCIMInstance(objectName);
                    if (fqlParser.evaluate(ci))
                      {
                      ret.add(ci.filterProperties(propertyList));
                      }
                    break;
                    }
                  }
                }
              }
            }
          }
        }
      // Called only after every add, so the caller receives a complete result set.
      ret.done();
      return ret;
      }

  public void authorizeFilter(CIMInstance filter, CIMInstance listener, CIMInstance subscription)
    throws WBEMException
      {
      throw new WBEMException(7);
      }

  public void close()
    throws WBEMException
      {
      }

  public CIMObjectPath createInstance(CIMInstance ci)
    throws WBEMException
      {
      // Association instances here are derived from the registered jobs and can't be created,
      // modified or deleted; each such call throws not-supported with the request's path and
      // class.
      throw WBEMOperationErrors.getOperationNotSupportedByProviderException(ci.getObjectPath(), WBEMOperation.CREATEINSTANCE, ci.getClassName());
      }

  public void deActivateFilter(CIMInstance filter, CIMInstance destination, CIMInstance subscription)
    throws WBEMException
      {
      throw new WBEMException(7);
      }

  public void deleteInstance(CIMObjectPath op)
    throws WBEMException
      {
      throw WBEMOperationErrors.getOperationNotSupportedByProviderException(op, WBEMOperation.DELETEINSTANCE, op.getObjectName());
      }

  /**
   * Unlike associators, no class-name match is applied: every implementation registered under op's
   * class contributes one association per affected element. For example, implementations reporting
   * three elements and null elements yield three instances.
   */
  public CloseableIterator<CIMInstance> enumerateInstances(CIMObjectPath op, String[] propertyList,
                                                           String filterQueryLanguage, String filterQuery,
                                                           boolean continueOnError)
    throws WBEMException
      {
      final CloseableAddableIterator<CIMInstance> retList = new CloseableAddableIterator<CIMInstance>();
      final ArrayList<JobImplementation> impl = JobService.getRegisteredImplementations(op.getObjectName());
      if (null != impl)
        {
        final FQLParser fqlParser = FQLParser.getFQLParser(filterQueryLanguage, filterQuery, op, WBEMOperation.ENUMERATEINSTANCES);
        for (JobImplementation i : impl)
          {
          final CIM_ConcreteJob job = i.getJob();
          final CIMObjectPath opJob = job.getCIMObjectPath(op);
          final CIMObjectPath[] elements = i.getAffectedElements();
          if (null != elements)
            {
            for (CIMObjectPath p : elements)
              {
              // op is the target, so each instance's path takes op's scheme, host, port, namespace
              // and class.
              final CIMInstance ci = generateInstance(op, p, opJob);
              if (fqlParser.evaluate(ci))
                {
                retList.add(ci.filterProperties(propertyList));
                }
              }
            }
          }
        }
      retList.done();
      return retList;
      }

  public CloseableIterator<CIMInstance> execQuery(CIMObjectPath op, String query, String ql)
    throws WBEMException
      {
      throw WBEMOperationErrors.getOperationNotSupportedByProviderException(op, WBEMOperation.EXECUTEQUERY, op.getObjectName());
      }

  /**
   * Builds the instance whose two properties mirror the two keys of its object path, so the path
   * and the properties always agree.
   */
  private CIMInstance generateInstance(CIMObjectPath target, CIMObjectPath pManagedElement, CIMObjectPath pJob)
      {
      final CIMObjectPath path = generateObjectPath(target, pManagedElement, pJob);
      final CIMProperty<?>[] props = new CIMProperty<?>[2];
      // The String form of CIMDataType gives a reference type named after the referenced object's
      // class; the final true marks the property as a key.
      props[0] = new CIMProperty(CPN_AFFECTED_ELEMENT, new CIMDataType(pManagedElement.getObjectName()), pManagedElement, true);
      props[1] = new CIMProperty(CPN_AFFECTING_ELEMENT, new CIMDataType(pJob.getObjectName()), pJob, true);
      return new CIMInstance(path, props);
      }

  /**
   * Copies location and class name from target, so the association class is that of op in
   * enumerateInstances and getInstance and of assocName in references.
   */
  private CIMObjectPath generateObjectPath(CIMObjectPath target, CIMObjectPath pManagedElement, CIMObjectPath pJob)
      {
      final CIMProperty<?>[] keys = new CIMProperty<?>[2];
      keys[0] = new CIMProperty(CPN_AFFECTED_ELEMENT, new CIMDataType(pManagedElement.getObjectName()), pManagedElement, true);
      keys[1] = new CIMProperty(CPN_AFFECTING_ELEMENT, new CIMDataType(pJob.getObjectName()), pJob, true);
      return new CIMObjectPath(target.getScheme(), target.getHost(),
                               target.getPort(), target.getNamespace(),
                               target.getObjectName(), keys);
      }

  /**
   * Resolves the job from the AffectingElement key, then requires the AffectedElement key to be
   * one of that job's affected elements; a missing key, a null job path or no match ends in the
   * not-found exception.
   */
  public CIMInstance getInstance(CIMObjectPath op, String[] propertyList)
    throws WBEMException
      {
      CIMProperty<?> cpJob = op.getKey(CPN_AFFECTING_ELEMENT);
      if (null != cpJob)
        {
        // The key value is taken to be an object path, as a reference key carries.
        final CIMObjectPath opJob = (CIMObjectPath) cpJob.getValue();
        if (null != opJob)
          {
          final ArrayList<JobImplementation> impl = JobService.getRegisteredImplementations(op.getObjectName());
          if (null != impl)
            {
            for (JobImplementation i : impl)
              {
              final CIM_ConcreteJob ciJob = i.getJob();
              if (opJob.equalsModelPath(ciJob.getCIMObjectPath(op)))
                {
                final CIMProperty<?> cpME = op.getKey(CPN_AFFECTED_ELEMENT);
                if (null != cpME)
                  {
                  final CIMObjectPath opME = (CIMObjectPath) cpME.getValue();
                  final CIMObjectPath[] opAffectedElements = i.getAffectedElements();
                  if (null != opAffectedElements)
                    {
                    for (CIMObjectPath p : opAffectedElements)
                      {
                      if (p.equalsModelPath(opME))
                        {
                        // The instance is built from the paths given in the request, so its keys
                        // echo them rather than the stored element path.
                        return generateInstance(op, opME, opJob).filterProperties(propertyList);
                        }
                      }
                    }
                  }
                // Only the first implementation whose job matches is checked; if its elements lack
                // opME, the search ends here and not-found is thrown.
                break;
                }
              }
            }
          }
        }
      throw WBEMOperationErrors.getInstanceNotFoundException(op, WBEMOperation.GETINSTANCE, null);
      }

  /**
   * Keeps the handle; nothing else is set up, and close releases nothing.
   */
  public void initialize(ProviderHandle handle)
    throws WBEMException
      {
      mHandle = handle;
      }

  public Object invokeMethod(CIMObjectPath op, String methodName, CIMArgument<?>[] ci,
                             CIMArgument<?>[] co)
    throws WBEMException
      {
      // Every method name is reported as nonexistent, since this association class offers no
      // methods.
      throw WBEMOperationErrors.getNoSuchMethodException(op, methodName, WBEMOperation.INVOKEMETHOD);
      }

  /**
   * True when any non-null entry equals className ignoring case; a null array or all-null entries
   * give false. For example, className "CIM_AffectedJobElement" with names {null,
   * "cim_affectedjobelement"} returns true.
   */
  private boolean isImplMatch(String className, String[] names)
      {
      if (null != names)
        {
        for (String name : names)
          {
          if (null != name)
            {
            if (name.equalsIgnoreCase(className))
              {
              return true;
              }
            }
          }
        }
      return false;
      }

  public void modifyInstance(CIMInstance ci, String[] propertyList)
    throws WBEMException
      {
      throw WBEMOperationErrors.getOperationNotSupportedByProviderException(ci.getObjectPath(), WBEMOperation.MODIFYINSTANCE, ci.getClassName());
      }

  /**
   * Mirrors associators, but returns the generated association instances themselves instead of the
   * instances at the other end, so no reads through the handle are needed.
   */
  public CloseableIterator<CIMInstance> references(CIMObjectPath assocName, CIMObjectPath objectName,
                                                   String role, String[] propertyList,
                                                   String filterQueryLanguage,
                                                   String filterQuery,
                                                   boolean continueOnError)
    throws WBEMException
      {
      final CloseableAddableIterator<CIMInstance> ret = new CloseableAddableIterator<CIMInstance>();
      final ArrayList<JobImplementation> impl = JobService.getRegisteredImplementations(objectName.getObjectName());
      if (null != impl)
        {
        final FQLParser fqlParser = FQLParser.getFQLParser(filterQueryLanguage, filterQuery, assocName, WBEMOperation.OPENREFERENCES);
        for (JobImplementation i : impl)
          {
          if (isImplMatch(assocName.getObjectName(), i.getAffectedJobElementClassName()))
            {
            final CIM_ConcreteJob ciJob = i.getJob();
            final CIMObjectPath opJob = ciJob.getCIMObjectPath(objectName);
            final CIMObjectPath[] opAffectedElements = i.getAffectedElements();
            if (objectName.equalsModelPath(opJob))
              {
              if (null != opAffectedElements)
                {
                for (CIMObjectPath p : opAffectedElements)
                  {
                  // Built with assocName as target, so each path carries the association's
                  // namespace and class.
                  final CIMInstance ci = generateInstance(assocName, p, opJob);
                  if (fqlParser.evaluate(ci))
                    {
                    ret.add(ci.filterProperties(propertyList));
                    }
                  }
                }
              // As in associators, the first implementation whose job equals objectName ends the
              // search.
              break;
              }
            else
              {
              if (null != opAffectedElements)
                {
                for (CIMObjectPath p : opAffectedElements)
                  {
                  if (objectName.equalsModelPath(p))
                    {
                    // The instance pairs the matched element with this implementation's job,
                    // whichever implementation is being checked.
                    final CIMInstance ci = generateInstance(assocName, p, opJob);
                    if (fqlParser.evaluate(ci))
                      {
                      ret.add(ci.filterProperties(propertyList));
                      }
                    // Each job's reference at most once per implementation; later ones are searched too.
                    break;
                    }
                  }
                }
              }
            }
          }
        }
      // The iterator is finished only after all implementations have been walked.
      ret.done();
      return ret;
      }
  }
