package org.objectweb.petals.tools.rmi.server.remote.implementations;

import java.net.URI;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Map;

import javax.jbi.messaging.MessageExchange;
import javax.jbi.messaging.MessageExchangeFactory;
import javax.jbi.messaging.MessagingException;
import javax.xml.namespace.QName;

import org.objectweb.petals.tools.rmi.server.remote.interfaces.RemoteMessageExchangeFactory;
import org.objectweb.petals.tools.rmi.server.util.Convert;

/*
 * RemoteMessageExchangeFactoryImpl - Remote wrapper around a real MessageExchangeFactory.
 */
public class RemoteMessageExchangeFactoryImpl extends UnicastRemoteObject implements RemoteMessageExchangeFactory {

    /** Serial Version UID. */
    private static final long serialVersionUID = 5284135771418870153L;

    /**
     * Map in which we store the messages that have not reached a final Status Link between the id of the message and the MessageExchange.
     */
    private Map<String, MessageExchange> messages;

    /**
     * Real MessageExchangeFactory.
     */
    private MessageExchangeFactory messageExchangeFactory;

    /**
     * To create a new RemoteMessageExchangeFactoryImpl. Stores the map of exchanges and the real MessageExchangeFactory.
     * 
     * @param msgs Map of already present message exchanges, shared with the RemoteDeliveryChannelImpl
     * @param mef MessageExchangeFactory to use for this class
     * @throws RemoteException Exception relative to RMI
     */
    public RemoteMessageExchangeFactoryImpl(Map<String, MessageExchange> msgs, MessageExchangeFactory mef) throws RemoteException {
        this.messages = msgs;
        this.messageExchangeFactory = mef;
    }

    /**
     * Create a message exchange for a service and an operation. See MessageExchangeFactory for explanation.
     * 
     * @param serviceName Service name
     * @param operationName Operation name
     * @return The serializable copy of the new message exchange
     * @throws MessagingException Exception relative to MessageExchange
     * @throws RemoteException Exception relative to RMI
     */
    public MessageExchange createExchange(QName serviceName, QName operationName) throws MessagingException, RemoteException {
        return storeAndConvert(messageExchangeFactory.createExchange(serviceName, operationName));
    }

    /**
     * Create a message exchange for a pattern. See MessageExchangeFactory for explanation.
     * 
     * @param pattern Message exchange pattern
     * @return The serializable copy of the new message exchange
     * @throws MessagingException Exception relative to MessageExchange
     * @throws RemoteException Exception relative to RMI
     */
    public MessageExchange createExchange(URI pattern) throws MessagingException, RemoteException {
        return storeAndConvert(messageExchangeFactory.createExchange(pattern));
    }

    /**
     * Create an InOnly message exchange.
     * 
     * @return The serializable copy of the new message exchange
     * @throws MessagingException Exception relative to MessageExchange
     * @throws RemoteException Exception relative to RMI
     */
    public MessageExchange createInOnlyExchange() throws MessagingException, RemoteException {
        return storeAndConvert(messageExchangeFactory.createInOnlyExchange());
    }

    /**
     * Create an InOptionalOut message exchange.
     * 
     * @return The serializable copy of the new message exchange
     * @throws MessagingException Exception relative to MessageExchange
     * @throws RemoteException Exception relative to RMI
     */
    public MessageExchange createInOptionalOutExchange() throws MessagingException, RemoteException {
        return storeAndConvert(messageExchangeFactory.createInOptionalOutExchange());
    }

    /**
     * Create an InOut message exchange.
     * 
     * @return The serializable copy of the new message exchange
     * @throws MessagingException Exception relative to MessageExchange
     * @throws RemoteException Exception relative to RMI
     */
    public MessageExchange createInOutExchange() throws MessagingException, RemoteException {
        return storeAndConvert(messageExchangeFactory.createInOutExchange());
    }

    /**
     * Create a RobustInOnly message exchange.
     * 
     * @return The serializable copy of the new message exchange
     * @throws MessagingException Exception relative to MessageExchange
     * @throws RemoteException Exception relative to RMI
     */
    public MessageExchange createRobustInOnlyExchange() throws MessagingException, RemoteException {
        return storeAndConvert(messageExchangeFactory.createRobustInOnlyExchange());
    }

    /**
     * Store the concrete exchange under its id, so that the delivery channel finds it, and return its serializable copy.
     * 
     * @param concrete The real MessageExchange
     * @return The serializable MessageExchange
     * @throws MessagingException Exception relative to MessageExchange
     */
    private MessageExchange storeAndConvert(MessageExchange concrete) throws MessagingException {
        messages.put(concrete.getExchangeId(), concrete);
        return Convert.convertConcreteMessageExchangeToFakeMessageExchange(concrete, concrete.getPattern());
    }
}
