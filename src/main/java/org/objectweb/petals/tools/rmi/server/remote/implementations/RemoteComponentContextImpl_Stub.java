/*
 * Acts as a client-side proxy for RemoteComponentContext: each interface method sends its
 * arguments through the RemoteRef inherited from RemoteStub and returns whatever the remote object
 * answers. Class loading runs a static block that chooses, once for all instances, between two
 * wire protocols held in the shared useNewInvoke flag. The method-based protocol passes a
 * reflective Method, the argument array and a per-method hash. The call-based protocol opens a
 * RemoteCall by operation index and interfaceHash, writes the arguments, invokes, reads the result
 * and releases the call with done. Runtime exceptions, RemoteException and each method's declared
 * JBI exception pass through, and any other checked exception is wrapped in UnexpectedException.
 */
package org.objectweb.petals.tools.rmi.server.remote.implementations;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.logging.Logger;

import javax.jbi.JBIException;
import javax.jbi.management.MBeanNames;
import javax.jbi.messaging.MessagingException;
import javax.jbi.servicedesc.ServiceEndpoint;
import javax.management.MBeanServer;
import javax.naming.InitialContext;
import javax.xml.namespace.QName;

import org.objectweb.petals.tools.rmi.server.remote.interfaces.RemoteComponentContext;
import org.objectweb.petals.tools.rmi.server.remote.interfaces.RemoteDeliveryChannel;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

/**
 * RMI Stub for component context.
 * It forwards every call to a remote ComponentContext instance.
 */
public final class RemoteComponentContextImpl_Stub extends RemoteStub implements RemoteComponentContext, Remote {
  /**
   * Fixed serialization version for the stub; a serialized stub whose stream carries a different
   * value fails to deserialize against this class.
   */
  private static final long serialVersionUID = 2;
  
  /**
   * Reflective handles to the interface methods, one per remote operation, filled in by the static
   * block and read only on the method-based path. If a lookup fails partway, the later handles
   * stay null, but useNewInvoke is then false, so none of them is used.
   */
  private static java.lang.reflect.Method activateEndpoint_1;
  private static java.lang.reflect.Method deactivateEndpoint_2;
  private static java.lang.reflect.Method deregisterExternalEndpoint_3;
  private static java.lang.reflect.Method getComponentName_4;
  private static java.lang.reflect.Method getDeliveryChannel_5;
  private static java.lang.reflect.Method getEndpoint_6;
  private static java.lang.reflect.Method getEndpointDescriptor_7;
  private static java.lang.reflect.Method getEndpoints_8;
  private static java.lang.reflect.Method getEndpointsForService_9;
  private static java.lang.reflect.Method getExternalEndpoints_10;
  private static java.lang.reflect.Method getExternalEndpointsForService_11;
  private static java.lang.reflect.Method getInstallRoot_12;
  private static java.lang.reflect.Method getLogger_13;
  private static java.lang.reflect.Method getMBeanNames_14;
  private static java.lang.reflect.Method getMBeanServer_15;
  private static java.lang.reflect.Method getNamingContext_16;
  private static java.lang.reflect.Method getTransactionManager_17;
  private static java.lang.reflect.Method getWorkspaceRoot_18;
  private static java.lang.reflect.Method registerExternalEndpoint_19;
  private static java.lang.reflect.Method resolveEndpointReference_20;
  
  /**
   * Read by every remote method to pick its protocol. It ends up true only when RemoteRef has the
   * four-argument invoke and all twenty interface lookups succeeded; it is never changed after
   * class initialisation.
   */
  private static boolean useNewInvoke;
  
  static {
    // Order matters here: the flag is set to true before the interface lookups, so a
    // NoSuchMethodException from any of the twenty later getMethod calls still reaches the catch
    // and turns the flag back to false.
    try
    {
      // Use the method-based invoke protocol when RemoteRef.invoke(Remote, Method, Object[], long) exists
      RemoteRef.class.getMethod("invoke", new Class[] { Remote.class, java.lang.reflect.Method.class, Object[].class, long.class });
      useNewInvoke = true;
      
      // RemoteComponentContext Method
      activateEndpoint_1 = RemoteComponentContext.class.getMethod("activateEndpoint", new Class[] { QName.class, QName.class, String.class });
      deactivateEndpoint_2 = RemoteComponentContext.class.getMethod("deactivateEndpoint", new Class[] { ServiceEndpoint.class });
      deregisterExternalEndpoint_3 = RemoteComponentContext.class.getMethod("deregisterExternalEndpoint", new Class[] { ServiceEndpoint.class });
      getComponentName_4 = RemoteComponentContext.class.getMethod("getComponentName", new Class[] {});
      getDeliveryChannel_5 = RemoteComponentContext.class.getMethod("getDeliveryChannel", new Class[] {});
      getEndpoint_6 = RemoteComponentContext.class.getMethod("getEndpoint", new Class[] { QName.class, String.class });
      getEndpointDescriptor_7 = RemoteComponentContext.class.getMethod("getEndpointDescriptor", new Class[] { ServiceEndpoint.class });
      getEndpoints_8 = RemoteComponentContext.class.getMethod("getEndpoints", new Class[] { QName.class });
      getEndpointsForService_9 = RemoteComponentContext.class.getMethod("getEndpointsForService", new Class[] { QName.class });
      getExternalEndpoints_10 = RemoteComponentContext.class.getMethod("getExternalEndpoints", new Class[] { QName.class });
      getExternalEndpointsForService_11 = RemoteComponentContext.class.getMethod("getExternalEndpointsForService", new Class[] { QName.class });
      getInstallRoot_12 = RemoteComponentContext.class.getMethod("getInstallRoot", new Class[] {});
      getLogger_13 = RemoteComponentContext.class.getMethod("getLogger", new Class[] { String.class, String.class });
      getMBeanNames_14 = RemoteComponentContext.class.getMethod("getMBeanNames", new Class[] {});
      getMBeanServer_15 = RemoteComponentContext.class.getMethod("getMBeanServer", new Class[] {});
      getNamingContext_16 = RemoteComponentContext.class.getMethod("getNamingContext", new Class[] {});
      getTransactionManager_17 = RemoteComponentContext.class.getMethod("getTransactionManager", new Class[] {});
      getWorkspaceRoot_18 = RemoteComponentContext.class.getMethod("getWorkspaceRoot", new Class[] {});
      registerExternalEndpoint_19 = RemoteComponentContext.class.getMethod("registerExternalEndpoint", new Class[] { ServiceEndpoint.class });
      resolveEndpointReference_20 = RemoteComponentContext.class.getMethod("resolveEndpointReference", new Class[] { DocumentFragment.class });
    }
    catch (final NoSuchMethodException e)
    {
      // The fallback leaves each stub method on the newCall/invoke/done sequence, which identifies
      // operations by their position in the operations array.
      useNewInvoke = false;
    }
  }
  
