package org.objectweb.petals.tools.rmi.server.remote.implementations;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import javax.jbi.JBIException;
import javax.jbi.component.ComponentContext;
import javax.jbi.management.MBeanNames;
import javax.jbi.messaging.MessageExchange;
import javax.jbi.messaging.MessagingException;
import javax.jbi.servicedesc.ServiceEndpoint;
import javax.management.MBeanServer;
import javax.naming.InitialContext;
import javax.xml.namespace.QName;

import org.objectweb.petals.tools.rmi.server.remote.interfaces.RemoteComponentContext;
import org.objectweb.petals.tools.rmi.server.remote.interfaces.RemoteDeliveryChannel;
import org.objectweb.petals.tools.rmi.server.util.Convert;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

/*
 * RemoteComponentContextImpl - Remote wrapper around a real ComponentContext.
 */
public class RemoteComponentContextImpl extends UnicastRemoteObject implements RemoteComponentContext {

    /** Serial Version UID. */
    private static final long serialVersionUID = -1742659841370735093L;

    /**
     * Real ComponentContext.
     */
    private ComponentContext componentContext;

    /**
     * Map in which we store the messages that have not reached a final Status, shared by the delivery channel and its factories.
     */
    private Map<String, MessageExchange> messages = new ConcurrentHashMap<String, MessageExchange>();

    /** The {@link Logger} given to the delivery channel. */
    private Logger logger;

    /** The remote delivery channel, created on the first call. */
    private RemoteDeliveryChannelImpl deliveryChannel;

    /** Interface names given at the activation of the endpoints, by service name and endpoint name. */
    private Map<List<Object>, QName> interfaces;

    /**
     * To create a new RemoteComponentContextImpl. Stores the real ComponentContext, the logger and the map of the interfaces of the activated
     * endpoints.
     * 
     * @param c Component context to use for this class
     * @param log Logger used by the delivery channel
     * @param itfs Map in which the interface names of the activated endpoints are kept, by service name and endpoint name
     * @throws RemoteException Exception relative to RMI
     */
    public RemoteComponentContextImpl(ComponentContext c, Logger log, Map<List<Object>, QName> itfs) throws RemoteException {
        // The map is kept as given, so entries put and removed here are visible to the caller that
        // holds it.
        this.componentContext = c;
        this.logger = log;
        this.interfaces = itfs;
    }

    /**
     * Activate an endpoint on the real context. The interface name is kept first, because the container asks the component for the
     * description of the endpoint while activating it. An endpoint already active, which the container does not activate again, keeps its own.
     * 
     * @param serviceName Service name
     * @param interfaceName Interface name of the endpoint, or null
     * @param endpointName Endpoint name
     * @return The serializable activated endpoint
     * @throws RemoteException Exception relative to RMI
     * @throws JBIException Exception relative to JBI
     */
    public ServiceEndpoint activateEndpoint(QName serviceName, QName interfaceName, String endpointName) throws RemoteException, JBIException {
        // An interface name is recorded only for an endpoint not yet active. Activating an active
        // endpoint again fails in the container, and skipping the put keeps the name it was first
        // activated with. A null interface name records nothing.
        if (interfaceName != null && componentContext.getEndpoint(serviceName, endpointName) == null) {
            // The key is a two-element list of service name and endpoint name. Lists compare
            // element by element, so a fresh list with equal names reaches this same entry in
            // deactivateEndpoint.
            interfaces.put(Arrays.<Object> asList(serviceName, endpointName), interfaceName);
        }
        // The container's endpoint is returned as a serializable copy so it can cross RMI.
        return Convert.convertServiceEndpoint(componentContext.activateEndpoint(serviceName, endpointName));
    }

    /**
     * Deactivate the container's endpoint that the given endpoint stands for, and forget its interface name.
     * 
     * @param endpoint Endpoint to deactivate
     * @throws RemoteException Exception relative to RMI
     * @throws JBIException Exception relative to JBI
     */
    public void deactivateEndpoint(ServiceEndpoint endpoint) throws RemoteException, JBIException {
        // The client's endpoint is a serializable copy, so the container is given its own
        // endpoint, found by the same names. When none is active, null is passed on to the
        // container.
        componentContext.deactivateEndpoint(findEndpoint(endpoint));
        // Removed only after the container has deactivated the endpoint; if deactivation throws,
        // the interface name stays.
        interfaces.remove(Arrays.<Object> asList(endpoint.getServiceName(), endpoint.getEndpointName()));
    }

