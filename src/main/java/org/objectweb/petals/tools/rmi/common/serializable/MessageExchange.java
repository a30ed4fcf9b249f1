package org.objectweb.petals.tools.rmi.common.serializable;

import java.io.Serializable;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.jbi.messaging.ExchangeStatus;
import javax.jbi.messaging.MessagingException;
import javax.xml.namespace.QName;

/*
 * MessageExchange - Serializable copy of a MessageExchange, the exchange that the remote clients handle.
 * The server keeps the concrete exchange under the same id.
 */
public class MessageExchange implements javax.jbi.messaging.MessageExchange, Serializable {

    /** Serial Version UID. */
    private static final long serialVersionUID = -2390346214795651021L;

    /** Id of the exchange, the one of the concrete exchange. */
    private String exchangeId;

    /** Pattern of the exchange. */
    private URI pattern;

    /** Status of the exchange (ExchangeStatus is not serializable). */
    private String status = ExchangeStatus.ACTIVE.toString();

    /** True if the exchange is seen by its provider (Role is not serializable). */
    private boolean provider;

    /** Service name. */
    private QName service;

    /** Interface name. */
    private QName interfaceName;

    /** Operation name. */
    private QName operation;

    /** Endpoint. */
    private javax.jbi.servicedesc.ServiceEndpoint endpoint;

    /** Properties of the exchange. */
    private Map<String, Object> properties = new HashMap<String, Object>();

    /** Named messages of the exchange ("in", "out"). */
    private Map<String, javax.jbi.messaging.NormalizedMessage> messages = new HashMap<String, javax.jbi.messaging.NormalizedMessage>();

    /** Fault of the exchange. */
    private javax.jbi.messaging.Fault fault;

    /** Error of the exchange. */
    private Exception error;

    /**
     * To create a new MessageExchange.
     * 
     * @param id Id of the concrete exchange
     * @param mep Pattern of the exchange
     * @param role Role of the component in the exchange
     */
    public MessageExchange(String id, URI mep, Role role) {
        this.exchangeId = id;
        this.pattern = mep;
        this.provider = role == Role.PROVIDER;
    }

    /**
     * Create a serializable fault.
     * 
     * @return A new Fault
     */
    public javax.jbi.messaging.Fault createFault() {
        return new Fault();
    }

    /**
     * Create a serializable message.
     * 
     * @return A new NormalizedMessage
     */
    public javax.jbi.messaging.NormalizedMessage createMessage() {
        return new NormalizedMessage();
    }

    /**
     * Get the endpoint.
     * 
     * @return The endpoint
     */
    public javax.jbi.servicedesc.ServiceEndpoint getEndpoint() {
        return endpoint;
    }

    /**
     * Get the error.
     * 
     * @return The error
     */
    public Exception getError() {
        return error;
    }

    /**
     * Get the exchange id.
     * 
     * @return The exchange id
     */
    public String getExchangeId() {
        return exchangeId;
    }

    /**
     * Get the fault.
     * 
     * @return The fault
     */
    public javax.jbi.messaging.Fault getFault() {
        return fault;
    }

    /**
     * Get the interface name.
     * 
     * @return The interface name
     */
    public QName getInterfaceName() {
        return interfaceName;
    }

    /**
     * Get a named message.
     * 
     * @param name Name of the message ("in", "out")
     * @return The message, or null
     */
    public javax.jbi.messaging.NormalizedMessage getMessage(String name) {
        return messages.get(name);
    }

    /**
     * Get the operation name.
     * 
     * @return The operation name
     */
    public QName getOperation() {
        return operation;
    }

    /**
     * Get the pattern.
     * 
     * @return The pattern
     */
    public URI getPattern() {
        return pattern;
    }

    /**
     * Get a property.
     * 
     * @param name Property name
     * @return The property value, or null
     */
    public Object getProperty(String name) {
        return properties.get(name);
    }

    /**
     * Get the names of the properties.
     * 
     * @return The property names
     */
    @SuppressWarnings("rawtypes")
    public Set getPropertyNames() {
        return properties.keySet();
    }

    /**
     * Get the role of the component in the exchange.
     * 
     * @return The role
     */
    public Role getRole() {
        return provider ? Role.PROVIDER : Role.CONSUMER;
    }

    /**
     * Get the service name.
     * 
     * @return The service name
     */
    public QName getService() {
        return service;
    }

    /**
     * Get the status.
     * 
     * @return The status
     */
    public ExchangeStatus getStatus() {
        return ExchangeStatus.valueOf(status);
    }

    /**
     * Tell if the exchange is transacted.
     * 
     * @return True if the exchange carries a transaction
     */
    public boolean isTransacted() {
        return properties.get(JTA_TRANSACTION_PROPERTY_NAME) != null;
    }

    /**
     * Set the endpoint.
     * 
     * @param se The endpoint
     */
    public void setEndpoint(javax.jbi.servicedesc.ServiceEndpoint se) {
        this.endpoint = se;
    }

    /**
     * Set the error, which sets the status to ERROR.
     * 
     * @param e The error
     */
    public void setError(Exception e) {
        this.error = e;
        this.status = ExchangeStatus.ERROR.toString();
    }

    /**
     * Set the fault.
     * 
     * @param f The fault
     */
    public void setFault(javax.jbi.messaging.Fault f) {
        this.fault = f;
    }

    /**
     * Set the interface name.
     * 
     * @param name The interface name
     */
    public void setInterfaceName(QName name) {
        this.interfaceName = name;
    }

    /**
     * Set a named message.
     * 
     * @param message The message
     * @param name Name of the message ("in", "out")
     */
    public void setMessage(javax.jbi.messaging.NormalizedMessage message, String name) {
        messages.put(name, message);
    }

    /**
     * Set the operation name.
     * 
     * @param name The operation name
     */
    public void setOperation(QName name) {
        this.operation = name;
    }

    /**
     * Set a property.
     * 
     * @param name Property name
     * @param value Property value, serializable
     */
    public void setProperty(String name, Object value) {
        properties.put(name, value);
    }

    /**
     * Set the service name.
     * 
     * @param name The service name
     */
    public void setService(QName name) {
        this.service = name;
    }

    /**
     * Set the status.
     * 
     * @param exchangeStatus The status
     * @throws MessagingException Never, declared by MessageExchange
     */
    public void setStatus(ExchangeStatus exchangeStatus) throws MessagingException {
        this.status = exchangeStatus.toString();
    }
}