  /* Operations of the remote interface, indexed by operation number
   * for the call-based stub protocol.
   */
  private static final Operation[] operations = {
    new Operation("javax.jbi.servicedesc.ServiceEndpoint activateEndpoint(javax.xml.namespace.QName, javax.xml.namespace.QName, java.lang.String)"),
    new Operation("void deactivateEndpoint(javax.jbi.servicedesc.ServiceEndpoint)"),
    new Operation("void deregisterExternalEndpoint(javax.jbi.servicedesc.ServiceEndpoint)"),
    new Operation("java.lang.String getComponentName()"),
    new Operation("org.objectweb.petals.tools.rmi.server.remote.interfaces.RemoteDeliveryChannel getDeliveryChannel()"),
    new Operation("javax.jbi.servicedesc.ServiceEndpoint getEndpoint(javax.xml.namespace.QName, java.lang.String)"),
    new Operation("org.w3c.dom.Document getEndpointDescriptor(javax.jbi.servicedesc.ServiceEndpoint)"),
    new Operation("javax.jbi.servicedesc.ServiceEndpoint getEndpoints(javax.xml.namespace.QName)[]"),
    new Operation("javax.jbi.servicedesc.ServiceEndpoint getEndpointsForService(javax.xml.namespace.QName)[]"),
    new Operation("javax.jbi.servicedesc.ServiceEndpoint getExternalEndpoints(javax.xml.namespace.QName)[]"),
    new Operation("javax.jbi.servicedesc.ServiceEndpoint getExternalEndpointsForService(javax.xml.namespace.QName)[]"),
    new Operation("java.lang.String getInstallRoot()"),
    new Operation("java.util.logging.Logger getLogger(java.lang.String, java.lang.String)"),
    new Operation("javax.jbi.management.MBeanNames getMBeanNames()"),
    new Operation("javax.management.MBeanServer getMBeanServer()"),
    new Operation("javax.naming.InitialContext getNamingContext()"),
    new Operation("java.lang.Object getTransactionManager()"),
    new Operation("java.lang.String getWorkspaceRoot()"),
    new Operation("void registerExternalEndpoint(javax.jbi.servicedesc.ServiceEndpoint)"),
    new Operation("javax.jbi.servicedesc.ServiceEndpoint resolveEndpointReference(org.w3c.dom.DocumentFragment)")
  };
  
  /**
   * Identifies the remote interface on the call-based path. newCall sends it with every request,
   * so it must agree with the value the receiving side expects for this interface, or calls are
   * rejected.
   */
  private static final long interfaceHash = 8909675003874855217L;
  
  /**
   * Builds a stub with no remote reference. Every remote method dereferences the inherited ref, so
   * a reference must be in place before any of them is called.
   */
  public RemoteComponentContextImpl_Stub()
  {
    super();
  }
  
  /**
   * Creates a stub bound to the given remote reference.
   * @param ref the remote reference
   */
  public RemoteComponentContextImpl_Stub(final RemoteRef ref)
  {
    // RemoteObject keeps this reference in the protected ref field, and every method below sends
    // its call through that field.
    super(ref);
  }
  