    /**
     * Deregister an external endpoint on the real context.
     * 
     * @param endpoint External endpoint to deregister
     * @throws RemoteException Exception relative to RMI
     * @throws JBIException Exception relative to JBI
     */
    public void deregisterExternalEndpoint(ServiceEndpoint endpoint) throws RemoteException, JBIException {
        // Unlike deactivation, the client's endpoint is passed as it is, with no lookup of a
        // container endpoint.
        componentContext.deregisterExternalEndpoint(endpoint);
    }

    /**
     * Get the name of the component.
     * 
     * @return The component name
     * @throws RemoteException Exception relative to RMI
     */
    public String getComponentName() throws RemoteException {
        return componentContext.getComponentName();
    }

    /**
     * Get the remote delivery channel, around the real delivery channel. The same one is returned at each call.
     * 
     * @return The RemoteDeliveryChannel
     * @throws RemoteException Exception relative to RMI
     * @throws MessagingException Exception relative to MessageExchange
     */
    public synchronized RemoteDeliveryChannel getDeliveryChannel() throws RemoteException, MessagingException {
        // Synchronized so that concurrent first calls create a single channel. Every later caller
        // gets that same instance and shares its messages map.
        if (deliveryChannel == null) {
            deliveryChannel = new RemoteDeliveryChannelImpl(componentContext.getDeliveryChannel(), componentContext, messages, logger);
        }
        return deliveryChannel;
    }

    /**
     * Get an activated endpoint on the real context.
     * 
     * @param service Service name
     * @param name Endpoint name
     * @return The serializable endpoint, or null
     * @throws RemoteException Exception relative to RMI
     */
    public ServiceEndpoint getEndpoint(QName service, String name) throws RemoteException {
        return Convert.convertServiceEndpoint(componentContext.getEndpoint(service, name));
    }

    /**
     * Get the service description of the container's endpoint that the given endpoint stands for.
     * 
     * @param endpoint Endpoint
     * @return The description, or null
     * @throws RemoteException Exception relative to RMI
     * @throws JBIException Exception relative to JBI
     */
    public Document getEndpointDescriptor(ServiceEndpoint endpoint) throws RemoteException, JBIException {
        // Same lookup as deactivateEndpoint; an endpoint that is not active reaches the container
        // as null.
        return componentContext.getEndpointDescriptor(findEndpoint(endpoint));
    }

    /**
     * Get the activated endpoints that implement an interface, on the real context.
     * 
     * @param interfaceName Interface name
     * @return The serializable endpoints
     * @throws RemoteException Exception relative to RMI
     */
    public ServiceEndpoint[] getEndpoints(QName interfaceName) throws RemoteException {
        return convertServiceEndpoints(componentContext.getEndpoints(interfaceName));
    }

    /**
     * Get the activated endpoints of a service, on the real context.
     * 
     * @param serviceName Service name
     * @return The serializable endpoints
     * @throws RemoteException Exception relative to RMI
     */
    public ServiceEndpoint[] getEndpointsForService(QName serviceName) throws RemoteException {
        return convertServiceEndpoints(componentContext.getEndpointsForService(serviceName));
    }

    /**
     * Get the external endpoints that implement an interface, on the real context.
     * 
     * @param interfaceName Interface name
     * @return The serializable external endpoints
     * @throws RemoteException Exception relative to RMI
     */
    public ServiceEndpoint[] getExternalEndpoints(QName interfaceName) throws RemoteException {
        return convertServiceEndpoints(componentContext.getExternalEndpoints(interfaceName));
    }

