package org.objectweb.petals.tools.rmi.server.remote.implementations;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Map;
import java.util.logging.Logger;

import javax.jbi.component.ComponentContext;
import javax.jbi.messaging.DeliveryChannel;
import javax.jbi.messaging.ExchangeStatus;
import javax.jbi.messaging.MessageExchange;
import javax.jbi.messaging.MessageExchangeFactory;
import javax.jbi.messaging.MessagingException;
import javax.jbi.servicedesc.ServiceEndpoint;
import javax.xml.namespace.QName;

import org.objectweb.petals.tools.rmi.server.remote.interfaces.RemoteDeliveryChannel;
import org.objectweb.petals.tools.rmi.server.remote.interfaces.RemoteMessageExchangeFactory;
import org.objectweb.petals.tools.rmi.server.util.Convert;

/*
 * RemoteDeliveryChannelImpl - Remote wrapper around a real DeliveryChannel.
 */
public class RemoteDeliveryChannelImpl extends UnicastRemoteObject implements RemoteDeliveryChannel {

    /** Serial Version UID. */
    private static final long serialVersionUID = -864958310638895099L;

    /** Message of the exception thrown when the concrete exchange is unknown. */
    private static final String INTERNAL_ERROR_MSG = "This message exchange is not present in the HashMap\n"
            + "Either the message exchange has been created by another message exchange factory\n"
            + "or the message exchange is terminated (It has already been deleted of the HashMap)";

    /**
     * Real delivery Channel.
     */
    private DeliveryChannel deliveryChannel;

    /**
     * Real ComponentContext.
     */
    private ComponentContext componentContext;

    /**
     * Map in which we store the messages that have not reached a final Status Link between the id of the message and the MessageExchange.
     */
    private Map<String, MessageExchange> messages;

    /** The {@link Logger} used for this class. */
    private Logger logger;

    /**
     * To create a new RemoteDeliveryChannelImpl. Stores the real DeliveryChannel, the component context, the map of exchanges and the logger.
     * 
     * @param dl DeliveryChannel to use for this class
     * @param c Component context
     * @param msgs Map of already present message exchanges
     * @param log Logger used for this class
     * @throws RemoteException Exception relative to RMI
     */
    public RemoteDeliveryChannelImpl(DeliveryChannel dl, ComponentContext c, Map<String, MessageExchange> msgs, Logger log)
            throws RemoteException {
        this.deliveryChannel = dl;
        // The map is held by reference, not copied, so callers holding it see every put and remove
        // made here.
        this.messages = msgs;
        this.logger = log;
        this.componentContext = c;
    }

    /**
     * Accept method Call the Accept method from the real delivery channel We tests and storage the new message exchange if necessary We tests and
     * remove the old message exchange if necessary.
     * 
     * @return A message exchange to be handled.
     * @throws MessagingException Exception relative to MessageExchange
     * @throws RemoteException Exception relative to RMI
     */
    public MessageExchange accept() throws MessagingException, RemoteException {
        MessageExchange fake = null;
        MessageExchange concrete = null;

        try {
            concrete = deliveryChannel.accept();
        } catch (MessagingException e) {
            // Failures are rethrown in the form given by Convert before they cross RMI.
            throw Convert.convertMessagingException(e);
        }

        // A null from the channel is passed back to the client as is, with nothing stored or
        // logged.
        if (concrete != null) {
            // We will use the fake MessageExchange in the client
            fake = Convert.convertConcreteMessageExchangeToFakeMessageExchange(concrete, concrete.getPattern());
            // Storing comes before the status check below, which can remove the entry again.
            checkAndStorageMessageExchange(fake, concrete);
            // The stored entry is dropped again at once if the fake is not ACTIVE. This stops the
            // map keeping an exchange that arrives already finished, such as a DONE reply to an
            // earlier send.
            getConcreteMessageOrRemoveIfNotActive(fake);

            logger.finest("Return the Accept() method, exchange Id : " + fake.getExchangeId());
        }

        return fake;
    }

