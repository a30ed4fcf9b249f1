package org.objectweb.petals.tools.rmi.server.remote.interfaces;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.logging.Logger;

import javax.jbi.JBIException;
import javax.jbi.management.MBeanNames;
import javax.jbi.messaging.MessagingException;
import javax.jbi.servicedesc.ServiceEndpoint;
import javax.management.MBeanServer;
import javax.naming.InitialContext;
import javax.xml.namespace.QName;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

/*
 * RemoteComponentContext - Remote view of a ComponentContext.
 */
public interface RemoteComponentContext extends Remote {

    /**
     * Activate an endpoint of the component. See ComponentContext for explanation.
     * 
     * @param serviceName Service name
     * @param interfaceName Interface name of the endpoint
     * @param endpointName Endpoint name
     * @return The activated endpoint
     * @throws RemoteException Exception relative to RMI
     * @throws JBIException Exception relative to JBI
     */
    ServiceEndpoint activateEndpoint(QName serviceName, QName interfaceName, String endpointName) throws RemoteException, JBIException;

    /**
     * Deactivate an endpoint of the component. See ComponentContext for explanation.
     * 
     * @param endpoint Endpoint to deactivate
     * @throws RemoteException Exception relative to RMI
     * @throws JBIException Exception relative to JBI
     */
    void deactivateEndpoint(ServiceEndpoint endpoint) throws RemoteException, JBIException;

    /**
     * Deregister an external endpoint. See ComponentContext for explanation.
     * 
     * @param endpoint External endpoint to deregister
     * @throws RemoteException Exception relative to RMI
     * @throws JBIException Exception relative to JBI
     */
    void deregisterExternalEndpoint(ServiceEndpoint endpoint) throws RemoteException, JBIException;

    /**
     * Get the name of the component.
     * 
     * @return The component name
     * @throws RemoteException Exception relative to RMI
     */
    String getComponentName() throws RemoteException;

    /**
     * Get the remote delivery channel of the component.
     * 
     * @return A RemoteDeliveryChannel
     * @throws RemoteException Exception relative to RMI
     * @throws MessagingException Exception relative to MessageExchange
     */
    RemoteDeliveryChannel getDeliveryChannel() throws RemoteException, MessagingException;

    /**
     * Get an activated endpoint. See ComponentContext for explanation.
     * 
     * @param service Service name
     * @param name Endpoint name
     * @return The endpoint, or null
     * @throws RemoteException Exception relative to RMI
     */
    ServiceEndpoint getEndpoint(QName service, String name) throws RemoteException;

    /**
     * Get the service description of an endpoint. See ComponentContext for explanation.
     * 
     * @param endpoint Endpoint
     * @return The description, or null
     * @throws RemoteException Exception relative to RMI
     * @throws JBIException Exception relative to JBI
     */
    Document getEndpointDescriptor(ServiceEndpoint endpoint) throws RemoteException, JBIException;

    /**
     * Get the activated endpoints that implement an interface. See ComponentContext for explanation.
     * 
     * @param interfaceName Interface name
     * @return The endpoints
     * @throws RemoteException Exception relative to RMI
     */
    ServiceEndpoint[] getEndpoints(QName interfaceName) throws RemoteException;

    /**
     * Get the activated endpoints of a service. See ComponentContext for explanation.
     * 
     * @param serviceName Service name
     * @return The endpoints
     * @throws RemoteException Exception relative to RMI
     */
    ServiceEndpoint[] getEndpointsForService(QName serviceName) throws RemoteException;

    /**
     * Get the external endpoints that implement an interface. See ComponentContext for explanation.
     * 
     * @param interfaceName Interface name
     * @return The external endpoints
     * @throws RemoteException Exception relative to RMI
     */
    ServiceEndpoint[] getExternalEndpoints(QName interfaceName) throws RemoteException;

    /**
     * Get the external endpoints of a service. See ComponentContext for explanation.
     * 
     * @param serviceName Service name
     * @return The external endpoints
     * @throws RemoteException Exception relative to RMI
     */
    ServiceEndpoint[] getExternalEndpointsForService(QName serviceName) throws RemoteException;

    /**
     * Get the installation root of the component.
     * 
     * @return The installation root
     * @throws RemoteException Exception relative to RMI
     */
    String getInstallRoot() throws RemoteException;

    /**
     * Get a logger of the component. See ComponentContext for explanation.
     * 
     * @param suffix Suffix of the logger name
     * @param resourceBundleName Resource bundle name, or null
     * @return The logger
     * @throws RemoteException Exception relative to RMI
     * @throws JBIException Exception relative to JBI
     */
    Logger getLogger(String suffix, String resourceBundleName) throws RemoteException, JBIException;

    /**
     * Get the MBean names service.
     * 
     * @return The MBeanNames
     * @throws RemoteException Exception relative to RMI
     */
    MBeanNames getMBeanNames() throws RemoteException;

    /**
     * Get the MBean server of the container.
     * 
     * @return The MBeanServer
     * @throws RemoteException Exception relative to RMI
     */
    MBeanServer getMBeanServer() throws RemoteException;

    /**
     * Get the naming context of the container.
     * 
     * @return The naming context
     * @throws RemoteException Exception relative to RMI
     */
    InitialContext getNamingContext() throws RemoteException;

    /**
     * Get the transaction manager of the container.
     * 
     * @return The transaction manager, or null
     * @throws RemoteException Exception relative to RMI
     */
    Object getTransactionManager() throws RemoteException;

    /**
     * Get the workspace root of the component.
     * 
     * @return The workspace root
     * @throws RemoteException Exception relative to RMI
     */
    String getWorkspaceRoot() throws RemoteException;

    /**
     * Register an external endpoint. See ComponentContext for explanation.
     * 
     * @param endpoint External endpoint to register
     * @throws RemoteException Exception relative to RMI
     * @throws JBIException Exception relative to JBI
     */
    void registerExternalEndpoint(ServiceEndpoint endpoint) throws RemoteException, JBIException;

    /**
     * Resolve an endpoint reference. See ComponentContext for explanation.
     * 
     * @param epr Endpoint reference
     * @return The endpoint, or null
     * @throws RemoteException Exception relative to RMI
     */
    ServiceEndpoint resolveEndpointReference(DocumentFragment epr) throws RemoteException;
}
