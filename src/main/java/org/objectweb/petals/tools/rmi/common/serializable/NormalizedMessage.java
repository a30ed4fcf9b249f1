package org.objectweb.petals.tools.rmi.common.serializable;

import java.io.Reader;
import java.io.Serializable;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.activation.DataHandler;
import javax.jbi.messaging.MessagingException;
import javax.security.auth.Subject;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/*
 * NormalizedMessage - Serializable copy of a NormalizedMessage, used by the remote clients.
 * The content is kept as XML text so that it survives serialization.
 */
public class NormalizedMessage implements javax.jbi.messaging.NormalizedMessage, Serializable {

    /** Serial Version UID. */
    private static final long serialVersionUID = 3102765380257339401L;

    /** Message of the exception thrown by the attachment methods. */
    private static final String NOT_IMPLEMENTED_MSG = "Not implemented.";

    /** Content of the message, as XML text. */
    private String content;

    /** Properties of the message. */
    private Map<String, Object> properties = new HashMap<String, Object>();

    /** Security subject of the message. */
    private Subject securitySubject;

    /**
     * Attachments are not carried over RMI.
     * 
     * @param id Attachment id
     * @param dataHandler Attachment
     * @throws MessagingException Always, attachments are not implemented
     */
    public void addAttachment(String id, DataHandler dataHandler) throws MessagingException {
        throw new MessagingException(NOT_IMPLEMENTED_MSG);
    }

    /**
     * Get the content of the message.
     * 
     * @return A Source reading the XML text of the content, or null
     */
    public Source getContent() {
        Source source = null;
        if (content != null) {
            final String text = content;
            // Each reading gets a new reader, so that the source can be read more than once
            source = new StreamSource() {
                @Override
                public Reader getReader() {
                    return new StringReader(text);
                }
            };
        }
        return source;
    }

    /**
     * Attachments are not carried over RMI.
     * 
     * @param id Attachment id
     * @return null
     */
    public DataHandler getAttachment(String id) {
        return null;
    }

    /**
     * Attachments are not carried over RMI.
     * 
     * @return An empty set
     */
    @SuppressWarnings("rawtypes")
    public Set getAttachmentNames() {
        return Collections.EMPTY_SET;
    }

    /**
     * Attachments are not carried over RMI.
     * 
     * @param id Attachment id
     * @throws MessagingException Always, attachments are not implemented
     */
    public void removeAttachment(String id) throws MessagingException {
        throw new MessagingException(NOT_IMPLEMENTED_MSG);
    }

    /**
     * Set the content of the message. The source is read and kept as XML text.
     * 
     * @param source Content, any Source, or null
     * @throws MessagingException Exception relative to the reading of the source
     */
    public void setContent(Source source) throws MessagingException {
        if (source == null) {
            content = null;
        } else {
            try {
                Transformer transformer = TransformerFactory.newInstance().newTransformer();
                transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
                StringWriter writer = new StringWriter();
                transformer.transform(source, new StreamResult(writer));
                content = writer.toString();
            } catch (TransformerException e) {
                throw new MessagingException("Can not read the content of the message", e);
            }
        }
    }

    /**
     * Set a property of the message.
     * 
     * @param name Property name
     * @param value Property value, serializable
     */
    public void setProperty(String name, Object value) {
        properties.put(name, value);
    }

    /**
     * Set the security subject of the message.
     * 
     * @param subject Security subject
     */
    public void setSecuritySubject(Subject subject) {
        this.securitySubject = subject;
    }

    /**
     * Get the names of the properties of the message.
     * 
     * @return The property names
     */
    @SuppressWarnings("rawtypes")
    public Set getPropertyNames() {
        return properties.keySet();
    }

    /**
     * Get a property of the message.
     * 
     * @param name Property name
     * @return The property value, or null
     */
    public Object getProperty(String name) {
        return properties.get(name);
    }

    /**
     * Get the security subject of the message.
     * 
     * @return The security subject
     */
    public Subject getSecuritySubject() {
        return securitySubject;
    }
}