    /**
     * Accept method with time out See Accept for explanation.
     * 
     * @param timeoutMS Time out in ms
     * @return A message Exchange to be handled
     * @throws MessagingException Exception relative to MessageExchange
     * @throws RemoteException Exception relative to RMI
     */
    public MessageExchange accept(long timeoutMS) throws MessagingException, RemoteException {

        MessageExchange fake = null;
        MessageExchange concrete = null;

        try {
            // Same handling as accept(), only the wait is bounded by timeoutMS.
            concrete = deliveryChannel.accept(timeoutMS);
        } catch (MessagingException e) {
            throw Convert.convertMessagingException(e);
        }

        if (concrete != null) {
            // Same conversion, storage and removal order as accept().
            fake = Convert.convertConcreteMessageExchangeToFakeMessageExchange(concrete, concrete.getPattern());
            checkAndStorageMessageExchange(fake, concrete);
            getConcreteMessageOrRemoveIfNotActive(fake);

            logger.finest("Return the Accept(timeoutMS) method, exchange Id : " + fake.getExchangeId());
        }

        return fake;
    }

    /**
     * Close the RemoteDeliveryChannel Not implemented.
     */
    public void close() throws MessagingException, RemoteException {
        throw new java.lang.NoSuchMethodError("Not implemented.");
    }

    /**
     * Create a MessageExchangeFactory See MessageExchangeFactory for explanation.
     * 
     * @return A RemoteMessageExchangeFactory
     * @throws RemoteException Exception relative to RMI
     * @see MessageExchangeFactory
     */
    public RemoteMessageExchangeFactory createExchangeFactory() throws RemoteException {
        // Every factory receives this channel's map, so this channel and its factories work on the
        // same entries.
        MessageExchangeFactory mef = deliveryChannel.createExchangeFactory();
        return new RemoteMessageExchangeFactoryImpl(messages, mef);
    }

    /**
     * Create a MessageExchangeFactory See MessageExchangeFactory for explanation.
     * 
     * @param interfaceName Interface Name used by the factory
     * @return A RemoteMessageExchangeFactory
     * @throws RemoteException Exteption relative to RMI
     * @see MessageExchangeFactory
     */
    public RemoteMessageExchangeFactory createExchangeFactory(QName interfaceName) throws RemoteException {
        MessageExchangeFactory mef = deliveryChannel.createExchangeFactory(interfaceName);
        return new RemoteMessageExchangeFactoryImpl(messages, mef);
    }

    /**
     * Create a MessageExchangeFactory See MessageExchangeFactory for explanation.
     * 
     * @param endpoint Service endpoint used by the factory
     * @return A RemoteMessageExchangeFactory
     * @throws RemoteException Exception relative to RMI
     * @see MessageExchangeFactory
     */
    public RemoteMessageExchangeFactory createExchangeFactory(ServiceEndpoint endpoint) throws RemoteException {
        MessageExchangeFactory mef = deliveryChannel.createExchangeFactory(endpoint);
        return new RemoteMessageExchangeFactoryImpl(messages, mef);
    }

    /**
     * Create a MessageExchangeFactory See MessageExchangeFactory for explanation.
     * 
     * @param serviceName Service name
     * @return A RemoteMessageExchangeFactory
     * @throws RemoteException Exception relative to RMI
     * @see MessageExchangeFactory
     */
    public RemoteMessageExchangeFactory createExchangeFactoryForService(QName serviceName) throws RemoteException {
        MessageExchangeFactory mef = deliveryChannel.createExchangeFactoryForService(serviceName);
        return new RemoteMessageExchangeFactoryImpl(messages, mef);
    }

