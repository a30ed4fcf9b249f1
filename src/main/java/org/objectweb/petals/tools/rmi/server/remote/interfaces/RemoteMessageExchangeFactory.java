package org.objectweb.petals.tools.rmi.server.remote.interfaces;

import java.net.URI;
import java.rmi.Remote;
import java.rmi.RemoteException;

import javax.jbi.messaging.MessageExchange;
import javax.jbi.messaging.MessagingException;
import javax.xml.namespace.QName;

/*
 * RemoteMessageExchangeFactory - Remote view of a MessageExchangeFactory.
 */
public interface RemoteMessageExchangeFactory extends Remote {

    /**
     * Create a message exchange for a service and an operation. See MessageExchangeFactory for explanation.
     * 
     * @param serviceName Service name
     * @param operationName Operation name
     * @return A new message exchange
     * @throws MessagingException Exception relative to MessageExchange
     * @throws RemoteException Exception relative to RMI
     */
    MessageExchange createExchange(QName serviceName, QName operationName) throws MessagingException, RemoteException;

    /**
     * Create a message exchange for a pattern. See MessageExchangeFactory for explanation.
     * 
     * @param pattern Message exchange pattern
     * @return A new message exchange
     * @throws MessagingException Exception relative to MessageExchange
     * @throws RemoteException Exception relative to RMI
     */
    MessageExchange createExchange(URI pattern) throws MessagingException, RemoteException;

    /**
     * Create an InOnly message exchange.
     * 
     * @return A new message exchange
     * @throws MessagingException Exception relative to MessageExchange
     * @throws RemoteException Exception relative to RMI
     */
    MessageExchange createInOnlyExchange() throws MessagingException, RemoteException;

    /**
     * Create an InOptionalOut message exchange.
     * 
     * @return A new message exchange
     * @throws MessagingException Exception relative to MessageExchange
     * @throws RemoteException Exception relative to RMI
     */
    MessageExchange createInOptionalOutExchange() throws MessagingException, RemoteException;

    /**
     * Create an InOut message exchange.
     * 
     * @return A new message exchange
     * @throws MessagingException Exception relative to MessageExchange
     * @throws RemoteException Exception relative to RMI
     */
    MessageExchange createInOutExchange() throws MessagingException, RemoteException;

    /**
     * Create a RobustInOnly message exchange.
     * 
     * @return A new message exchange
     * @throws MessagingException Exception relative to MessageExchange
     * @throws RemoteException Exception relative to RMI
     */
    MessageExchange createRobustInOnlyExchange() throws MessagingException, RemoteException;
}
