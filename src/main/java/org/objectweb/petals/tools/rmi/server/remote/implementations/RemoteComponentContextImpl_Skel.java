/*
 * Dispatches incoming RMI calls on the server side to a RemoteComponentContextImpl. The RMI
 * runtime hands dispatch a call plus either an operation number or a method hash, and dispatch
 * resolves that to one of twenty operations. It then reads the arguments from the call's input
 * stream, invokes the matching method on the target object and writes any return value to the
 * result stream. Every branch keeps the same order: read arguments, release the input stream,
 * invoke the method, then open the result stream. The operations table and the switch share one
 * numbering, so entry n of the table describes case n of dispatch.
 */
package org.objectweb.petals.tools.rmi.server.remote.implementations;

import java.io.IOException;
import java.io.ObjectInput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

/**
 * Skeleton, Operation and RemoteCall are deprecated in java.rmi.server, and this annotation
 * silences the deprecation warnings their use would otherwise raise throughout the class.
 */
@SuppressWarnings("all")
public final class RemoteComponentContextImpl_Skel implements Skeleton {
    /**
     * Compared against the hash argument only when the caller sends a non-negative operation
     * number; a caller using that scheme must send exactly this value, or dispatch rejects the
     * call before any argument is read.
     */
    private static final long interfaceHash = 8909675003874855217L;

    /**
     * Entry order is the operation numbering: position 0 is activateEndpoint and case 0 of
     * dispatch, position 19 is resolveEndpointReference and case 19. Inserting or reordering an
     * entry without renumbering both the switch and the hash chain in dispatch would route calls
     * to the wrong method. Methods that return arrays are written with [] after the parameter
     * list, as in getEndpoints(QName)[].
     */
    private static final Operation[] operations = new Operation[]{new Operation("javax.jbi.servicedesc.ServiceEndpoint activateEndpoint(javax.xml.namespace.QName, javax.xml.namespace.QName, java.lang.String)"), new Operation("void deactivateEndpoint(javax.jbi.servicedesc.ServiceEndpoint)"), new Operation("void deregisterExternalEndpoint(javax.jbi.servicedesc.ServiceEndpoint)"), new Operation("java.lang.String getComponentName()"), new Operation("org.objectweb.petals.tools.rmi.server.remote.interfaces.RemoteDeliveryChannel getDeliveryChannel()"), new Operation("javax.jbi.servicedesc.ServiceEndpoint getEndpoint(javax.xml.namespace.QName, java.lang.String)"), new Operation("org.w3c.dom.Document getEndpointDescriptor(javax.jbi.servicedesc.ServiceEndpoint)"), new Operation("javax.jbi.servicedesc.ServiceEndpoint getEndpoints(javax.xml.namespace.QName)[]"), new Operation("javax.jbi.servicedesc.ServiceEndpoint getEndpointsForService(javax.xml.namespace.QName)[]"), new Operation("javax.jbi.servicedesc.ServiceEndpoint getExternalEndpoints(javax.xml.namespace.QName)[]"), new Operation("javax.jbi.servicedesc.ServiceEndpoint getExternalEndpointsForService(javax.xml.namespace.QName)[]"), new Operation("java.lang.String getInstallRoot()"), new Operation("java.util.logging.Logger getLogger(java.lang.String, java.lang.String)"), new Operation("javax.jbi.management.MBeanNames getMBeanNames()"), new Operation("javax.management.MBeanServer getMBeanServer()"), new Operation("javax.naming.InitialContext getNamingContext()"), new Operation("java.lang.Object getTransactionManager()"), new Operation("java.lang.String getWorkspaceRoot()"), new Operation("void registerExternalEndpoint(javax.jbi.servicedesc.ServiceEndpoint)"), new Operation("javax.jbi.servicedesc.ServiceEndpoint resolveEndpointReference(org.w3c.dom.DocumentFragment)")};

    @Override
    public Operation[] getOperations() {
        // Returns a fresh copy of the array, so a caller that writes into it cannot change the
        // shared static table; the Operation elements themselves are shared, not copied.
        return operations.clone();
    }