    /**
     * Send method Call the real send method We tests and storage the new message exchange if necessary We tests and remove the old message exchange
     * if necessary.
     * 
     * @param exchange Message exchange to send
     * @throws MessagingException Exception relative to Messaging Exception
     * @throws RemoteException Exception relative to RMI
     */
    public void send(MessageExchange exchange) throws MessagingException, RemoteException {

        if (exchange == null) {
            throw new MessagingException("send: The MessageExchange is null");
        }

        // Only the serializable client-side exchange can be mapped back to a concrete one. Any
        // other type is rejected before any lookup or map change.
        if (exchange instanceof org.objectweb.petals.tools.rmi.common.serializable.MessageExchange) {

            // Get the concrete exchange
            MessageExchange concrete = getConcreteMessageOrRemoveIfNotActive(exchange);
            // Null means this ID was never stored or was removed as final. If the fake is not
            // ACTIVE, the lookup above has just removed the entry, yet still returns it, so a DONE
            // or ERROR status is sent once and not tracked after.
            if (concrete == null) {
                throw new MessagingException(INTERNAL_ERROR_MSG);
            }

            // Actualize the concrete exchange from the fake
            Convert.setFakeValueMEToConcreteValueME(componentContext,
                    (org.objectweb.petals.tools.rmi.common.serializable.MessageExchange) exchange, concrete);

            // The client's changes are copied into the concrete exchange above, before it is
            // handed to the container.
            try {
                deliveryChannel.send(concrete);
            } catch (MessagingException e) {
                // A failed send ends tracking of the exchange. A later send with the same ID fails
                // with INTERNAL_ERROR_MSG.
                messages.remove(exchange.getExchangeId()); // Cleaning the
                                                           // Hashmap
                throw Convert.convertMessagingException(e);
            } catch (RuntimeException e) {
                // Clean the Map AND let the exception continue.
                messages.remove(exchange.getExchangeId());
                // Runtime failures get the same map cleanup but reach the caller unchanged.
                throw e;
            }

            // To update the concrete message in the HashMap
            getConcreteMessageOrRemoveIfNotActive(exchange);
            logger.finest("Return the send() method, exchange Id : " + exchange.getExchangeId());
        } else {
            // Nothing is stored or removed for an exchange of another type.
            throw new MessagingException("send: Invalid object");
        }
    }

    /**
     * Send Synchronous the message to send It works like the send method See send for explanation.
     * 
     * @param exchange Message exchange used
     * @return The Message exchange with the reponses
     * @throws MessagingException Exception relative to the MessageException
     * @throws RemoteException Exception relative to RMI
     */
    public MessageExchange sendSync(MessageExchange exchange) throws MessagingException, RemoteException {

        // A null exchange is refused before the map is touched.
        if (exchange == null) {
            throw new MessagingException("sendSync: The MessageExchange is null");
        }

        if (exchange instanceof org.objectweb.petals.tools.rmi.common.serializable.MessageExchange) {
            MessageExchange result = null;

            // Get the concrete exchange
            MessageExchange concrete = getConcreteMessageOrRemoveIfNotActive(exchange);
            if (concrete == null) {
                throw new MessagingException(INTERNAL_ERROR_MSG);
            }

            // Actualize the concrete exchange from the fake
            Convert.setFakeValueMEToConcreteValueME(componentContext,
                    (org.objectweb.petals.tools.rmi.common.serializable.MessageExchange) exchange, concrete);

            try {

                // True means the exchange came back with a response, which is then copied into the
                // fake.
                boolean res = deliveryChannel.sendSync(concrete);

                if (res) {
                    // Actualize the fake exchange from the concrete ME
                    Convert.setConcreteValueMEToFakeValueME(componentContext, concrete,
                            (org.objectweb.petals.tools.rmi.common.serializable.MessageExchange) exchange);
                    // The same fake that was passed in is returned, updated in place. Over RMI the
                    // client receives a serialized copy of it.
                    result = exchange;
                } else {
                    // No response, so the client gets null and the entry is removed.
                    result = null;
                    // Not answered: the container has ended the exchange, so it is no more held
                    messages.remove(exchange.getExchangeId());
                }
            } catch (MessagingException e) {
                // As in send, a failed sendSync stops tracking this exchange.
                messages.remove(exchange.getExchangeId()); // Cleaning the
                                                           // Hashmap
                throw Convert.convertMessagingException(e);
            } catch (RuntimeException e) {
                // Clean the Map AND let the exception continue.
                messages.remove(exchange.getExchangeId());
                throw e;
            }

            // After a response the fake carries the concrete status, so a final reply removes the
            // entry here. When sendSync returned false the entry is already gone and this finds
            // nothing.
            getConcreteMessageOrRemoveIfNotActive(exchange);
            logger.finest("Return the sendSync() method, exchange Id : " + exchange.getExchangeId());

            return result;

        } else {
            throw new MessagingException("sendSync: Invalid object");
        }
    }

