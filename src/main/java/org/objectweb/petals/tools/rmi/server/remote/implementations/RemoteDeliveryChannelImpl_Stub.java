/*
 * Client-side RMI proxy for RemoteDeliveryChannel: each interface method becomes a remote call
 * through the RemoteRef held in super.ref, so a caller can accept, send and synchronously exchange
 * JBI message exchanges and obtain remote exchange factories. A static initializer picks one of
 * two call protocols once per class load. One is the reflective invoke, which takes a Method and a
 * per-method hash. The other is the older RemoteCall stream protocol, which names an operation by
 * its index into operations plus interfaceHash. On the stream path every call follows the same
 * order: newCall, write the arguments, invoke, read any result, then done.
 */
package org.objectweb.petals.tools.rmi.server.remote.implementations;

import java.io.IOException;
import java.io.ObjectOutput;
import java.lang.reflect.Method;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

import javax.jbi.messaging.MessageExchange;
import javax.jbi.messaging.MessagingException;
import javax.jbi.servicedesc.ServiceEndpoint;
import javax.xml.namespace.QName;

import org.objectweb.petals.tools.rmi.server.remote.interfaces.RemoteDeliveryChannel;
import org.objectweb.petals.tools.rmi.server.remote.interfaces.RemoteMessageExchangeFactory;

public final class RemoteDeliveryChannelImpl_Stub extends RemoteStub implements RemoteDeliveryChannel, Remote {
   /**
    * Operation descriptors for the stream protocol; a method's position here is the index it
    * passes to newCall, so accept() is 0 and sendSync(MessageExchange, long) is 9, and the indices
    * used below must keep matching these positions.
    */
   private static final Operation[] operations = { new Operation("javax.jbi.messaging.MessageExchange accept()"),
                                                   new Operation("javax.jbi.messaging.MessageExchange accept(long)"),
                                                   new Operation("void close()"),
                                                   new Operation("org.objectweb.petals.tools.rmi.server.remote.interfaces.RemoteMessageExchangeFactory createExchangeFactory()"),
                                                   new Operation("org.objectweb.petals.tools.rmi.server.remote.interfaces.RemoteMessageExchangeFactory createExchangeFactory(javax.jbi.servicedesc.ServiceEndpoint)"),
                                                   new Operation("org.objectweb.petals.tools.rmi.server.remote.interfaces.RemoteMessageExchangeFactory createExchangeFactory(javax.xml.namespace.QName)"),
                                                   new Operation("org.objectweb.petals.tools.rmi.server.remote.interfaces.RemoteMessageExchangeFactory createExchangeFactoryForService(javax.xml.namespace.QName)"),
                                                   new Operation("void send(javax.jbi.messaging.MessageExchange)"),
                                                   new Operation("javax.jbi.messaging.MessageExchange sendSync(javax.jbi.messaging.MessageExchange)"),
                                                   new Operation("javax.jbi.messaging.MessageExchange sendSync(javax.jbi.messaging.MessageExchange, long)") };

   /**
    * Passed with the operation index to every newCall; only the stream protocol uses it, while the
    * Method-based path sends a per-method hash instead.
    */
   private static final long interfaceHash = 4658134323110469641L;
   private static final long serialVersionUID = 2L;
   /**
    * Set once in the static block: it is true only if RemoteRef has the four-argument invoke and
    * every RemoteDeliveryChannel lookup also succeeds; when it is false the $method_ fields are
    * never read.
    */
   private static boolean useNewInvoke;
   /**
    * Reflective handles for the interface methods, used only when useNewInvoke is true; each
    * numeric suffix equals the operation's index in operations.
    */
   private static Method $method_accept_0;
   private static Method $method_accept_1;
   private static Method $method_close_2;
   private static Method $method_createExchangeFactory_3;
   private static Method $method_createExchangeFactory_4;
   private static Method $method_createExchangeFactory_5;
   private static Method $method_createExchangeFactoryForService_6;
   private static Method $method_send_7;
   private static Method $method_sendSync_8;
   private static Method $method_sendSync_9;

   // The method-based invoke protocol is used only when RemoteRef offers invoke(Remote, Method, Object[], long)
   static {
      // A NoSuchMethodException from any lookup, including one after useNewInvoke was already set
      // true, lands in the catch and leaves the class on the stream protocol.
      try {
         RemoteRef.class.getMethod("invoke", Remote.class, Method.class, Object[].class, long.class);
         useNewInvoke = true;
         $method_accept_0 = RemoteDeliveryChannel.class.getMethod("accept");
         $method_accept_1 = RemoteDeliveryChannel.class.getMethod("accept", long.class);
         $method_close_2 = RemoteDeliveryChannel.class.getMethod("close");
         $method_createExchangeFactory_3 = RemoteDeliveryChannel.class.getMethod("createExchangeFactory");
         $method_createExchangeFactory_4 = RemoteDeliveryChannel.class.getMethod("createExchangeFactory", ServiceEndpoint.class);
         $method_createExchangeFactory_5 = RemoteDeliveryChannel.class.getMethod("createExchangeFactory", QName.class);
         $method_createExchangeFactoryForService_6 = RemoteDeliveryChannel.class.getMethod("createExchangeFactoryForService", QName.class);
         $method_send_7 = RemoteDeliveryChannel.class.getMethod("send", MessageExchange.class);
         $method_sendSync_8 = RemoteDeliveryChannel.class.getMethod("sendSync", MessageExchange.class);
         $method_sendSync_9 = RemoteDeliveryChannel.class.getMethod("sendSync", MessageExchange.class, long.class);
      } catch (final NoSuchMethodException e) {
         useNewInvoke = false;
      }

   }

