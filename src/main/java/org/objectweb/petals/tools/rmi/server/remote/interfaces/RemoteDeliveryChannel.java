package org.objectweb.petals.tools.rmi.server.remote.interfaces;

import java.rmi.Remote;
import java.rmi.RemoteException;

import javax.jbi.messaging.MessageExchange;
import javax.jbi.messaging.MessagingException;
import javax.jbi.servicedesc.ServiceEndpoint;
import javax.xml.namespace.QName;

/*
 * RemoteDeliveryChannel - Remote view of a DeliveryChannel.
 */
public interface RemoteDeliveryChannel extends Remote {

    /**
     * Accept a message exchange from the real delivery channel. See DeliveryChannel for explanation.
     * 
     * @return A message exchange to be handled.
     * @throws MessagingException Exception relative to MessageExchange
     * @throws RemoteException Exception relative to RMI
     */
    MessageExchange accept() throws MessagingException, RemoteException;

    /**
     * Accept a message exchange from the real delivery channel, with a time out. See DeliveryChannel for explanation.
     * 
     * @param timeoutMS Time out in ms
     * @return A message Exchange to be handled
     * @throws MessagingException Exception relative to MessageExchange
     * @throws RemoteException Exception relative to RMI
     */
    MessageExchange accept(long timeoutMS) throws MessagingException, RemoteException;

    /**
     * Close the RemoteDeliveryChannel.
     * 
     * @throws MessagingException Exception relative to MessageExchange
     * @throws RemoteException Exception relative to RMI
     */
    void close() throws MessagingException, RemoteException;

    /**
     * Create a MessageExchangeFactory See MessageExchangeFactory for explanation.
     * 
     * @return A RemoteMessageExchangeFactory
     * @throws RemoteException Exception relative to RMI
     */
    RemoteMessageExchangeFactory createExchangeFactory() throws RemoteException;

    /**
     * Create a MessageExchangeFactory See MessageExchangeFactory for explanation.
     * 
     * @param interfaceName Interface Name used by the factory
     * @return A RemoteMessageExchangeFactory
     * @throws RemoteException Exception relative to RMI
     */
    RemoteMessageExchangeFactory createExchangeFactory(QName interfaceName) throws RemoteException;

    /**
     * Create a MessageExchangeFactory See MessageExchangeFactory for explanation.
     * 
     * @param endpoint Service endpoint used by the factory
     * @return A RemoteMessageExchangeFactory
     * @throws RemoteException Exception relative to RMI
     */
    RemoteMessageExchangeFactory createExchangeFactory(ServiceEndpoint endpoint) throws RemoteException;

    /**
     * Create a MessageExchangeFactory See MessageExchangeFactory for explanation.
     * 
     * @param serviceName Service name
     * @return A RemoteMessageExchangeFactory
     * @throws RemoteException Exception relative to RMI
     */
    RemoteMessageExchangeFactory createExchangeFactoryForService(QName serviceName) throws RemoteException;

    /**
     * Send a message exchange through the real delivery channel.
     * 
     * @param exchange Message exchange to send
     * @throws MessagingException Exception relative to MessageExchange
     * @throws RemoteException Exception relative to RMI
     */
    void send(MessageExchange exchange) throws MessagingException, RemoteException;

    /**
     * Send synchronously a message exchange through the real delivery channel.
     * 
     * @param exchange Message exchange to send
     * @return The Message exchange with the responses
     * @throws MessagingException Exception relative to MessageExchange
     * @throws RemoteException Exception relative to RMI
     */
    MessageExchange sendSync(MessageExchange exchange) throws MessagingException, RemoteException;

    /**
     * Send synchronously a message exchange through the real delivery channel, with a time out.
     * 
     * @param exchange Message exchange to send
     * @param timeoutMS Time out in ms
     * @return The Message exchange with the responses
     * @throws MessagingException Exception relative to MessageExchange
     * @throws RemoteException Exception relative to RMI
     */
    MessageExchange sendSync(MessageExchange exchange, long timeoutMS) throws MessagingException, RemoteException;
}