    /**
     * Send Synchronous the message to send It works like the send method See send for explanation Contrary to SendSync, we have a time out here.
     * 
     * @param exchange MessageExchange
     * @param timeoutMS Time out in ms
     * @return A MessageExchange with all the informations
     * @throws MessagingException Exception relative to the Messaging
     * @throws RemoteException Exception relative to RMI
     */
    public MessageExchange sendSync(MessageExchange exchange, long timeoutMS) throws MessagingException, RemoteException {

        if (exchange == null) {
            throw new MessagingException("sendSync with timeout: The MessageExchange is null");
        }

        if (exchange instanceof org.objectweb.petals.tools.rmi.common.serializable.MessageExchange) {
            MessageExchange result = null;

            // Get the concrete exchange
            MessageExchange concrete = getConcreteMessageOrRemoveIfNotActive(exchange);
            // Same lookup rules as in send. A non-ACTIVE fake has its entry removed here.
            if (concrete == null) {
                throw new MessagingException(INTERNAL_ERROR_MSG);
            }

            // Actualize the concrete exchange from the fake
            Convert.setFakeValueMEToConcreteValueME(componentContext,
                    (org.objectweb.petals.tools.rmi.common.serializable.MessageExchange) exchange, concrete);

            try {
                // As in sendSync without a timeout. Under JBI a false result also covers the
                // timeout expiring.
                boolean res = deliveryChannel.sendSync(concrete, timeoutMS);

                if (res) {
                    // Actualize the fake exchange from the concrete ME
                    Convert.setConcreteValueMEToFakeValueME(componentContext, concrete,
                            (org.objectweb.petals.tools.rmi.common.serializable.MessageExchange) exchange);
                    result = exchange;
                } else {
                    result = null;
                    // Not answered: the container has ended the exchange, so it is no more held
                    messages.remove(exchange.getExchangeId());
                }
            } catch (MessagingException e) {
                // Removal on failure also covers a failure while waiting within the timeout.
                messages.remove(exchange.getExchangeId()); // Cleaning the
                                                           // Hashmap
                throw Convert.convertMessagingException(e);
            } catch (RuntimeException e) {
                // Clean the Map AND let the exception continue.
                messages.remove(exchange.getExchangeId());
                throw e;
            }

            // To update the concrete message in the HashMap
            getConcreteMessageOrRemoveIfNotActive(exchange);
            logger.finest("Return the sendSync(timeoutMS) method, exchange Id : " + exchange.getExchangeId());

            return result;
        } else {
            throw new MessagingException("sendSync with timeout: Invalid object");
        }
    }

    /**
     * Store the concrete exchange under the ID of the fake exchange if the concrete exchange is active.
     * 
     * @param fake Interoperable MessageExchange
     * @param concrete The real MessageExchange
     */
    private void checkAndStorageMessageExchange(MessageExchange fake, MessageExchange concrete) {

        // Only ACTIVE exchanges are stored, so one accepted already finished never enters the map.
        // A put with an existing ID replaces the older concrete exchange.
        if (concrete.getStatus() == ExchangeStatus.ACTIVE) { // New messageId
            // Store it
            messages.put(fake.getExchangeId(), concrete);
        }
    }

    /**
     * We test if the message exchange has reached a final status. If yes, we remove it from the HashMap. If no, we do nothing We will return the
     * concrete message exchange.
     * 
     * @param fake Interoperable MessageExchange
     * @return The real MessageExchange
     */
    private MessageExchange getConcreteMessageOrRemoveIfNotActive(MessageExchange fake) {
        MessageExchange concrete = null;

        // The status is read from the fake, not from the stored concrete exchange. Callers must
        // therefore refresh the fake first if the container may have changed the status.
        if (fake.getStatus() != ExchangeStatus.ACTIVE) {
            // Remove it
            concrete = messages.remove(fake.getExchangeId());
        } else {
            // Do not remove it but simply set "concrete"
            concrete = messages.get(fake.getExchangeId());
        }

        // Null when no entry exists under the fake's ID.
        return concrete;
    }
}
