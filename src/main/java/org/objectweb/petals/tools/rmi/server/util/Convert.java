package org.objectweb.petals.tools.rmi.server.util;

import java.io.Serializable;
import java.net.URI;

import javax.jbi.component.ComponentContext;
import javax.jbi.messaging.Fault;
import javax.jbi.messaging.MessageExchange;
import javax.jbi.messaging.MessageExchange.Role;
import javax.jbi.messaging.MessagingException;
import javax.jbi.messaging.NormalizedMessage;
import javax.jbi.servicedesc.ServiceEndpoint;

/*
 * Convert - Copies between the concrete exchanges of the container and the serializable exchanges of the remote clients.
 */
public final class Convert {

    /** Names of the messages that an exchange carries. */
    private static final String[] MESSAGE_NAMES = {"in", "out"};

    /**
     * Utility class.
     */
    private Convert() {
    }

    /**
     * Create the serializable copy of a concrete exchange, which the remote client handles.
     * 
     * @param concrete The real MessageExchange
     * @param pattern Pattern of the exchange
     * @return The serializable MessageExchange
     * @throws MessagingException Exception relative to the reading of the messages
     */
    public static org.objectweb.petals.tools.rmi.common.serializable.MessageExchange convertConcreteMessageExchangeToFakeMessageExchange(
            MessageExchange concrete, URI pattern) throws MessagingException {
        org.objectweb.petals.tools.rmi.common.serializable.MessageExchange fake = new org.objectweb.petals.tools.rmi.common.serializable.MessageExchange(
                concrete.getExchangeId(), pattern, concrete.getRole());
        fake.setService(concrete.getService());
        fake.setInterfaceName(concrete.getInterfaceName());
        fake.setOperation(concrete.getOperation());
        fake.setEndpoint(convertServiceEndpoint(concrete.getEndpoint()));
        setConcreteValueMEToFakeValueME(null, concrete, fake);
        return fake;
    }

    /**
     * Put what the remote client set on its exchange onto the concrete exchange, before the concrete exchange is sent. Only what changed, and
     * what the concrete exchange may still take, is set.
     * 
     * @param componentContext Component context, to resolve the endpoint
     * @param fake The serializable MessageExchange
     * @param concrete The real MessageExchange
     * @throws MessagingException Exception relative to MessageExchange
     */
    public static void setFakeValueMEToConcreteValueME(ComponentContext componentContext,
            org.objectweb.petals.tools.rmi.common.serializable.MessageExchange fake, MessageExchange concrete) throws MessagingException {
        if (concrete.getRole() == Role.CONSUMER && concrete.getMessage("in") == null) {
            // New exchange: it is not sent yet, so its addressing can be set
            concrete.setService(fake.getService());
            concrete.setInterfaceName(fake.getInterfaceName());
            concrete.setOperation(fake.getOperation());
            ServiceEndpoint endpoint = fake.getEndpoint();
            if (endpoint != null) {
                endpoint = componentContext.getEndpoint(endpoint.getServiceName(), endpoint.getEndpointName());
            }
            concrete.setEndpoint(endpoint);
        }
        copyMessages(fake, concrete);
        if (fake.getError() != null && concrete.getError() == null) {
            concrete.setError(fake.getError());
        }
        for (Object name : fake.getPropertyNames()) {
            Object value = fake.getProperty((String) name);
            if (value != null && !value.equals(concrete.getProperty((String) name))) {
                concrete.setProperty((String) name, value);
            }
        }
        if (!fake.getStatus().equals(concrete.getStatus())) {
            concrete.setStatus(fake.getStatus());
        }
    }

    /**
     * Put the answer held by the concrete exchange (status, messages, fault, error, properties) onto the serializable exchange of the remote
     * client.
     * 
     * @param componentContext Component context
     * @param concrete The real MessageExchange
     * @param fake The serializable MessageExchange
     * @throws MessagingException Exception relative to the reading of the messages
     */
    public static void setConcreteValueMEToFakeValueME(ComponentContext componentContext, MessageExchange concrete,
            org.objectweb.petals.tools.rmi.common.serializable.MessageExchange fake) throws MessagingException {
        fake.setStatus(concrete.getStatus());
        copyMessages(concrete, fake);
        if (concrete.getError() != null) {
            fake.setError(concrete.getError());
        }
        for (Object name : concrete.getPropertyNames()) {
            Object value = concrete.getProperty((String) name);
            if (value instanceof Serializable) {
                fake.setProperty((String) name, value);
            }
        }
    }

    /**
     * Create a MessagingException with the same message, that can be sent over RMI.
     * 
     * @param e The exception thrown by the container
     * @return A new MessagingException
     */
    public static MessagingException convertMessagingException(MessagingException e) {
        return new MessagingException(e.getMessage());
    }

    /**
     * Create the serializable copy of an endpoint of the container.
     * 
     * @param endpoint Endpoint of the container, or null
     * @return The serializable ServiceEndpoint, or null
     */
    public static org.objectweb.petals.tools.rmi.common.serializable.ServiceEndpoint convertServiceEndpoint(ServiceEndpoint endpoint) {
        org.objectweb.petals.tools.rmi.common.serializable.ServiceEndpoint result = null;
        if (endpoint != null) {
            result = new org.objectweb.petals.tools.rmi.common.serializable.ServiceEndpoint(endpoint.getServiceName(),
                    endpoint.getEndpointName(), endpoint.getInterfaces(), endpoint.getAsReference(null));
        }
        return result;
    }

    /**
     * Copy the messages and the fault that an exchange holds and the other does not hold yet. The copies are created by the exchange that
     * receives them.
     * 
     * @param from Exchange to read
     * @param to Exchange to write
     * @throws MessagingException Exception relative to MessageExchange
     */
    private static void copyMessages(MessageExchange from, MessageExchange to) throws MessagingException {
        for (String name : MESSAGE_NAMES) {
            if (from.getMessage(name) != null && to.getMessage(name) == null) {
                NormalizedMessage message = to.createMessage();
                copyMessage(from.getMessage(name), message);
                to.setMessage(message, name);
            }
        }
        if (from.getFault() != null && to.getFault() == null) {
            Fault fault = to.createFault();
            copyMessage(from.getFault(), fault);
            to.setFault(fault);
        }
    }

    /**
     * Copy the content and the serializable properties of a message. Reading the content may use up a stream, so the message read gets back a
     * content that can be read again.
     * 
     * @param from Message to read
     * @param to Message to write
     * @throws MessagingException Exception relative to the content
     */
    private static void copyMessage(NormalizedMessage from, NormalizedMessage to) throws MessagingException {
        to.setContent(from.getContent());
        from.setContent(to.getContent());
        for (Object name : from.getPropertyNames()) {
            Object value = from.getProperty((String) name);
            if (value instanceof Serializable) {
                to.setProperty((String) name, value);
            }
        }
    }
}