    /**
     * Get the external endpoints of a service, on the real context.
     * 
     * @param serviceName Service name
     * @return The serializable external endpoints
     * @throws RemoteException Exception relative to RMI
     */
    public ServiceEndpoint[] getExternalEndpointsForService(QName serviceName) throws RemoteException {
        return convertServiceEndpoints(componentContext.getExternalEndpointsForService(serviceName));
    }

    /**
     * Get the installation root of the component.
     * 
     * @return The installation root
     * @throws RemoteException Exception relative to RMI
     */
    public String getInstallRoot() throws RemoteException {
        return componentContext.getInstallRoot();
    }

    /**
     * Get a logger of the component from the real context.
     * 
     * @param suffix Suffix of the logger name
     * @param resourceBundleName Resource bundle name, or null
     * @return The logger
     * @throws RemoteException Exception relative to RMI
     * @throws JBIException Exception relative to JBI
     */
    public Logger getLogger(String suffix, String resourceBundleName) throws RemoteException, JBIException {
        return componentContext.getLogger(suffix, resourceBundleName);
    }

    /**
     * Get the MBean names service of the real context.
     * 
     * @return The MBeanNames
     * @throws RemoteException Exception relative to RMI
     */
    public MBeanNames getMBeanNames() throws RemoteException {
        return componentContext.getMBeanNames();
    }

    /**
     * Get the MBean server of the real context.
     * 
     * @return The MBeanServer
     * @throws RemoteException Exception relative to RMI
     */
    public MBeanServer getMBeanServer() throws RemoteException {
        return componentContext.getMBeanServer();
    }

    /**
     * Get the naming context of the real context.
     * 
     * @return The naming context
     * @throws RemoteException Exception relative to RMI
     */
    public InitialContext getNamingContext() throws RemoteException {
        return componentContext.getNamingContext();
    }

    /**
     * Get the transaction manager of the real context.
     * 
     * @return The transaction manager, or null
     * @throws RemoteException Exception relative to RMI
     */
    public Object getTransactionManager() throws RemoteException {
        return componentContext.getTransactionManager();
    }

    /**
     * Get the workspace root of the component.
     * 
     * @return The workspace root
     * @throws RemoteException Exception relative to RMI
     */
    public String getWorkspaceRoot() throws RemoteException {
        return componentContext.getWorkspaceRoot();
    }

    /**
     * Register the client's endpoint as an external endpoint on the real context.
     * 
     * @param endpoint External endpoint to register
     * @throws RemoteException Exception relative to RMI
     * @throws JBIException Exception relative to JBI
     */
    public void registerExternalEndpoint(ServiceEndpoint endpoint) throws RemoteException, JBIException {
        componentContext.registerExternalEndpoint(endpoint);
    }

    /**
     * Resolve an endpoint reference on the real context.
     * 
     * @param epr Endpoint reference
     * @return The serializable endpoint, or null
     * @throws RemoteException Exception relative to RMI
     */
    public ServiceEndpoint resolveEndpointReference(DocumentFragment epr) throws RemoteException {
        return Convert.convertServiceEndpoint(componentContext.resolveEndpointReference(epr));
    }

    /**
     * Find the container's endpoint that a client's endpoint stands for.
     * 
     * @param endpoint The client's endpoint
     * @return The container's endpoint, or null
     */
    private ServiceEndpoint findEndpoint(ServiceEndpoint endpoint) {
        // Only the service name and the endpoint name are matched; the interfaces and other fields
        // of the client's copy play no part.
        return componentContext.getEndpoint(endpoint.getServiceName(), endpoint.getEndpointName());
    }

    /**
     * Create the serializable copies of endpoints of the container.
     * 
     * @param endpoints Endpoints of the container, or null
     * @return The serializable endpoints in the same order, or null
     */
    private ServiceEndpoint[] convertServiceEndpoints(ServiceEndpoint[] endpoints) {
        // A null array stays null rather than becoming empty. Each element is copied at the same
        // index, so length and order are kept.
        ServiceEndpoint[] result = null;
        if (endpoints != null) {
            result = new ServiceEndpoint[endpoints.length];
            for (int i = 0; i < endpoints.length; i++) {
                result[i] = Convert.convertServiceEndpoint(endpoints[i]);
            }
        }
        return result;
    }
}
