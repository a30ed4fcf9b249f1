/*
 * Receives remote calls on the server side of an RMI link and routes each one to a
 * RemoteDeliveryChannelImpl. dispatch works out which of ten operations is wanted, reads that
 * operation's arguments from the call's input stream, runs the matching server method and writes
 * any result back. An operation is chosen in one of two ways: a negative opnum plus a per-method
 * hash, or a non-negative opnum plus the shared interface hash. The operations table lists the
 * same ten signatures in the order of the switch cases, so each index and its case number must
 * stay aligned. getOperations hands out copies of that table.
 */
package org.objectweb.petals.tools.rmi.server.remote.implementations;

import javax.jbi.messaging.MessageExchange;

import org.objectweb.petals.tools.rmi.server.remote.interfaces.RemoteMessageExchangeFactory;

public final class RemoteDeliveryChannelImpl_Skel implements java.rmi.server.Skeleton {
    /**
     * Order matters here. Entry i describes the method run by case i in dispatch; for example,
     * index 7 is send(MessageExchange) and case 7 calls server.send.
     */
    private static final java.rmi.server.Operation[] operations = new java.rmi.server.Operation[] {
            new java.rmi.server.Operation("javax.jbi.messaging.MessageExchange accept()"),
            new java.rmi.server.Operation("javax.jbi.messaging.MessageExchange accept(long)"), new java.rmi.server.Operation("void close()"),
            new java.rmi.server.Operation(
                    "org.objectweb.petals.tools.rmi.server.remote.interfaces.RemoteMessageExchangeFactory createExchangeFactory()"),
            new java.rmi.server.Operation("org.objectweb.petals.tools.rmi.server.remote.interfaces.RemoteMessageExchangeFactory createExchangeFactory(javax.jbi.servicedesc.ServiceEndpoint)"),
            new java.rmi.server.Operation("org.objectweb.petals.tools.rmi.server.remote.interfaces.RemoteMessageExchangeFactory createExchangeFactory(javax.xml.namespace.QName)"),
            new java.rmi.server.Operation("org.objectweb.petals.tools.rmi.server.remote.interfaces.RemoteMessageExchangeFactory createExchangeFactoryForService(javax.xml.namespace.QName)"),
            new java.rmi.server.Operation("void send(javax.jbi.messaging.MessageExchange)"),
            new java.rmi.server.Operation("javax.jbi.messaging.MessageExchange sendSync(javax.jbi.messaging.MessageExchange)"),
            new java.rmi.server.Operation("javax.jbi.messaging.MessageExchange sendSync(javax.jbi.messaging.MessageExchange, long)") };

    /**
     * Compared only when the caller passes a non-negative opnum. Callers on the negative-opnum
     * hash path never have this value checked.
     */
    private static final long interfaceHash = 4658134323110469641L;