  /**
   * Sends serviceName, interfaceName and endpointName, in that order, and returns the
   * ServiceEndpoint built on the remote side. A JBIException thrown remotely reaches the caller
   * unchanged through the third catch clause.
   */
  public ServiceEndpoint activateEndpoint(final QName serviceName, final QName interfaceName, final String endpointName) throws RemoteException, JBIException
  {
    try
    {
      // Both branches reach the same remote method; they differ only in how it is identified. The
      // method-based branch uses the Method handle and its hash, while the call-based branch uses
      // operation index 0 and interfaceHash.
      if (useNewInvoke)
      {
        // The long argument is the method hash the runtime sends to name this operation. It
        // belongs to this exact signature, so it has to change whenever the signature changes.
        final Object $result = ref.invoke(this, activateEndpoint_1,
            new Object[] { serviceName, interfaceName, endpointName },
            9039724349541819269L);
        
        return (ServiceEndpoint) $result;
      }
      // Index 0 selects the first operations entry, the activateEndpoint signature. The index in
      // each method must follow the array's order, or the server runs a different operation.
      final RemoteCall call = ref.newCall(this, operations, 0, interfaceHash);
      try
      {
        // The receiver reads the arguments back in the same order they are written, so swapping
        // two writeObject calls would silently swap the service and interface names.
        final java.io.ObjectOutput out = call.getOutputStream();
        out.writeObject(serviceName);
        out.writeObject(interfaceName);
        out.writeObject(endpointName);
      }
      catch (final java.io.IOException e)
      {
        // MarshalException is a RemoteException subtype, so it is not wrapped again by the outer
        // catch and reaches the caller as a remote failure.
        throw new java.rmi.MarshalException("error marshalling arguments", e);
      }
      // Sends the request and waits for the reply. If the remote method threw, the exception
      // surfaces here and skips the result read below.
      ref.invoke(call);
      try
      {
        final java.io.ObjectInput in = call.getInputStream();
        // The cast throws ClassCastException if the server returns some other type. That is a
        // RuntimeException, so the outer catch rethrows it as is.
        final java.lang.Object $result = in.readObject();
        
        return (javax.jbi.servicedesc.ServiceEndpoint) $result;
      }
      catch (final java.io.IOException e)
      {
        // Both read failures become UnmarshalException, again a RemoteException subtype: an
        // IOException on the stream, and a ClassNotFoundException when the returned class is not
        // on the client's classpath.
        throw new java.rmi.UnmarshalException("error unmarshalling return", e);
      }
      catch (final java.lang.ClassNotFoundException e)
      {
        throw new java.rmi.UnmarshalException("error unmarshalling return", e);
      }
      finally
      {
        // Releases the call whether reading the result succeeded or threw, so the connection is
        // freed on both outcomes.
        ref.done(call);
      }
    }
    catch (final RuntimeException e)
    {
      // The catch order keeps RuntimeException, RemoteException and the declared JBIException out
      // of the last clause. Only other checked exceptions get wrapped, such as those the
      // four-argument invoke may throw, since it declares Exception.
      throw e;
    }
    catch (final RemoteException e)
    {
      throw e;
    }
    catch (final javax.jbi.JBIException e)
    {
      throw e;
    }
    catch (final java.lang.Exception e)
    {
      // UnexpectedException is itself a RemoteException, which keeps the method within its throws
      // clause while still carrying the original cause.
      throw new java.rmi.UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Void counterpart of the activation call: it sends one endpoint and reads nothing back, so both
   * branches end as soon as the invocation returns.
   */
  public void deactivateEndpoint(final ServiceEndpoint endpoint) throws RemoteException, JBIException
  {
    try
    {
      if (useNewInvoke)
      {
        // The Object returned by invoke is discarded because the remote method is void.
        ref.invoke(this, deactivateEndpoint_2, new Object[] { endpoint },
            -1340502758452640684L);
        
      }
      else
      {
        // Index 1 points at the deactivateEndpoint entry, the second in operations.
        final RemoteCall call = ref.newCall(this, operations, 1, interfaceHash);
        try
        {
          final java.io.ObjectOutput out = call.getOutputStream();
          out.writeObject(endpoint);
        }
        catch (final java.io.IOException e)
        {
          throw new java.rmi.MarshalException("error marshalling arguments", e);
        }
        // With no return value to read, the input stream is never opened, and the call is released
        // right after invoke returns.
        ref.invoke(call);
        ref.done(call);
      }
    }
    catch (final RuntimeException e)
    {
      throw e;
    }
    catch (final RemoteException e)
    {
      throw e;
    }
    catch (final javax.jbi.JBIException e)
    {
      throw e;
    }
    catch (final java.lang.Exception e)
    {
      throw new java.rmi.UnexpectedException("undeclared checked exception", e);
    }
  }
  /**
   * Same shape as deactivateEndpoint. It sends one endpoint, expects no result, and lets
   * JBIException through.
   */
  public void deregisterExternalEndpoint(final ServiceEndpoint endpoint) throws RemoteException, JBIException
  {
    try
    {
      if (useNewInvoke)
      {
        ref.invoke(this, deregisterExternalEndpoint_3,
            new Object[] { endpoint }, 596238312611781828L);
        
      }
      else
      {
        // Index 2 selects the deregisterExternalEndpoint signature.
        final RemoteCall call = ref.newCall(this, operations, 2, interfaceHash);
        try
        {
          final java.io.ObjectOutput out = call.getOutputStream();
          out.writeObject(endpoint);
        }
        catch (final java.io.IOException e)
        {
          throw new java.rmi.MarshalException("error marshalling arguments", e);
        }
        ref.invoke(call);
        ref.done(call);
      }
    }
    catch (final RuntimeException e)
    {
      throw e;
    }
    catch (final RemoteException e)
    {
      throw e;
    }
    catch (final javax.jbi.JBIException e)
    {
      throw e;
    }
    catch (final java.lang.Exception e)
    {
      throw new java.rmi.UnexpectedException("undeclared checked exception", e);
    }
  }
  /**
   * Takes no arguments, so the method-based branch passes a null argument array, and the
   * call-based branch never opens the output stream.
   */
  public String getComponentName() throws RemoteException
  {
    try
    {
      if (useNewInvoke)
      {
        // A null argument array stands for a method with no parameters in the four-argument
        // invoke.
        final Object $result = ref.invoke(this, getComponentName_4,
            null, 7715020532328102193L);
        
        return (String) $result;
      }
      // Index 3 is getComponentName. Because there is nothing to marshal, the call is invoked
      // straight after newCall.
      final RemoteCall call = ref.newCall(this, operations, 3, interfaceHash);
      ref.invoke(call);
      try
      {
        final java.io.ObjectInput in = call.getInputStream();
        final java.lang.Object $result = in.readObject();
        
        return (java.lang.String) $result;
      }
      catch (final java.io.IOException e)
      {
        throw new java.rmi.UnmarshalException("error unmarshalling return", e);
      }
      catch (final java.lang.ClassNotFoundException e)
      {
        throw new java.rmi.UnmarshalException("error unmarshalling return", e);
      }
      finally
      {
        ref.done(call);
      }
    }
    catch (final RuntimeException e)
    {
      throw e;
    }
    catch (final RemoteException e)
    {
      throw e;
    }
    catch (final java.lang.Exception e)
    {
      // This method declares no JBIException, so any checked exception other than RemoteException
      // lands here and is wrapped.
      throw new java.rmi.UnexpectedException("undeclared checked exception", e);
    }
  }
  /**
   * Returns the remote side's delivery channel as a RemoteDeliveryChannel. MessagingException is
   * the one extra checked exception allowed through unwrapped.
   */
  public RemoteDeliveryChannel getDeliveryChannel() throws RemoteException, MessagingException
  {
    try
    {
      if (useNewInvoke)
      {
        final Object $result = ref.invoke(this, getDeliveryChannel_5,
            null, 6232697627462388328L);
        
        // The cast to the interface type succeeds for any returned object implementing
        // RemoteDeliveryChannel, including another remote stub.
        return (RemoteDeliveryChannel) $result;
      }
      // Index 4 selects getDeliveryChannel; no arguments are written.
      final RemoteCall call = ref.newCall(this, operations, 4, interfaceHash);
      ref.invoke(call);
      try
      {
        final java.io.ObjectInput in = call.getInputStream();
        final java.lang.Object $result = in.readObject();
        
        return (RemoteDeliveryChannel) $result;
      }
      catch (final java.io.IOException e)
      {
        throw new java.rmi.UnmarshalException("error unmarshalling return", e);
      }
      catch (final java.lang.ClassNotFoundException e)
      {
        throw new java.rmi.UnmarshalException("error unmarshalling return", e);
      }
      finally
      {
        ref.done(call);
      }
    }
    catch (final RuntimeException e)
    {
      throw e;
    }
    catch (final RemoteException e)
    {
      throw e;
    }
    catch (final javax.jbi.messaging.MessagingException e)
    {
      // Caught before the generic Exception clause so that a messaging failure keeps its own type
      // instead of becoming UnexpectedException.
      throw e;
    }
    catch (final java.lang.Exception e)
    {
      throw new java.rmi.UnexpectedException("undeclared checked exception", e);
    }
  }
  /**
   * Writes service and then name, and returns the endpoint found remotely, or null if the remote
   * side returns null, since the cast passes null through.
   */
  public ServiceEndpoint getEndpoint(final QName service, final String name) throws RemoteException
  {
    try
    {
      if (useNewInvoke)
      {
        final Object $result = ref.invoke(this, getEndpoint_6,
            new Object[] { service, name }, 8045192814546524834L);
        
        return (ServiceEndpoint) $result;
      }
      // Index 5 selects getEndpoint.
      final RemoteCall call = ref.newCall(this, operations, 5, interfaceHash);
      try
      {
        final java.io.ObjectOutput out = call.getOutputStream();
        out.writeObject(service);
        out.writeObject(name);
      }
      catch (final java.io.IOException e)
      {
        throw new java.rmi.MarshalException("error marshalling arguments", e);
      }
      ref.invoke(call);
      try
      {
        final java.io.ObjectInput in = call.getInputStream();
        final java.lang.Object $result = in.readObject();
        
        return (javax.jbi.servicedesc.ServiceEndpoint) $result;
      }
      catch (final java.io.IOException e)
      {
        throw new java.rmi.UnmarshalException("error unmarshalling return", e);
      }
      catch (final java.lang.ClassNotFoundException e)
      {
        throw new java.rmi.UnmarshalException("error unmarshalling return", e);
      }
      finally
      {
        ref.done(call);
      }
    }
    catch (final RuntimeException e)
    {
      throw e;
    }
    catch (final RemoteException e)
    {
      throw e;
    }
    catch (final java.lang.Exception e)
    {
      throw new java.rmi.UnexpectedException("undeclared checked exception", e);
    }
  }
  /**
   * Sends one endpoint and returns its descriptor as the Document read from the stream. Nothing is
   * parsed locally; the DOM object arrives through deserialization.
   */
  public Document getEndpointDescriptor(final ServiceEndpoint endpoint) throws RemoteException, JBIException
  {
    try
    {
      if (useNewInvoke)
      {
        final Object $result = ref.invoke(this, getEndpointDescriptor_7,
            new Object[] { endpoint }, -6758670545953018704L);
        
        return (Document) $result;
      }
      // Index 6 selects getEndpointDescriptor.
      final RemoteCall call = ref.newCall(this, operations, 6, interfaceHash);
      try
      {
        final java.io.ObjectOutput out = call.getOutputStream();
        out.writeObject(endpoint);
      }
      catch (final java.io.IOException e)
      {
        throw new java.rmi.MarshalException("error marshalling arguments", e);
      }
      ref.invoke(call);
      try
      {
        final java.io.ObjectInput in = call.getInputStream();
        final java.lang.Object $result = in.readObject();
        
        return (org.w3c.dom.Document) $result;
      }
      catch (final java.io.IOException e)
      {
        throw new java.rmi.UnmarshalException("error unmarshalling return", e);
      }
      catch (final java.lang.ClassNotFoundException e)
      {
        throw new java.rmi.UnmarshalException("error unmarshalling return", e);
      }
      finally
      {
        ref.done(call);
      }
    }
    catch (final RuntimeException e)
    {
      throw e;
    }
    catch (final RemoteException e)
    {
      throw e;
    }
    catch (final javax.jbi.JBIException e)
    {
      throw e;
    }
    catch (final java.lang.Exception e)
    {
      throw new java.rmi.UnexpectedException("undeclared checked exception", e);
    }
  }
  /**
   * Returns an array. The cast needs the deserialized object's runtime type to be
   * ServiceEndpoint[] or a subtype, so a plain Object[] from the server would fail with
   * ClassCastException.
   */
  public ServiceEndpoint[] getEndpoints(final QName interfaceName) throws RemoteException
  {
    try
    {
      if (useNewInvoke)
      {
        final Object $result = ref.invoke(this, getEndpoints_8,
            new Object[] { interfaceName }, 3079063130431929047L);
        
        return (ServiceEndpoint[]) $result;
      }
      // Index 7 selects getEndpoints; the single argument is the interface name.
      final RemoteCall call = ref.newCall(this, operations, 7, interfaceHash);
      try
      {
        final java.io.ObjectOutput out = call.getOutputStream();
        out.writeObject(interfaceName);
      }
      catch (final java.io.IOException e)
      {
        throw new java.rmi.MarshalException("error marshalling arguments", e);
      }
      ref.invoke(call);
      try
      {
        final java.io.ObjectInput in = call.getInputStream();
        final java.lang.Object $result = in.readObject();
        
        return (ServiceEndpoint[]) $result;
      }
      catch (final java.io.IOException e)
      {
        throw new java.rmi.UnmarshalException("error unmarshalling return", e);
      }
      catch (final java.lang.ClassNotFoundException e)
      {
        throw new java.rmi.UnmarshalException("error unmarshalling return", e);
      }
      finally
      {
        ref.done(call);
      }
    }
    catch (final RuntimeException e)
    {
      throw e;
    }
    catch (final RemoteException e)
    {
      throw e;
    }
    catch (final java.lang.Exception e)
    {
      throw new java.rmi.UnexpectedException("undeclared checked exception", e);
    }
  }
  /**
   * Same array-returning pattern as getEndpoints, but keyed by service name instead of interface
   * name.
   */
  public ServiceEndpoint[] getEndpointsForService(final QName serviceName) throws RemoteException
  {
    try
    {
      if (useNewInvoke)
      {
        final Object $result = ref.invoke(this, getEndpointsForService_9,
            new Object[] { serviceName }, 4827541242656592892L);
        
        return (ServiceEndpoint[]) $result;
      }
      // Index 8 selects getEndpointsForService.
      final RemoteCall call = ref.newCall(this, operations, 8, interfaceHash);
      try
      {
        final java.io.ObjectOutput out = call.getOutputStream();
        out.writeObject(serviceName);
      }
      catch (final java.io.IOException e)
      {
        throw new java.rmi.MarshalException("error marshalling arguments", e);
      }
      ref.invoke(call);
      try
      {
        final java.io.ObjectInput in = call.getInputStream();
        final java.lang.Object $result = in.readObject();
        
        return (ServiceEndpoint[]) $result;
      }
      catch (final java.io.IOException e)
      {
        throw new java.rmi.UnmarshalException("error unmarshalling return", e);
      }
      catch (final java.lang.ClassNotFoundException e)
      {
        throw new java.rmi.UnmarshalException("error unmarshalling return", e);
      }
      finally
      {
        ref.done(call);
      }
    }
    catch (final RuntimeException e)
    {
      throw e;
    }
    catch (final RemoteException e)
    {
      throw e;
    }
    catch (final java.lang.Exception e)
    {
      throw new java.rmi.UnexpectedException("undeclared checked exception", e);
    }
  }
  /**
   * Array-returning lookup keyed by interface name, with RemoteException as the only declared
   * checked exception.
   */
  public ServiceEndpoint[] getExternalEndpoints(final QName interfaceName) throws RemoteException
  {
    try
    {
      if (useNewInvoke)
      {
        final Object $result = ref.invoke(this, getExternalEndpoints_10,
            new Object[] { interfaceName }, 7318332238181076990L);
        
        return (ServiceEndpoint[]) $result;
      }
      // Index 9 selects getExternalEndpoints.
      final RemoteCall call = ref.newCall(this, operations, 9, interfaceHash);
      try
      {
        final java.io.ObjectOutput out = call.getOutputStream();
        out.writeObject(interfaceName);
      }
      catch (final java.io.IOException e)
      {
        throw new java.rmi.MarshalException("error marshalling arguments", e);
      }
      ref.invoke(call);
      try
      {
        final java.io.ObjectInput in = call.getInputStream();
        final java.lang.Object $result = in.readObject();
        
        return (ServiceEndpoint[]) $result;
      }
      catch (final java.io.IOException e)
      {
        throw new java.rmi.UnmarshalException("error unmarshalling return", e);
      }
      catch (final java.lang.ClassNotFoundException e)
      {
        throw new java.rmi.UnmarshalException("error unmarshalling return", e);
      }
      finally
      {
        ref.done(call);
      }
    }
    catch (final RuntimeException e)
    {
      throw e;
    }
    catch (final RemoteException e)
    {
      throw e;
    }
    catch (final java.lang.Exception e)
    {
      throw new java.rmi.UnexpectedException("undeclared checked exception", e);
    }
  }
  /**
   * Array-returning lookup keyed by service name, mirroring getEndpointsForService.
   */
  public ServiceEndpoint[] getExternalEndpointsForService(final QName serviceName) throws RemoteException
  {
    try
    {
      if (useNewInvoke)
      {
        final Object $result = ref.invoke(this,
            getExternalEndpointsForService_11, new Object[] { serviceName },
            -6271354811240355801L);
        
        return (ServiceEndpoint[]) $result;
      }
      // Index 10 selects getExternalEndpointsForService.
      final RemoteCall call = ref.newCall(this, operations, 10, interfaceHash);
      try
      {
        final java.io.ObjectOutput out = call.getOutputStream();
        out.writeObject(serviceName);
      }
      catch (final java.io.IOException e)
      {
        throw new java.rmi.MarshalException("error marshalling arguments", e);
      }
      ref.invoke(call);
      try
      {
        final java.io.ObjectInput in = call.getInputStream();
        final java.lang.Object $result = in.readObject();
        
        return (ServiceEndpoint[]) $result;
      }
      catch (final java.io.IOException e)
      {
        throw new java.rmi.UnmarshalException("error unmarshalling return", e);
      }
      catch (final java.lang.ClassNotFoundException e)
      {
        throw new java.rmi.UnmarshalException("error unmarshalling return", e);
      }
      finally
      {
        ref.done(call);
      }
    }
    catch (final RuntimeException e)
    {
      throw e;
    }
    catch (final RemoteException e)
    {
      throw e;
    }
    catch (final java.lang.Exception e)
    {
      throw new java.rmi.UnexpectedException("undeclared checked exception", e);
    }
  }
  /**
   * No-argument call returning a String; the value read from the stream is returned after a String
   * cast.
   */
  public String getInstallRoot() throws RemoteException
  {
    try
    {
      if (useNewInvoke)
      {
        final Object $result = ref.invoke(this, getInstallRoot_12,
            null, -537046412630538077L);
        
        return (String) $result;
      }
      // Index 11 selects getInstallRoot.
      final RemoteCall call = ref.newCall(this, operations, 11, interfaceHash);
      ref.invoke(call);
      try
      {
        final java.io.ObjectInput in = call.getInputStream();
        final java.lang.Object $result = in.readObject();
        
        return (java.lang.String) $result;
      }
      catch (final java.io.IOException e)
      {
        throw new java.rmi.UnmarshalException("error unmarshalling return", e);
      }
      catch (final java.lang.ClassNotFoundException e)
      {
        throw new java.rmi.UnmarshalException("error unmarshalling return", e);
      }
      finally
      {
        ref.done(call);
      }
    }
    catch (final RuntimeException e)
    {
      throw e;
    }
    catch (final RemoteException e)
    {
      throw e;
    }
    catch (final java.lang.Exception e)
    {
      throw new java.rmi.UnexpectedException("undeclared checked exception", e);
    }
  }
  /**
   * Writes suffix and then resourceBundleName, and returns the Logger object read back from the
   * stream. JBIException passes through unwrapped.
   */
  public Logger getLogger(final String suffix, final String resourceBundleName) throws RemoteException, JBIException
  {
    try
    {
      if (useNewInvoke)
      {
        final Object $result = ref.invoke(this, getLogger_13, new Object[] {
            suffix, resourceBundleName }, 8442629712179495211L);
        
        return (Logger) $result;
      }
      // Index 12 selects getLogger. The two-string parameter order must match the operations
      // entry.
      final RemoteCall call = ref.newCall(this, operations, 12, interfaceHash);
      try
      {
        final java.io.ObjectOutput out = call.getOutputStream();
        out.writeObject(suffix);
        out.writeObject(resourceBundleName);
      }
      catch (final java.io.IOException e)
      {
        throw new java.rmi.MarshalException("error marshalling arguments", e);
      }
      ref.invoke(call);
      try
      {
        final java.io.ObjectInput in = call.getInputStream();
        final java.lang.Object $result = in.readObject();
        
        return (java.util.logging.Logger) $result;
      }
      catch (final java.io.IOException e)
      {
        throw new java.rmi.UnmarshalException("error unmarshalling return", e);
      }
      catch (final java.lang.ClassNotFoundException e)
      {
        throw new java.rmi.UnmarshalException("error unmarshalling return", e);
      }
      finally
      {
        ref.done(call);
      }
    }
    catch (final RuntimeException e)
    {
      throw e;
    }
    catch (final RemoteException e)
    {
      throw e;
    }
    catch (final javax.jbi.JBIException e)
    {
      throw e;
    }
    catch (final java.lang.Exception e)
    {
      throw new java.rmi.UnexpectedException("undeclared checked exception", e);
    }
  }
  /**
   * No-argument call whose result is cast to MBeanNames after deserialization.
   */
  public MBeanNames getMBeanNames() throws RemoteException
  {
    try
    {
      if (useNewInvoke)
      {
        final Object $result = ref.invoke(this, getMBeanNames_14, null,
            2073532124225715635L);
        
        return (MBeanNames) $result;
      }
      // Index 13 selects getMBeanNames.
      final RemoteCall call = ref.newCall(this, operations, 13, interfaceHash);
      ref.invoke(call);
      try
      {
        final java.io.ObjectInput in = call.getInputStream();
        final java.lang.Object $result = in.readObject();
        
        return (javax.jbi.management.MBeanNames) $result;
      }
      catch (final java.io.IOException e)
      {
        throw new java.rmi.UnmarshalException("error unmarshalling return", e);
      }
      catch (final java.lang.ClassNotFoundException e)
      {
        throw new java.rmi.UnmarshalException("error unmarshalling return", e);
      }
      finally
      {
        ref.done(call);
      }
    }
    catch (final RuntimeException e)
    {
      throw e;
    }
    catch (final RemoteException e)
    {
      throw e;
    }
    catch (final java.lang.Exception e)
    {
      throw new java.rmi.UnexpectedException("undeclared checked exception", e);
    }
  }
  /**
   * No-argument call returning the MBeanServer object read from the stream.
   */
  public MBeanServer getMBeanServer() throws RemoteException
  {
    try
    {
      if (useNewInvoke)
      {
        final Object $result = ref.invoke(this, getMBeanServer_15,
            null, -4701641842209464763L);
        
        return (MBeanServer) $result;
      }
      // Index 14 selects getMBeanServer.
      final RemoteCall call = ref.newCall(this, operations, 14, interfaceHash);
      ref.invoke(call);
      try
      {
        final java.io.ObjectInput in = call.getInputStream();
        final java.lang.Object $result = in.readObject();
        
        return (javax.management.MBeanServer) $result;
      }
      catch (final java.io.IOException e)
      {
        throw new java.rmi.UnmarshalException("error unmarshalling return", e);
      }
      catch (final java.lang.ClassNotFoundException e)
      {
        throw new java.rmi.UnmarshalException("error unmarshalling return", e);
      }
      finally
      {
        ref.done(call);
      }
    }
    catch (final RuntimeException e)
    {
      throw e;
    }
    catch (final RemoteException e)
    {
      throw e;
    }
    catch (final java.lang.Exception e)
    {
      throw new java.rmi.UnexpectedException("undeclared checked exception", e);
    }
  }
  /**
   * No-argument call whose result must be an InitialContext, or the cast throws
   * ClassCastException.
   */
  public InitialContext getNamingContext() throws RemoteException
  {
    try
    {
      if (useNewInvoke)
      {
        final Object $result = ref.invoke(this, getNamingContext_16,
            null, -2976470500030660631L);
        
        return (InitialContext) $result;
      }
      // Index 15 selects getNamingContext.
      final RemoteCall call = ref.newCall(this, operations, 15, interfaceHash);
      ref.invoke(call);
      try
      {
        final java.io.ObjectInput in = call.getInputStream();
        final java.lang.Object $result = in.readObject();
        
        return (javax.naming.InitialContext) $result;
      }
      catch (final java.io.IOException e)
      {
        throw new java.rmi.UnmarshalException("error unmarshalling return", e);
      }
      catch (final java.lang.ClassNotFoundException e)
      {
        throw new java.rmi.UnmarshalException("error unmarshalling return", e);
      }
      finally
      {
        ref.done(call);
      }
    }
    catch (final RuntimeException e)
    {
      throw e;
    }
    catch (final RemoteException e)
    {
      throw e;
    }
    catch (final java.lang.Exception e)
    {
      throw new java.rmi.UnexpectedException("undeclared checked exception", e);
    }
  }
  /**
   * The declared return type is Object, so both branches hand back the remote result with no cast,
   * and no ClassCastException can arise here.
   */
  public Object getTransactionManager() throws RemoteException
  {
    try
    {
      if (useNewInvoke)
      {
        final Object $result = ref.invoke(this, getTransactionManager_17,
            null, 1111412476781526172L);
        
        return $result;
      }
      // Index 16 selects getTransactionManager.
      final RemoteCall call = ref.newCall(this, operations, 16, interfaceHash);
      ref.invoke(call);
      try
      {
        final java.io.ObjectInput in = call.getInputStream();
        final java.lang.Object $result = in.readObject();
        
        return $result;
      }
      catch (final java.io.IOException e)
      {
        throw new java.rmi.UnmarshalException("error unmarshalling return", e);
      }
      catch (final java.lang.ClassNotFoundException e)
      {
        throw new java.rmi.UnmarshalException("error unmarshalling return", e);
      }
      finally
      {
        ref.done(call);
      }
    }
    catch (final RuntimeException e)
    {
      throw e;
    }
    catch (final RemoteException e)
    {
      throw e;
    }
    catch (final java.lang.Exception e)
    {
      throw new java.rmi.UnexpectedException("undeclared checked exception", e);
    }
  }
  /**
   * No-argument call returning a String, built the same way as getInstallRoot.
   */
  public String getWorkspaceRoot() throws RemoteException
  {
    try
    {
      if (useNewInvoke)
      {
        final Object $result = ref.invoke(this, getWorkspaceRoot_18,
            null, 6012026295589676135L);
        
        return (String) $result;
      }
      // Index 17 selects getWorkspaceRoot.
      final RemoteCall call = ref.newCall(this, operations, 17, interfaceHash);
      ref.invoke(call);
      try
      {
        final java.io.ObjectInput in = call.getInputStream();
        final java.lang.Object $result = in.readObject();
        
        return (java.lang.String) $result;
      }
      catch (final java.io.IOException e)
      {
        throw new java.rmi.UnmarshalException("error unmarshalling return", e);
      }
      catch (final java.lang.ClassNotFoundException e)
      {
        throw new java.rmi.UnmarshalException("error unmarshalling return", e);
      }
      finally
      {
        ref.done(call);
      }
      
    }
    catch (final RuntimeException e)
    {
      throw e;
    }
    catch (final RemoteException e)
    {
      throw e;
    }
    catch (final java.lang.Exception e)
    {
      throw new java.rmi.UnexpectedException("undeclared checked exception", e);
    }
  }
  /**
   * Void call sending one endpoint; it shares the release-after-invoke shape of the other void
   * methods and lets JBIException through.
   */
  public void registerExternalEndpoint(final ServiceEndpoint endpoint) throws RemoteException, JBIException
  {
    try
    {
      if (useNewInvoke)
      {
        ref.invoke(this, registerExternalEndpoint_19,
            new Object[] { endpoint }, 1071750335724283263L);
        
      }
      else
      {
        // Index 18 selects registerExternalEndpoint.
        final RemoteCall call = ref.newCall(this, operations, 18, interfaceHash);
        try
        {
          final java.io.ObjectOutput out = call.getOutputStream();
          out.writeObject(endpoint);
        }
        catch (final java.io.IOException e)
        {
          throw new java.rmi.MarshalException("error marshalling arguments", e);
        }
        ref.invoke(call);
        ref.done(call);
      }
    }
    catch (final RuntimeException e)
    {
      throw e;
    }
    catch (final RemoteException e)
    {
      throw e;
    }
    catch (final javax.jbi.JBIException e)
    {
      throw e;
    }
    catch (final java.lang.Exception e)
    {
      throw new java.rmi.UnexpectedException("undeclared checked exception", e);
    }
  }
  /**
   * Sends the DocumentFragment as a serialized argument and returns the ServiceEndpoint the remote
   * side resolves from it.
   */
  public ServiceEndpoint resolveEndpointReference(final DocumentFragment epr) throws RemoteException
  {
    try
    {
      if (useNewInvoke)
      {
        final Object $result = ref.invoke(this, resolveEndpointReference_20,
            new Object[] { epr }, -7392645827370934695L);
        
        return (ServiceEndpoint) $result;
      }
      // Index 19 is the last entry of operations. Adding an operation elsewhere in the array would
      // shift this and every later index.
      final RemoteCall call = ref.newCall(this, operations, 19, interfaceHash);
      try
      {
        final java.io.ObjectOutput out = call.getOutputStream();
        out.writeObject(epr);
      }
      catch (final java.io.IOException e)
      {
        throw new java.rmi.MarshalException("error marshalling arguments", e);
      }
      ref.invoke(call);
      try
      {
        final java.io.ObjectInput in = call.getInputStream();
        final java.lang.Object $result = in.readObject();
        
        return (javax.jbi.servicedesc.ServiceEndpoint) $result;
      }
      catch (final java.io.IOException e)
      {
        throw new java.rmi.UnmarshalException("error unmarshalling return", e);
      }
      catch (final java.lang.ClassNotFoundException e)
      {
        throw new java.rmi.UnmarshalException("error unmarshalling return", e);
      }
      finally
      {
        ref.done(call);
      }
    }
    catch (final RuntimeException e)
    {
      throw e;
    }
    catch (final RemoteException e)
    {
      throw e;
    }
    catch (final java.lang.Exception e)
    {
      throw new java.rmi.UnexpectedException("undeclared checked exception", e);
    }
  }
}