    /**
     * Entry point the RMI runtime calls for each remote invocation. opnum is reassigned when it
     * arrives negative, which is why that parameter is not final. An exception thrown by the
     * target method is not caught here and leaves dispatch before the result stream is opened.
     */
    @Override
    public void dispatch(final Remote obj, final RemoteCall call, int opnum, final long hash) throws Exception {
        // A negative operation number means the caller identifies the method by its hash
        if (opnum < 0) {
            // Each known method hash maps to that method's position in operations; for example, a
            // negative opnum with hash 9039724349541819269L becomes opnum 0 and is routed to
            // activateEndpoint. The branch order does not affect the outcome because every value
            // is distinct.
            if (hash == 9039724349541819269L) {
                opnum = 0;
            } else if (hash == -1340502758452640684L) {
                opnum = 1;
            } else if (hash == 596238312611781828L) {
                opnum = 2;
            } else if (hash == 7715020532328102193L) {
                opnum = 3;
            } else if (hash == 6232697627462388328L) {
                opnum = 4;
            } else if (hash == 8045192814546524834L) {
                opnum = 5;
            } else if (hash == -6758670545953018704L) {
                opnum = 6;
            } else if (hash == 3079063130431929047L) {
                opnum = 7;
            } else if (hash == 4827541242656592892L) {
                opnum = 8;
            } else if (hash == 7318332238181076990L) {
                opnum = 9;
            } else if (hash == -6271354811240355801L) {
                opnum = 10;
            } else if (hash == -537046412630538077L) {
                opnum = 11;
            } else if (hash == 8442629712179495211L) {
                opnum = 12;
            } else if (hash == 2073532124225715635L) {
                opnum = 13;
            } else if (hash == -4701641842209464763L) {
                opnum = 14;
            } else if (hash == -2976470500030660631L) {
                opnum = 15;
            } else if (hash == 1111412476781526172L) {
                opnum = 16;
            } else if (hash == 6012026295589676135L) {
                opnum = 17;
            } else if (hash == 1071750335724283263L) {
                opnum = 18;
            } else if (hash == -7392645827370934695L) {
                opnum = 19;
            } else {
                // An unknown hash matches no method of this interface, so the call fails before
                // the target object is cast or invoked.
                throw new UnmarshalException("invalid method hash");
            }
        } else if (hash != interfaceHash) {
            // With a non-negative opnum the number is used directly as an index, so the interface
            // hash is the only check that the caller was built against the same method list; a
            // mismatch aborts before any argument is read.
            throw new SkeletonMismatchException("interface hash mismatch");
        }
        // The cast throws ClassCastException if this skeleton is paired with any other Remote
        // implementation; every case below calls through this reference.
        final RemoteComponentContextImpl server = (RemoteComponentContextImpl) obj;
        // Each case handles one operation and ends with break, so exactly one target method runs
        // per dispatch.
        switch (opnum) {
            case 0: {
                javax.xml.namespace.QName _arg1;
                javax.xml.namespace.QName _arg2;
                java.lang.String _arg3;
                try {
                    // Arguments must be read in the same count and order the caller wrote them:
                    // two QNames, then a String, matching activateEndpoint's parameter order. A
                    // null written by the caller is read back as null and passed on unchanged.
                    final ObjectInput in = call.getInputStream();
                    _arg1 = (javax.xml.namespace.QName) in.readObject();
                    _arg2 = (javax.xml.namespace.QName) in.readObject();
                    _arg3 = (java.lang.String) in.readObject();
                } catch (final IOException e) {
                    // Both kinds of read failure become UnmarshalException with the original
                    // exception kept as the cause, so the caller can tell a broken stream from a
                    // missing class.
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (final ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    // Releasing in finally frees the input stream whether or not reading
                    // succeeded; it has to happen before the result stream is requested, which is
                    // why it precedes the server call.
                    call.releaseInputStream();
                }
                // Runs only after every argument has been read; an exception from activateEndpoint
                // skips the result stream entirely.
                final javax.jbi.servicedesc.ServiceEndpoint $result = server.activateEndpoint(_arg1, _arg2, _arg3);
                try {
                    // getResultStream(true) marks the outcome as a normal return and writes the
                    // reply header, after which the endpoint is serialized; if the object cannot
                    // be serialized, the write fails with IOException.
                    call.getResultStream(true).writeObject($result);
                } catch (final IOException e) {
                    // A failure here happens after activateEndpoint has already run, so its
                    // effects stand even though the caller sees a MarshalException.
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            case 1: {
                javax.jbi.servicedesc.ServiceEndpoint _arg1;
                try {
                    // deactivateEndpoint takes a single endpoint, read with one readObject call;
                    // if the next object is not a ServiceEndpoint, the cast throws
                    // ClassCastException, which is not among the caught types and so leaves
                    // dispatch as is.
                    _arg1 = (javax.jbi.servicedesc.ServiceEndpoint) call.getInputStream().readObject();
                } catch (final IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (final ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // No result is kept because deactivateEndpoint is void.
                server.deactivateEndpoint(_arg1);
                try {
                    // With nothing to write, opening the result stream still writes the
                    // normal-return header the caller waits for; dropping this line would leave
                    // the caller without a success reply.
                    call.getResultStream(true);
                } catch (final IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            case 2: {
                javax.jbi.servicedesc.ServiceEndpoint _arg1;
                try {
                    _arg1 = (javax.jbi.servicedesc.ServiceEndpoint) call.getInputStream().readObject();
                } catch (final IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (final ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // Same single-endpoint, void pattern as case 1; only the target method differs.
                server.deregisterExternalEndpoint(_arg1);
                try {
                    call.getResultStream(true);
                } catch (final IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            case 3: {
                // getComponentName takes no arguments, so nothing is read, but the input stream is
                // still released before the result stream is requested.
                call.releaseInputStream();
                final java.lang.String $result = server.getComponentName();
                try {
                    // If the name is null, writeObject sends a null reference and the caller
                    // receives null rather than an error.
                    call.getResultStream(true).writeObject($result);
                } catch (final IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            case 4: {
                call.releaseInputStream();
                // If the returned channel is an exported remote object, RMI marshalling writes its
                // stub, so the caller gets a remote reference instead of a copy.
                final org.objectweb.petals.tools.rmi.server.remote.interfaces.RemoteDeliveryChannel $result = server.getDeliveryChannel();
                try {
                    call.getResultStream(true).writeObject($result);
                } catch (final IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            case 5: {
                javax.xml.namespace.QName _arg1;
                java.lang.String _arg2;
                try {
                    // A QName, then a String, read in the order getEndpoint declares them; both
                    // are read inside the try so a short stream is reported as UnmarshalException.
                    final ObjectInput in = call.getInputStream();
                    _arg1 = (javax.xml.namespace.QName) in.readObject();
                    _arg2 = (java.lang.String) in.readObject();
                } catch (final IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (final ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // If getEndpoint returns null, it is written below as a plain null reference.
                final javax.jbi.servicedesc.ServiceEndpoint $result = server.getEndpoint(_arg1, _arg2);
                try {
                    call.getResultStream(true).writeObject($result);
                } catch (final IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            case 6: {
                javax.jbi.servicedesc.ServiceEndpoint _arg1;
                try {
                    _arg1 = (javax.jbi.servicedesc.ServiceEndpoint) call.getInputStream().readObject();
                } catch (final IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (final ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // The descriptor is written as a DOM Document through writeObject, so the reply
                // succeeds only if the concrete object the server returns can be serialized.
                final org.w3c.dom.Document $result = server.getEndpointDescriptor(_arg1);
                try {
                    call.getResultStream(true).writeObject($result);
                } catch (final IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            case 7: {
                javax.xml.namespace.QName _arg1;
                try {
                    _arg1 = (javax.xml.namespace.QName) call.getInputStream().readObject();
                } catch (final IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (final ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // The whole array is written as a single object; a null array and an empty array
                // each reach the caller unchanged, so the two stay distinguishable.
                final javax.jbi.servicedesc.ServiceEndpoint[] $result = server.getEndpoints(_arg1);
                try {
                    call.getResultStream(true).writeObject($result);
                } catch (final IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            case 8: {
                javax.xml.namespace.QName _arg1;
                try {
                    _arg1 = (javax.xml.namespace.QName) call.getInputStream().readObject();
                } catch (final IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (final ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // Same QName-in, endpoint-array-out shape as case 7, bound to
                // getEndpointsForService.
                final javax.jbi.servicedesc.ServiceEndpoint[] $result = server.getEndpointsForService(_arg1);
                try {
                    call.getResultStream(true).writeObject($result);
                } catch (final IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            case 9: {
                javax.xml.namespace.QName _arg1;
                try {
                    _arg1 = (javax.xml.namespace.QName) call.getInputStream().readObject();
                } catch (final IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (final ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // Same shape as case 7, bound to getExternalEndpoints.
                final javax.jbi.servicedesc.ServiceEndpoint[] $result = server.getExternalEndpoints(_arg1);
                try {
                    call.getResultStream(true).writeObject($result);
                } catch (final IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            case 10: {
                javax.xml.namespace.QName _arg1;
                try {
                    _arg1 = (javax.xml.namespace.QName) call.getInputStream().readObject();
                } catch (final IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (final ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // Same shape as case 7, bound to getExternalEndpointsForService.
                final javax.jbi.servicedesc.ServiceEndpoint[] $result = server.getExternalEndpointsForService(_arg1);
                try {
                    call.getResultStream(true).writeObject($result);
                } catch (final IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            case 11: {
                // No-argument String getter; the returned string is the entire reply.
                call.releaseInputStream();
                final java.lang.String $result = server.getInstallRoot();
                try {
                    call.getResultStream(true).writeObject($result);
                } catch (final IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            case 12: {
                java.lang.String _arg1;
                java.lang.String _arg2;
                try {
                    // Two Strings read in the order getLogger declares them; because both have the
                    // same type, swapping these reads would pass each value in the other's
                    // position without raising any error.
                    final ObjectInput in = call.getInputStream();
                    _arg1 = (java.lang.String) in.readObject();
                    _arg2 = (java.lang.String) in.readObject();
                } catch (final IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (final ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                final java.util.logging.Logger $result = server.getLogger(_arg1, _arg2);
                try {
                    call.getResultStream(true).writeObject($result);
                } catch (final IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            case 13: {
                // Cases 13 through 17 share this no-argument getter shape and differ only in the
                // method called and the declared result type.
                call.releaseInputStream();
                final javax.jbi.management.MBeanNames $result = server.getMBeanNames();
                try {
                    call.getResultStream(true).writeObject($result);
                } catch (final IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            case 14: {
                call.releaseInputStream();
                final javax.management.MBeanServer $result = server.getMBeanServer();
                try {
                    call.getResultStream(true).writeObject($result);
                } catch (final IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            case 15: {
                call.releaseInputStream();
                final javax.naming.InitialContext $result = server.getNamingContext();
                try {
                    call.getResultStream(true).writeObject($result);
                } catch (final IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            case 16: {
                call.releaseInputStream();
                // The transaction manager is declared as Object, so whatever object the server
                // returns is written with no narrower type check.
                final java.lang.Object $result = server.getTransactionManager();
                try {
                    call.getResultStream(true).writeObject($result);
                } catch (final IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            case 17: {
                call.releaseInputStream();
                final java.lang.String $result = server.getWorkspaceRoot();
                try {
                    call.getResultStream(true).writeObject($result);
                } catch (final IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            case 18: {
                javax.jbi.servicedesc.ServiceEndpoint _arg1;
                try {
                    // Mirrors case 2 with registerExternalEndpoint: one endpoint in, and nothing
                    // out but the normal-return header.
                    _arg1 = (javax.jbi.servicedesc.ServiceEndpoint) call.getInputStream().readObject();
                } catch (final IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (final ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                server.registerExternalEndpoint(_arg1);
                try {
                    call.getResultStream(true);
                } catch (final IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            case 19: {
                org.w3c.dom.DocumentFragment _arg1;
                try {
                    // The endpoint reference arrives as a DOM DocumentFragment read from the
                    // stream and goes to resolveEndpointReference unchanged; a null is forwarded
                    // as null.
                    _arg1 = (org.w3c.dom.DocumentFragment) call.getInputStream().readObject();
                } catch (final IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (final ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                final javax.jbi.servicedesc.ServiceEndpoint $result = server.resolveEndpointReference(_arg1);
                try {
                    call.getResultStream(true).writeObject($result);
                } catch (final IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            default:
                // Reached only when a non-negative opnum passed the interface-hash check but lies
                // outside 0 to 19, since every hash branch assigns a value in that range.
                throw new UnmarshalException("invalid method number");
        }
    }
}
