package org.objectweb.petals.tools.rmi.server;

import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import javax.jbi.JBIException;
import javax.jbi.component.Component;
import javax.jbi.component.ComponentContext;
import javax.jbi.component.ComponentLifeCycle;
import javax.jbi.component.ServiceUnitManager;
import javax.jbi.messaging.MessageExchange;
import javax.jbi.servicedesc.ServiceEndpoint;
import javax.management.ObjectName;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.objectweb.petals.tools.rmi.server.remote.implementations.RemoteComponentContextImpl;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

/*
 * RMIComponent - JBI component that serves its ComponentContext to remote clients, bound in an RMI registry under the component's name.
 */
public class RMIComponent implements Component, ComponentLifeCycle {

    /** Namespace of WSDL 1.1. */
    private static final String WSDL_NAMESPACE = "http://schemas.xmlsoap.org/wsdl/";

    /** Registries created in this JVM, by port, shared by the RMI components. */
    private static final Map<Integer, Registry> REGISTRIES = new HashMap<Integer, Registry>();

    /** Port of the RMI registry. */
    private int port = Registry.REGISTRY_PORT;

    /** Real ComponentContext. */
    private ComponentContext context;

    /** The remote ComponentContext served to the clients. */
    private RemoteComponentContextImpl remoteContext;

    /** The registry in which the remote ComponentContext is bound. */
    private Registry registry;

    /** The {@link Logger} used for this class. */
    private Logger logger;

    /** Interface names given by the clients at the activation of the endpoints, by service name and endpoint name. */
    private Map<List<Object>, QName> interfaces = new ConcurrentHashMap<List<Object>, QName>();

    /**
     * Set the port of the RMI registry.
     * 
     * @param p Port of the RMI registry
     */
    public void setPort(int p) {
        this.port = p;
    }

    /**
     * Create the remote ComponentContext around the real one.
     * 
     * @param componentContext The real ComponentContext
     * @throws JBIException Exception relative to JBI
     */
    public void init(ComponentContext componentContext) throws JBIException {
        this.context = componentContext;
        this.logger = componentContext.getLogger("", null);
        try {
            this.remoteContext = new RemoteComponentContextImpl(componentContext, logger, interfaces);
        } catch (RemoteException e) {
            throw new JBIException(e);
        }
    }

    /**
     * Bind the remote ComponentContext in the RMI registry under the component's name. The registry is created in this JVM if there is none yet
     * on the port.
     * 
     * @throws JBIException Exception relative to JBI
     */
    public void start() throws JBIException {
        try {
            synchronized (REGISTRIES) {
                registry = REGISTRIES.get(port);
                if (registry == null) {
                    registry = LocateRegistry.createRegistry(port);
                    REGISTRIES.put(port, registry);
                }
            }
            registry.rebind(context.getComponentName(), remoteContext);
        } catch (RemoteException e) {
            throw new JBIException(e);
        }
        logger.info("Remote component context bound as " + context.getComponentName() + " on port " + port);
    }

    /**
     * Unbind the remote ComponentContext from the RMI registry.
     * 
     * @throws JBIException Exception relative to JBI
     */
    public void stop() throws JBIException {
        try {
            registry.unbind(context.getComponentName());
        } catch (RemoteException e) {
            throw new JBIException(e);
        } catch (NotBoundException e) {
            throw new JBIException(e);
        }
    }

    /**
     * Unexport the remote ComponentContext and its delivery channel.
     * 
     * @throws JBIException Exception relative to JBI
     */
    public void shutDown() throws JBIException {
        try {
            UnicastRemoteObject.unexportObject(remoteContext.getDeliveryChannel(), true);
            UnicastRemoteObject.unexportObject(remoteContext, true);
        } catch (RemoteException e) {
            throw new JBIException(e);
        }
    }

    /**
     * No extension MBean.
     * 
     * @return null
     */
    public ObjectName getExtensionMBeanName() {
        return null;
    }

    /**
     * The component is its own life cycle.
     * 
     * @return This component
     */
    public ComponentLifeCycle getLifeCycle() {
        return this;
    }

    /**
     * Describe an endpoint that a client activated with an interface name: a WSDL 1.1 description that holds one port type, named with the
     * interface name, from which the container learns the interface of the endpoint.
     * 
     * @param endpoint Endpoint
     * @return The description, or null for an endpoint activated without interface name
     */
    public Document getServiceDescription(ServiceEndpoint endpoint) {
        Document description = null;
        QName interfaceName = interfaces.get(Arrays.<Object> asList(endpoint.getServiceName(), endpoint.getEndpointName()));
        if (interfaceName != null) {
            try {
                description = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            } catch (ParserConfigurationException e) {
                throw new IllegalStateException(e);
            }
            Element definitions = description.createElementNS(WSDL_NAMESPACE, "definitions");
            definitions.setAttributeNS(null, "targetNamespace", interfaceName.getNamespaceURI());
            Element portType = description.createElementNS(WSDL_NAMESPACE, "portType");
            portType.setAttributeNS(null, "name", interfaceName.getLocalPart());
            definitions.appendChild(portType);
            description.appendChild(definitions);
        }
        return description;
    }

    /**
     * No service unit manager.
     * 
     * @return null
     */
    public ServiceUnitManager getServiceUnitManager() {
        return null;
    }

    /**
     * Exchanges with any consumer are accepted.
     * 
     * @param endpoint Endpoint
     * @param exchange Message exchange
     * @return true
     */
    public boolean isExchangeWithConsumerOkay(ServiceEndpoint endpoint, MessageExchange exchange) {
        return true;
    }

    /**
     * Exchanges with any provider are accepted.
     * 
     * @param endpoint Endpoint
     * @param exchange Message exchange
     * @return true
     */
    public boolean isExchangeWithProviderOkay(ServiceEndpoint endpoint, MessageExchange exchange) {
        return true;
    }

    /**
     * No endpoint reference resolution of its own.
     * 
     * @param epr Endpoint reference
     * @return null
     */
    public ServiceEndpoint resolveEndpointReference(DocumentFragment epr) {
        return null;
    }
}
