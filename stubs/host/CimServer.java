// Stands in for the CIM server that loads the provider.
package host;

import com.ws.wbem.provider.jobservice.CIM_ConcreteJob;
import com.ws.wbem.provider.jobservice.JobImplementation;
import com.ws.wbem.provider.jobservice.JobService;
import com.ws.wbem.provider.jobservice.JobServiceAffectedJobElementProvider;

import java.util.ArrayList;

import javax.cim.CIMDataType;
import javax.cim.CIMInstance;
import javax.cim.CIMObjectPath;
import javax.cim.CIMProperty;
import javax.wbem.CloseableIterator;
import javax.wbem.WBEMException;
import javax.wbem.provider.ProviderHandle;

public class CimServer implements ProviderHandle
  {

  public static final String CIM_AFFECTED_JOB_ELEMENT = "CIM_AffectedJobElement";
  public static final String NAMESPACE                = "root/cimv2";

  private final ArrayList<CIMInstance> mElements = new ArrayList<CIMInstance>();

  // Registers each job of JOB ELEMENT... [JOB ELEMENT...] with the elements after it, and serves them.
  public CimServer(String[] args)
      {
      for (int i = 0; i < args.length;)
        {
        final CIM_ConcreteJob job = new CIM_ConcreteJob(args[i++]);
        final ArrayList<CIMObjectPath> elements = new ArrayList<CIMObjectPath>();
        while (i < args.length && args[i].contains("="))
          {
          final CIMObjectPath op = path(args[i++]);
          elements.add(op);
          mElements.add(new CIMInstance(op, op.getKeys()));
          }
        JobService.registerImplementation(new JobImplementation(job, elements.toArray(new CIMObjectPath[0]), new String[] { CIM_AFFECTED_JOB_ELEMENT }));
        }
      }

  // The path of an element written Class.Key=Value.
  public static CIMObjectPath path(String element)
      {
      final int dot = element.indexOf('.');
      final int eq = element.indexOf('=');
      final CIMProperty<?>[] keys = { new CIMProperty<String>(element.substring(dot + 1, eq), CIMDataType.STRING_T, element.substring(eq + 1), true) };
      return new CIMObjectPath(null, null, null, NAMESPACE, element.substring(0, dot), keys);
      }

  public CIMInstance getInstance(CIMObjectPath op, String[] propertyList)
    throws WBEMException
      {
      for (CIMInstance ci : mElements)
        {
        if (ci.getObjectPath().equalsModelPath(op))
          {
          return ci.filterProperties(propertyList);
          }
        }
      throw new WBEMException(6, "no instance " + op);
      }

  // Prints the request and each instance returned; returns the first, or null.
  private static CIMInstance print(String request, CloseableIterator<CIMInstance> it)
      {
      System.out.println(request);
      CIMInstance first = null;
      while (it.hasNext())
        {
        final CIMInstance ci = it.next();
        System.out.println("  " + ci);
        first = null == first ? ci : first;
        }
      return first;
      }

  // The system property filter goes as a DMTF:FQL filter with each request that takes one.
  public static void main(String[] args)
    throws WBEMException
      {
      final CimServer server = new CimServer(args);
      final JobServiceAffectedJobElementProvider provider = new JobServiceAffectedJobElementProvider();
      provider.initialize(server);
      final String filter = System.getProperty("filter");
      final String language = null == filter ? null : "DMTF:FQL";
      final CIMObjectPath assoc = new CIMObjectPath(null, null, null, NAMESPACE, CIM_AFFECTED_JOB_ELEMENT, null);
      final CIMInstance first = print("enumerateInstances " + assoc, provider.enumerateInstances(assoc, null, language, filter, false));
      if (null != first)
        {
        System.out.println("getInstance " + first.getObjectPath());
        System.out.println("  " + provider.getInstance(first.getObjectPath(), null));
        }
      final CIMObjectPath job = new CIM_ConcreteJob(args[0]).getCIMObjectPath(assoc);
      for (CIMObjectPath op : new CIMObjectPath[] { job, path(args[args.length - 1]) })
        {
        print("associators " + op, provider.associators(assoc, op, null, null, null, null, language, filter, false));
        print("references " + op, provider.references(assoc, op, null, null, language, filter, false));
        }
      }
  }
