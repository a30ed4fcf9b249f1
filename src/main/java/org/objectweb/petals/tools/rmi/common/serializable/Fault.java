package org.objectweb.petals.tools.rmi.common.serializable;

/*
 * Fault - Serializable copy of a Fault, used by the remote clients.
 */
public class Fault extends NormalizedMessage implements javax.jbi.messaging.Fault {

    /** Serial Version UID. */
    private static final long serialVersionUID = -6184227624153474392L;
}