   /**
    * Leaves the inherited ref unset, so it must be supplied before any remote method below is
    * called.
    */
   public RemoteDeliveryChannelImpl_Stub() {
   }

   /**
    * Binds the stub to the reference that carries every call below.
    */
   public RemoteDeliveryChannelImpl_Stub(final RemoteRef remoteRef) {
      super(remoteRef);
   }

   /**
    * Takes no arguments: the Method path passes null as the argument array, and the stream path
    * writes nothing before invoke and then reads the returned MessageExchange from the call's
    * input stream.
    */
   public MessageExchange accept() throws RemoteException, MessagingException {
      try {
         if (useNewInvoke) {
            // The long constant is the hash argument of RemoteRef.invoke that identifies this
            // method; each method below has its own.
            return (MessageExchange)super.ref.invoke(this, $method_accept_0, null, -3056607461882192405L);
         }

         // Index 0 selects accept() in operations.
         RemoteCall call = super.ref.newCall(this, operations, 0, interfaceHash);
         super.ref.invoke(call);

         try {
            return (MessageExchange)call.getInputStream().readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } finally {
            // Runs whether reading the result succeeds or fails, so the call is released in both
            // cases.
            super.ref.done(call);
         }
      } catch (RuntimeException e) {
         // Runtime, messaging and remote failures pass through unchanged; these catches must stay
         // ahead of the catch of Exception, which would otherwise wrap them in
         // UnexpectedException.
         throw e;
      } catch (MessagingException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         // Any other checked exception, which accept does not declare, is wrapped in
         // UnexpectedException, itself a RemoteException, so the declared throws clause still
         // holds.
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Like accept() but carries a timeout: it is boxed into a Long for the Method path, or written
    * with writeLong after newCall at index 1 on the stream path.
    */
   public MessageExchange accept(final long timeout) throws RemoteException, MessagingException {
      try {
         if (useNewInvoke) {
            return (MessageExchange)super.ref.invoke(this, $method_accept_1, new Object[]{new Long(timeout)}, 4366840806349877512L);
         }

         RemoteCall call = super.ref.newCall(this, operations, 1, interfaceHash);
         try {
            call.getOutputStream().writeLong(timeout);
         } catch (IOException e) {
            // MarshalException is a RemoteException, so this failure is rethrown unchanged by the
            // RemoteException catch below.
            throw new MarshalException("error marshalling arguments", e);
         }

         super.ref.invoke(call);

         try {
            return (MessageExchange)call.getInputStream().readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } finally {
            super.ref.done(call);
         }
      } catch (RuntimeException e) {
         throw e;
      } catch (MessagingException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Sends no arguments and reads no result, so the stream path goes from invoke straight to done
    * without touching the input stream.
    */
   public void close() throws RemoteException, MessagingException {
      try {
         if (useNewInvoke) {
            super.ref.invoke(this, $method_close_2, null, -4742752445160157748L);
         } else {
            RemoteCall call = super.ref.newCall(this, operations, 2, interfaceHash);
            super.ref.invoke(call);
            super.ref.done(call);
         }
      } catch (RuntimeException e) {
         throw e;
      } catch (MessagingException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Returns a RemoteMessageExchangeFactory read back from the call; only RemoteException is
    * declared, so a MessagingException or other checked exception reaching the final catch is
    * wrapped in UnexpectedException.
    */
   public RemoteMessageExchangeFactory createExchangeFactory() throws RemoteException {
      try {
         if (useNewInvoke) {
            return (RemoteMessageExchangeFactory)super.ref.invoke(this, $method_createExchangeFactory_3, null, -8347578020619261776L);
         }

         // Index 3 selects the no-argument createExchangeFactory.
         RemoteCall call = super.ref.newCall(this, operations, 3, interfaceHash);
         super.ref.invoke(call);

         try {
            return (RemoteMessageExchangeFactory)call.getInputStream().readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } finally {
            super.ref.done(call);
         }
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * The endpoint is written with writeObject at index 4; a null endpoint goes out as a null
    * reference, and an endpoint that cannot be serialized raises an IOException that becomes
    * MarshalException.
    */
   public RemoteMessageExchangeFactory createExchangeFactory(final ServiceEndpoint se) throws RemoteException {
      try {
         if (useNewInvoke) {
            return (RemoteMessageExchangeFactory)super.ref.invoke(this, $method_createExchangeFactory_4, new Object[]{se}, -5485529386326058096L);
         }

         RemoteCall call = super.ref.newCall(this, operations, 4, interfaceHash);
         try {
            call.getOutputStream().writeObject(se);
         } catch (IOException e) {
            throw new MarshalException("error marshalling arguments", e);
         }

         super.ref.invoke(call);

         try {
            return (RemoteMessageExchangeFactory)call.getInputStream().readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } finally {
            super.ref.done(call);
         }
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Overload taking an interface QName; on the wire it differs from the endpoint overload only by
    * operation index 5, or by its own Method and hash.
    */
   public RemoteMessageExchangeFactory createExchangeFactory(final QName interfaceName) throws RemoteException {
      try {
         if (useNewInvoke) {
            return (RemoteMessageExchangeFactory)super.ref.invoke(this, $method_createExchangeFactory_5, new Object[]{interfaceName}, -6090592150552292841L);
         }

         RemoteCall call = super.ref.newCall(this, operations, 5, interfaceHash);
         try {
            // The QName goes out through Java serialization, so it arrives as a copy of the
            // caller's value.
            call.getOutputStream().writeObject(interfaceName);
         } catch (IOException e) {
            throw new MarshalException("error marshalling arguments", e);
         }

         super.ref.invoke(call);

         try {
            return (RemoteMessageExchangeFactory)call.getInputStream().readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } finally {
            super.ref.done(call);
         }
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Same wire shape as createExchangeFactory(QName); the two calls are told apart only by index 6
    * versus 5 and by their distinct Method and hash.
    */
   public RemoteMessageExchangeFactory createExchangeFactoryForService(final QName serviceName) throws RemoteException {
      try {
         if (useNewInvoke) {
            return (RemoteMessageExchangeFactory)super.ref.invoke(this, $method_createExchangeFactoryForService_6, new Object[]{serviceName}, 5664048123026289196L);
         }

         RemoteCall call = super.ref.newCall(this, operations, 6, interfaceHash);
         try {
            call.getOutputStream().writeObject(serviceName);
         } catch (IOException e) {
            throw new MarshalException("error marshalling arguments", e);
         }

         super.ref.invoke(call);

         try {
            return (RemoteMessageExchangeFactory)call.getInputStream().readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } finally {
            super.ref.done(call);
         }
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Writes the exchange and reads no result; on the stream path invoke is followed directly by
    * done.
    */
   public void send(final MessageExchange me) throws RemoteException, MessagingException {
      try {
         if (useNewInvoke) {
            super.ref.invoke(this, $method_send_7, new Object[]{me}, 8844765896261709071L);
         } else {
            RemoteCall call = super.ref.newCall(this, operations, 7, interfaceHash);
            try {
               // A failure serializing the exchange is reported as MarshalException before invoke
               // is reached.
               call.getOutputStream().writeObject(me);
            } catch (IOException e) {
               throw new MarshalException("error marshalling arguments", e);
            }

            super.ref.invoke(call);
            super.ref.done(call);
         }
      } catch (RuntimeException e) {
         throw e;
      } catch (MessagingException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Round trip: the exchange is serialized out at index 8, and the MessageExchange returned by
    * the remote side comes back through readObject and is cast to MessageExchange.
    */
   public MessageExchange sendSync(final MessageExchange me) throws RemoteException, MessagingException {
      try {
         if (useNewInvoke) {
            return (MessageExchange)super.ref.invoke(this, $method_sendSync_8, new Object[]{me}, 3463843604745933564L);
         }

         RemoteCall call = super.ref.newCall(this, operations, 8, interfaceHash);
         try {
            call.getOutputStream().writeObject(me);
         } catch (IOException e) {
            throw new MarshalException("error marshalling arguments", e);
         }

         super.ref.invoke(call);

         try {
            // A ClassCastException from this cast is a RuntimeException and passes through
            // unchanged.
            return (MessageExchange)call.getInputStream().readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } finally {
            super.ref.done(call);
         }
      } catch (RuntimeException e) {
         throw e;
      } catch (MessagingException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Two-argument variant at index 9; on the Method path both values travel in one Object array,
    * with the timeout boxed as a Long.
    */
   public MessageExchange sendSync(final MessageExchange me, final long timeout) throws RemoteException, MessagingException {
      try {
         if (useNewInvoke) {
            return (MessageExchange)super.ref.invoke(this, $method_sendSync_9, new Object[]{me, new Long(timeout)}, -8923396978915266111L);
         }

         RemoteCall call = super.ref.newCall(this, operations, 9, interfaceHash);
         try {
            // The stream carries no field names, so the exchange must be written before the
            // timeout, in the order the receiving side reads them.
            ObjectOutput out = call.getOutputStream();
            out.writeObject(me);
            out.writeLong(timeout);
         } catch (IOException e) {
            throw new MarshalException("error marshalling arguments", e);
         }

         super.ref.invoke(call);

         try {
            // A missing class for the returned exchange raises ClassNotFoundException, reported as
            // UnmarshalException like an I/O failure.
            return (MessageExchange)call.getInputStream().readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } finally {
            super.ref.done(call);
         }
      } catch (RuntimeException e) {
         throw e;
      } catch (MessagingException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         // Last resort for checked exceptions outside the declared RemoteException and
         // MessagingException.
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }
}