    /**
     * Server-method exceptions pass out unchanged, because the invocations sit outside the try
     * blocks. Only stream failures are wrapped: UnmarshalException while reading arguments,
     * MarshalException while writing results.
     */
    public void dispatch(java.rmi.Remote obj, java.rmi.server.RemoteCall call, int opnum, long hash) throws Exception {
        // A negative opnum means the caller names the method by its hash alone. The chain below
        // turns that hash into a case number; for example, a hash equal to the sixth compared
        // value yields opnum 5, which runs createExchangeFactory(QName).
        if (opnum < 0) {
            if (hash == -3056607461882192405L) {
                opnum = 0;
            } else if (hash == 4366840806349877512L) {
                opnum = 1;
            } else if (hash == -4742752445160157748L) {
                opnum = 2;
            } else if (hash == -8347578020619261776L) {
                opnum = 3;
            } else if (hash == -5485529386326058096L) {
                opnum = 4;
            } else if (hash == -6090592150552292841L) {
                opnum = 5;
            } else if (hash == 5664048123026289196L) {
                opnum = 6;
            } else if (hash == 8844765896261709071L) {
                opnum = 7;
            } else if (hash == 3463843604745933564L) {
                opnum = 8;
            } else if (hash == -8923396978915266111L) {
                opnum = 9;
            } else {
                // An unknown hash is rejected before the target is cast or any argument is read.
                throw new java.rmi.UnmarshalException("invalid method hash");
            }
        } else {
            // With an explicit opnum, the whole interface must match. Any other hash means the
            // caller's method numbering may not line up with this table, so nothing is dispatched.
            if (hash != interfaceHash)
                throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");
        }

        // Throws ClassCastException if obj is any other Remote implementation; every case below
        // calls methods of RemoteDeliveryChannelImpl.
        RemoteDeliveryChannelImpl server = (RemoteDeliveryChannelImpl) obj;
        switch (opnum) {
            case 0: {
                // With no arguments to read, the stream is released at once. Every case keeps this
                // order: all arguments are read and the input stream released before the server
                // method runs.
                call.releaseInputStream();
                MessageExchange $result = server.accept();
                try {
                    // Passing true marks a normal return, and the result object follows that
                    // header on the same stream.
                    java.io.ObjectOutput out = call.getResultStream(true);
                    out.writeObject($result);
                } catch (java.io.IOException e) {
                    throw new java.rmi.MarshalException("error marshalling return", e);
                }
                break;
            }
            case 1: {
                // Set to 0 only to satisfy definite assignment. If readLong fails, the catch
                // throws, so this 0 never reaches accept.
                long $param_long_1 = 0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    $param_long_1 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    // Runs whether or not the read succeeded, so the input stream is released on
                    // both the normal path and the error path.
                    call.releaseInputStream();
                }
                MessageExchange $result = server.accept($param_long_1);
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    out.writeObject($result);
                } catch (java.io.IOException e) {
                    throw new java.rmi.MarshalException("error marshalling return", e);
                }
                break;
            }
            case 2: {
                call.releaseInputStream();
                server.close();
                try {
                    // close returns void, but the normal-return header must still be written so
                    // the caller sees the call complete. No value follows it.
                    call.getResultStream(true);
                } catch (java.io.IOException e) {
                    throw new java.rmi.MarshalException("error marshalling return", e);
                }
                break;
            }
            case 3: {
                call.releaseInputStream();
                RemoteMessageExchangeFactory $result = server.createExchangeFactory();
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    out.writeObject($result);
                } catch (java.io.IOException e) {
                    throw new java.rmi.MarshalException("error marshalling return", e);
                }
                break;
            }
            case 4: {
                javax.jbi.servicedesc.ServiceEndpoint $param_ServiceEndpoint_1 = null;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    // readObject may yield null, which is passed straight on. A
                    // ClassNotFoundException arises when the serialized endpoint's class cannot be
                    // loaded on this side.
                    $param_ServiceEndpoint_1 = (javax.jbi.servicedesc.ServiceEndpoint) in.readObject();
                } catch (java.io.IOException e) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
                } catch (java.lang.ClassNotFoundException e) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }

                // Cases 4 and 5 both call a method named createExchangeFactory. Java picks the
                // overload from the variable's static type: ServiceEndpoint here and QName in case
                // 5.
                RemoteMessageExchangeFactory $result = server.createExchangeFactory($param_ServiceEndpoint_1);
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    out.writeObject($result);
                } catch (java.io.IOException e) {
                    throw new java.rmi.MarshalException("error marshalling return", e);
                }
                break;
            }
            case 5: {
                javax.xml.namespace.QName $param_QName_1 = null;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    $param_QName_1 = (javax.xml.namespace.QName) in.readObject();
                } catch (java.io.IOException e) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
                } catch (java.lang.ClassNotFoundException e) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }

                RemoteMessageExchangeFactory $result = server.createExchangeFactory($param_QName_1);
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    out.writeObject($result);
                } catch (java.io.IOException e) {
                    throw new java.rmi.MarshalException("error marshalling return", e);
                }
                break;
            }
            case 6: {
                javax.xml.namespace.QName $param_QName_1 = null;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    $param_QName_1 = (javax.xml.namespace.QName) in.readObject();
                } catch (java.io.IOException e) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
                } catch (java.lang.ClassNotFoundException e) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }

                // Reads its argument exactly as case 5 does but calls a differently named server
                // method. The two are told apart only by their opnum or hash.
                RemoteMessageExchangeFactory $result = server.createExchangeFactoryForService($param_QName_1);
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    out.writeObject($result);
                } catch (java.io.IOException e) {
                    throw new java.rmi.MarshalException("error marshalling return", e);
                }
                break;
            }
            case 7: {
                MessageExchange $param_MessageExchange_1 = null;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    $param_MessageExchange_1 = (MessageExchange) in.readObject();
                } catch (java.io.IOException e) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
                } catch (java.lang.ClassNotFoundException e) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // No value is written back for send, only the normal-return header below.
                server.send($param_MessageExchange_1);
                try {
                    call.getResultStream(true);
                } catch (java.io.IOException e) {
                    throw new java.rmi.MarshalException("error marshalling return", e);
                }
                break;
            }
            case 8: {
                MessageExchange $param_MessageExchange_1 = null;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    $param_MessageExchange_1 = (MessageExchange) in.readObject();
                } catch (java.io.IOException e) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
                } catch (java.lang.ClassNotFoundException e) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // If writing the returned exchange fails with an IOException, the caller gets a
                // MarshalException even though sendSync has already run on this side.
                MessageExchange $result = server.sendSync($param_MessageExchange_1);
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    out.writeObject($result);
                } catch (java.io.IOException e) {
                    throw new java.rmi.MarshalException("error marshalling return", e);
                }
                break;
            }
            case 9: {
                MessageExchange $param_MessageExchange_1 = null;
                long $param_long_2 = 0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    // Arguments are read in the order the caller wrote them: the exchange first,
                    // then the long. Swapping these two reads would misread the stream.
                    $param_MessageExchange_1 = (MessageExchange) in.readObject();
                    $param_long_2 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
                } catch (java.lang.ClassNotFoundException e) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }

                // The timeout read above is passed through unchanged; its meaning is left entirely
                // to the server's sendSync.
                MessageExchange $result = server.sendSync($param_MessageExchange_1, $param_long_2);
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    out.writeObject($result);
                } catch (java.io.IOException e) {
                    throw new java.rmi.MarshalException("error marshalling return", e);
                }
                break;
            }
            default:
                // Reached for a non-negative opnum above 9 that came with the correct interface
                // hash, for example opnum 10.
                throw new java.rmi.UnmarshalException("invalid method number");
        }
    }

    @Override
    public java.rmi.server.Operation[] getOperations() {
        // Returns a new array on each call, so callers cannot reorder or replace entries in the
        // shared table, whose order must match the case numbers in dispatch.
        return operations.clone();
    }
}
