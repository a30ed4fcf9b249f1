package org.objectweb.petals.tools.rmi.common.serializable;

import java.io.Serializable;

import javax.xml.namespace.QName;

import org.w3c.dom.DocumentFragment;

/*
 * ServiceEndpoint - Serializable copy of a ServiceEndpoint, used by the remote clients.
 */
public class ServiceEndpoint implements javax.jbi.servicedesc.ServiceEndpoint, Serializable {

    /** Serial Version UID. */
    private static final long serialVersionUID = 7466330471862307187L;

    /** Service name. */
    private QName serviceName;

    /** Endpoint name. */
    private String endpointName;

    /** Interfaces implemented by the endpoint. */
    private QName[] interfaces;

    /** Endpoint reference of the endpoint in the container. */
    private DocumentFragment reference;

    /**
     * To create a new ServiceEndpoint.
     * 
     * @param service Service name
     * @param name Endpoint name
     * @param itfs Interfaces implemented by the endpoint
     * @param epr Endpoint reference of the endpoint, or null
     */
    public ServiceEndpoint(QName service, String name, QName[] itfs, DocumentFragment epr) {
        this.serviceName = service;
        this.endpointName = name;
        this.interfaces = itfs;
        this.reference = epr;
    }

    /**
     * Get the endpoint reference of the endpoint in the container.
     * 
     * @param operationName Operation name, not used
     * @return The endpoint reference, or null
     */
    public DocumentFragment getAsReference(QName operationName) {
        return reference;
    }

    /**
     * Get the endpoint name.
     * 
     * @return The endpoint name
     */
    public String getEndpointName() {
        return endpointName;
    }

    /**
     * Get the interfaces implemented by the endpoint.
     * 
     * @return The interface names
     */
    public QName[] getInterfaces() {
        return interfaces;
    }

    /**
     * Get the service name.
     * 
     * @return The service name
     */
    public QName getServiceName() {
        return serviceName;
    }
}
