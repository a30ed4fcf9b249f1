/*
 * Starts an embedded ServiceMix JBI container in this JVM, with two RMI components sharing one
 * free port, a plain echo component and an echo component that returns a fixed WSDL description.
 * It then drives them as a remote client would, through the context and delivery channel looked up
 * in the RMI registry. The static context and channel belong to the component named "rmi" and are
 * shared by all tests, so exchanges sent or accepted in one test go through the same server-side
 * map of held exchanges. Provider-side tests start container-side consumers on a single background
 * thread. The test thread then accepts and answers their requests over RMI.
 */
package org.objectweb.petals.tools.rmi.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringReader;
import java.io.StringWriter;
import java.net.ServerSocket;
import java.net.URI;
import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.jbi.JBIException;
import javax.jbi.component.ComponentContext;
import javax.jbi.messaging.ExchangeStatus;
import javax.jbi.messaging.Fault;
import javax.jbi.messaging.InOut;
import javax.jbi.messaging.MessageExchange;
import javax.jbi.messaging.MessageExchange.Role;
import javax.jbi.messaging.MessageExchangeFactory;
import javax.jbi.messaging.MessagingException;
import javax.jbi.messaging.NormalizedMessage;
import javax.jbi.servicedesc.ServiceEndpoint;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.servicemix.client.DefaultServiceMixClient;
import org.apache.servicemix.components.util.EchoComponent;
import org.apache.servicemix.jbi.container.ActivationSpec;
import org.apache.servicemix.jbi.container.JBIContainer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.objectweb.petals.tools.rmi.server.remote.implementations.RemoteComponentContextImpl_Stub;
import org.objectweb.petals.tools.rmi.server.remote.implementations.RemoteDeliveryChannelImpl_Stub;
import org.objectweb.petals.tools.rmi.server.remote.interfaces.RemoteComponentContext;
import org.objectweb.petals.tools.rmi.server.remote.interfaces.RemoteDeliveryChannel;
import org.objectweb.petals.tools.rmi.server.remote.interfaces.RemoteMessageExchangeFactory;
import org.w3c.dom.Document;

/*
 * RMIComponentTest - What the RMI component serves, used by a client over RMI against a ServiceMix container started in this JVM.
 */
public class RMIComponentTest {

    /**
     * Namespace of every test service, interface and operation name. It is also the
     * targetNamespace the tests expect in descriptors generated for endpoints activated in it.
     */
    private static final String NS = "urn:rmi:test";

    private static final QName ITF = new QName(NS, "itf");

    private static final QName ECHO = new QName(NS, "echo");

    private static final QName DESCRIBED = new QName(NS, "described");

    /**
     * WSDL 2004 in-out pattern. The factories' InOut exchanges report it as their pattern, and it
     * is the pattern given to the made-up "unknown" exchange.
     */
    private static final URI IN_OUT = URI.create("http://www.w3.org/2004/08/wsdl/in-out");

    /**
     * Milliseconds allowed for accept, timed sendSync and the wait on background consumers.
     */
    private static final long TIMEOUT = 10000;

    /**
     * Exact text the server returns when an exchange id is not in its map of held exchanges. The
     * tests compare it with assertEquals, so the server's wording and this constant must change
     * together.
     */
    private static final String NOT_HELD = "This message exchange is not present in the HashMap\n"
            + "Either the message exchange has been created by another message exchange factory\n"
            + "or the message exchange is terminated (It has already been deleted of the HashMap)";

    /**
     * Free port picked at startup. It is given to every RMIComponent and used to reach the
     * registry they bind in.
     */
    private static int port;

    private static JBIContainer container;

    private static Registry registry;

    private static RemoteComponentContext context;

    private static RemoteDeliveryChannel channel;

    /**
     * Single thread that runs the blocking container-side consumers of ask, so questions run one
     * at a time while the test thread answers them.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    @BeforeClass
    public static void startContainer() throws Exception {
        // Port 0 lets the OS choose a free port. The socket is closed right away so the RMI
        // components can use the number.
        ServerSocket socket = new ServerSocket(0);
        port = socket.getLocalPort();
        socket.close();
        container = new JBIContainer();
        // The container runs embedded, neither creating nor using an MBean server.
        container.setEmbedded(true);
        container.setUseMBeanServer(false);
        container.setCreateMBeanServer(false);
        container.init();
        container.start();
        // Two RMI components on the same port; each binds its context in the registry under its
        // activation name, which startBindsTheRemoteContextUnderTheComponentName checks.
        container.activateComponent(rmi("rmi"));
        container.activateComponent(rmi("rmi2"));
        ActivationSpec echo = new ActivationSpec("echo", new EchoComponent());
        echo.setService(ECHO);
        echo.setEndpoint("echo");
        container.activateComponent(echo);
        // Final because the anonymous component below captures it; its root is a WSDL 1.1
        // definitions element.
        final Document description = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        description.appendChild(description.createElementNS("http://schemas.xmlsoap.org/wsdl/", "definitions"));
        // Overrides getServiceDescription, so getEndpointDescriptor for the "described" endpoint
        // returns the document built above rather than a generated one.
        ActivationSpec described = new ActivationSpec("described", new EchoComponent() {
            @Override
            public Document getServiceDescription(ServiceEndpoint endpoint) {
                return description;
            }
        });
        described.setService(DESCRIBED);
        described.setEndpoint("described");
        container.activateComponent(described);
        // getRegistry only builds a reference; the registry is first contacted by the lookup that
        // follows.
        registry = LocateRegistry.getRegistry("127.0.0.1", port);
        context = (RemoteComponentContext) registry.lookup("rmi");
        // One remote delivery channel, obtained once and shared by every test.
        channel = context.getDeliveryChannel();
    }

    @AfterClass
    public static void stopContainer() throws Exception {
        // Interrupts any background consumer still blocked in sendSync before the container goes
        // down.
        executor.shutdownNow();
        container.shutDown();
    }

    /**
     * Each call makes a new RMIComponent on the shared port; the activation name becomes its
     * registry binding.
     */
    private static ActivationSpec rmi(String name) {
        RMIComponent component = new RMIComponent();
        component.setPort(port);
        return new ActivationSpec(name, component);
    }

    /**
     * A StringReader stream can be read only once, so every message content gets its own source.
     */
    private static StreamSource source(String xml) {
        return new StreamSource(new StringReader(xml));
    }

    /**
     * Identity transform to a string without XML declaration, so a message built from "<hello/>"
     * compares equal to "<hello/>". It reads the message content, which may use up a stream
     * source.
     */
    private static String text(NormalizedMessage message) throws Exception {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter writer = new StringWriter();
        transformer.transform(message.getContent(), new StreamResult(writer));
        return writer.toString();
    }

    private static List<String> names(ServiceEndpoint[] endpoints) {
        List<String> names = new ArrayList<String>();
        for (ServiceEndpoint endpoint : endpoints) {
            names.add(endpoint.getEndpointName());
        }
        return names;
    }

    /**
     * Sets the "in" message on the client copy. On send, the server sees a consumer exchange whose
     * concrete copy has no "in" yet, treats it as new, copies its addressing and then copies this
     * message across.
     */
    private static MessageExchange withIn(MessageExchange exchange, String xml) throws Exception {
        NormalizedMessage in = exchange.createMessage();
        in.setContent(source(xml));
        exchange.setMessage(in, "in");
        return exchange;
    }

    /**
     * Addressed by service only, with no endpoint, so the container routes it to the echo
     * component.
     */
    private static MessageExchange echoExchange(String xml) throws Exception {
        return withIn(channel.createExchangeFactoryForService(ECHO).createInOutExchange(), xml);
    }

    /**
     * Tries send, sendSync and timed sendSync in that order. Each must throw a MessagingException
     * whose message equals the given text exactly.
     */
    private static void assertMessagingError(String message, MessageExchange exchange) throws Exception {
        for (int call = 0; call < 3; call++) {
            try {
                if (call == 0) {
                    channel.send(exchange);
                } else if (call == 1) {
                    channel.sendSync(exchange);
                } else {
                    channel.sendSync(exchange, TIMEOUT);
                }
                fail("call " + call + " should fail");
            } catch (MessagingException e) {
                assertEquals(message, e.getMessage());
            }
        }
    }

    @Test
    public void startBindsTheRemoteContextUnderTheComponentName() throws Exception {
        // Both RMI components are bound, and the remote objects arrive as the _Stub proxy classes.
        assertTrue(Arrays.asList(registry.list()).containsAll(Arrays.asList("rmi", "rmi2")));
        assertTrue(context instanceof RemoteComponentContextImpl_Stub);
        assertTrue(channel instanceof RemoteDeliveryChannelImpl_Stub);
        assertEquals("rmi2", ((RemoteComponentContext) registry.lookup("rmi2")).getComponentName());
    }

    @Test
    public void stopUnbindsAndShutDownUnexports() throws Exception {
        // A component activated here and removed below shows the full lifecycle. Deactivation must
        // both unbind the name and unexport the object, so a call on the old stub raises
        // NoSuchObjectException.
        container.activateComponent(rmi("rmi3"));
        RemoteComponentContext third = (RemoteComponentContext) registry.lookup("rmi3");
        assertEquals("rmi3", third.getComponentName());
        container.deactivateComponent("rmi3");
        assertFalse(Arrays.asList(registry.list()).contains("rmi3"));
        try {
            third.getComponentName();
            fail("the remote context should be unexported");
        } catch (NoSuchObjectException e) {
            // expected
        }
    }

    @Test
    public void componentFactsAreTheContainers() throws Exception {
        // The container's own context of "rmi", used as the reference values.
        ComponentContext real = container.getComponent("rmi").getContext();
        assertEquals("rmi", context.getComponentName());
        assertEquals(real.getInstallRoot(), context.getInstallRoot());
        assertEquals(real.getWorkspaceRoot(), context.getWorkspaceRoot());
    }

    @Test
    public void ownEndpointsAreActivatedAndDeactivated() throws Exception {
        QName service = new QName(NS, "own");
        // The returned endpoint reports the interface given at activation.
        ServiceEndpoint endpoint = context.activateEndpoint(service, ITF, "own");
        assertEquals(Arrays.asList(ITF), Arrays.asList(endpoint.getInterfaces()));
        assertEquals(service, context.getEndpoint(service, "own").getServiceName());
        assertEquals(Arrays.asList("own"), names(context.getEndpointsForService(service)));
        assertTrue(names(context.getEndpoints(ITF)).contains("own"));
        // Activating the same service and endpoint again with another interface must fail with a
        // JBIException.
        try {
            context.activateEndpoint(service, new QName("urn:rmi:other", "itf"), "own");
            fail("the endpoint is already active");
        } catch (JBIException e) {
            // The active endpoint keeps the interface it was activated with
            assertEquals(NS, context.getEndpointDescriptor(endpoint).getDocumentElement().getAttribute("targetNamespace"));
        }
        // After deactivation, every lookup must stop finding the endpoint: null by name, empty by
        // service and absent by interface.
        context.deactivateEndpoint(endpoint);
        assertNull(context.getEndpoint(service, "own"));
        assertEquals(0, context.getEndpointsForService(service).length);
        assertFalse(names(context.getEndpoints(ITF)).contains("own"));
    }

    @Test
    public void externalEndpointsAreTheClientsEndpoints() throws Exception {
        QName service = new QName(NS, "external");
        // Client-side serializable endpoint with no reference document, sent over RMI to be
        // registered as external.
        ServiceEndpoint external = new org.objectweb.petals.tools.rmi.common.serializable.ServiceEndpoint(service, "ext",
                new QName[] {ITF}, null);
        context.registerExternalEndpoint(external);
        assertEquals(Arrays.asList("ext"), names(context.getExternalEndpointsForService(service)));
        assertEquals(Arrays.asList("ext"), names(context.getExternalEndpoints(ITF)));
        context.deregisterExternalEndpoint(external);
        assertEquals(0, context.getExternalEndpointsForService(service).length);
    }

    @Test
    public void endpointsAreLookedUp() throws Exception {
        ServiceEndpoint echo = context.getEndpoint(ECHO, "echo");
        // getAsReference(null) yields a DocumentFragment; resolving it must give back the same
        // service and endpoint name.
        ServiceEndpoint resolved = context.resolveEndpointReference(echo.getAsReference(null));
        assertEquals(ECHO, resolved.getServiceName());
        assertEquals("echo", resolved.getEndpointName());
        assertNull(context.getEndpoint(ECHO, "unknown"));
        // The "described" endpoint returns the document from the overridden getServiceDescription,
        // whose root is definitions.
        Document description = context.getEndpointDescriptor(context.getEndpoint(DESCRIBED, "described"));
        assertEquals("definitions", description.getDocumentElement().getLocalName());
    }

    @Test(timeout = 60000)
    public void exchangeFactoriesCreateExchanges() throws Exception {
        // A factory with no addressing; each creation method must report the pattern matching its
        // name.
        RemoteMessageExchangeFactory factory = channel.createExchangeFactory();
        assertEquals(IN_OUT, factory.createInOutExchange().getPattern());
        assertEquals(IN_OUT, factory.createExchange(IN_OUT).getPattern());
        assertEquals(URI.create("http://www.w3.org/2004/08/wsdl/in-only"), factory.createInOnlyExchange().getPattern());
        assertEquals(URI.create("http://www.w3.org/2004/08/wsdl/robust-in-only"), factory.createRobustInOnlyExchange().getPattern());
        MessageExchange exchange = factory.createExchange(ECHO, new QName(NS, "operation"));
        assertEquals(ECHO, exchange.getService());
        assertEquals(new QName(NS, "operation"), exchange.getOperation());
        // A factory made for an interface sets that interface name on its exchanges.
        assertEquals(ITF, channel.createExchangeFactory(ITF).createInOptionalOutExchange().getInterfaceName());
        exchange = channel.createExchangeFactoryForService(ECHO).createInOutExchange();
        assertEquals(ECHO, exchange.getService());
        assertNull(exchange.getInterfaceName());
        // The client's endpoint is replaced by the container's one before sending
        exchange = channel.createExchangeFactory(context.getEndpoint(ECHO, "echo")).createInOutExchange();
        assertEquals("echo", exchange.getEndpoint().getEndpointName());
        // The exchange goes to the echo endpoint, which returns the "in" content as "out".
        MessageExchange answer = channel.sendSync(withIn(exchange, "<to-endpoint/>"));
        assertEquals("<to-endpoint/>", text(answer.getMessage("out")));
        // Setting DONE and sending completes the InOut, so the server no longer holds it.
        answer.setStatus(ExchangeStatus.DONE);
        channel.send(answer);
    }

    @Test(timeout = 60000)
    public void consumerGetsTheProvidersAnswer() throws Exception {
        // sendSync returns the exchange with the echoed "out". Its status is still ACTIVE because
        // an InOut is only finished when the consumer sends DONE.
        MessageExchange answer = channel.sendSync(echoExchange("<hello/>"));
        assertEquals("<hello/>", text(answer.getMessage("out")));
        assertEquals(ExchangeStatus.ACTIVE, answer.getStatus());
        answer.setStatus(ExchangeStatus.DONE);
        channel.send(answer);

        answer = channel.sendSync(echoExchange("<timed/>"), TIMEOUT);
        assertEquals("<timed/>", text(answer.getMessage("out")));
        answer.setStatus(ExchangeStatus.DONE);
        channel.send(answer);

        MessageExchange exchange = echoExchange("<async/>");
        // Asynchronous send. The answer comes back through accept, with the same exchange id and
        // the CONSUMER role.
        channel.send(exchange);
        answer = channel.accept(TIMEOUT);
        assertEquals(exchange.getExchangeId(), answer.getExchangeId());
        assertEquals(Role.CONSUMER, answer.getRole());
        assertEquals("<async/>", text(answer.getMessage("out")));
        answer.setStatus(ExchangeStatus.DONE);
        channel.send(answer);
        // A finished exchange is no more held by the server
        assertMessagingError(NOT_HELD, answer);
    }

    /**
     * On the executor thread, builds an InOut from a container-side factory and blocks in sendSync
     * until the remote provider answers. The returned Future lets the test thread accept and
     * answer the request meanwhile.
     */
    private static Future<InOut> ask(final DefaultServiceMixClient consumer, final MessageExchangeFactory factory, final String question) {
        return executor.submit(() -> {
            InOut inOut = factory.createInOutExchange();
            inOut.setInMessage(inOut.createMessage());
            inOut.getInMessage().setContent(source(question));
            consumer.sendSync(inOut);
            return inOut;
        });
    }

    @Test(timeout = 60000)
    public void providerAnswersTheConsumer() throws Exception {
        QName service = new QName(NS, "provided");
        QName itf = new QName(NS, "providedItf");
        // Activated through RMI, so requests for this service arrive on the remote channel of
        // "rmi".
        ServiceEndpoint endpoint = context.activateEndpoint(service, itf, "provided");
        Document description = context.getEndpointDescriptor(endpoint);
        assertEquals(NS, description.getDocumentElement().getAttribute("targetNamespace"));
        DefaultServiceMixClient consumer = new DefaultServiceMixClient(container);
        MessageExchangeFactory factory = consumer.getDeliveryChannel().createExchangeFactoryForService(service);

        // Addressed to the interface given at the activation
        Future<InOut> asked = ask(consumer, consumer.getDeliveryChannel().createExchangeFactory(itf), "<question/>");
        // The request arrives on the remote channel with the PROVIDER role and the "in" sent by
        // the background consumer.
        MessageExchange request = channel.accept(TIMEOUT);
        assertEquals(Role.PROVIDER, request.getRole());
        assertEquals(service, request.getEndpoint().getServiceName());
        assertEquals("<question/>", text(request.getMessage("in")));
        // The provider sets "out" on its client copy. On send the server copies it onto the
        // concrete exchange because that one has no "out" yet.
        NormalizedMessage out = request.createMessage();
        out.setContent(source("<answer/>"));
        request.setMessage(out, "out");
        channel.send(request);
        InOut answered = asked.get(TIMEOUT, TimeUnit.MILLISECONDS);
        assertEquals("<answer/>", text(answered.getOutMessage()));
        // The consumer's DONE reaches the provider as one more accepted exchange with status DONE.
        consumer.done(answered);
        assertEquals(ExchangeStatus.DONE, channel.accept(TIMEOUT).getStatus());

        asked = ask(consumer, factory, "<bad/>");
        request = channel.accept();
        // Same path with a fault instead of an "out"; the consumer must receive the fault content.
        Fault fault = request.createFault();
        fault.setContent(source("<fault/>"));
        request.setFault(fault);
        channel.send(request);
        answered = asked.get(TIMEOUT, TimeUnit.MILLISECONDS);
        assertEquals("<fault/>", text(answered.getFault()));
        consumer.done(answered);
        assertEquals(ExchangeStatus.DONE, channel.accept(TIMEOUT).getStatus());

        asked = ask(consumer, factory, "<refused/>");
        request = channel.accept(TIMEOUT);
        // An error set by the provider crosses to the concrete exchange. The consumer sees status
        // ERROR and the same message.
        request.setError(new Exception("refused"));
        channel.send(request);
        answered = asked.get(TIMEOUT, TimeUnit.MILLISECONDS);
        assertEquals(ExchangeStatus.ERROR, answered.getStatus());
        assertEquals("refused", answered.getError().getMessage());

        // Removes the endpoint and closes the consumer so later tests do not see them.
        context.deactivateEndpoint(endpoint);
        consumer.close();
    }

    @Test
    public void containerServicesAreTheRealContexts() throws Exception {
        ComponentContext real = container.getComponent("rmi").getContext();
        // These values must be the container's own, not copies that differ.
        assertEquals(real.getMBeanServer(), context.getMBeanServer());
        assertEquals(real.getTransactionManager(), context.getTransactionManager());
        // ServiceMix's logger, MBean names and naming context are not serializable: they can not cross RMI
        for (int call = 0; call < 3; call++) {
            try {
                Object result = call == 0 ? context.getLogger("", null) : call == 1 ? context.getMBeanNames() : context.getNamingContext();
                fail("not serializable: " + result);
            } catch (RemoteException e) {
                // expected
            }
        }
    }

    @Test(timeout = 60000)
    public void sendSyncWithTimeoutGivesNullWithoutAnswer() throws Exception {
        // Activated on "rmi2", where nothing accepts, so the request is never answered. The timed
        // sendSync of 500 ms then returns null.
        QName service = new QName(NS, "silent");
        ((RemoteComponentContext) registry.lookup("rmi2")).activateEndpoint(service, ITF, "silent");
        MessageExchange exchange = withIn(channel.createExchangeFactoryForService(service).createInOutExchange(), "<silent/>");
        assertNull(channel.sendSync(exchange, 500));
        // The timed-out exchange is no more held by the server
        assertMessagingError(NOT_HELD, exchange);
    }

    @Test
    public void sendingNullOrAnUnknownExchangeFails() throws Exception {
        try {
            // Each of the three send methods rejects null with its own message prefix.
            channel.send(null);
            fail();
        } catch (MessagingException e) {
            assertEquals("send: The MessageExchange is null", e.getMessage());
        }
        try {
            channel.sendSync(null);
            fail();
        } catch (MessagingException e) {
            assertEquals("sendSync: The MessageExchange is null", e.getMessage());
        }
        try {
            channel.sendSync(null, TIMEOUT);
            fail();
        } catch (MessagingException e) {
            assertEquals("sendSync with timeout: The MessageExchange is null", e.getMessage());
        }
        // An exchange never created by a server factory, with id "unknown", so the server does not
        // hold it.
        assertMessagingError(NOT_HELD, new org.objectweb.petals.tools.rmi.common.serializable.MessageExchange("unknown", IN_OUT,
                Role.CONSUMER));
    }

    @Test
    public void containerErrorCrossesRmiAndForgetsTheExchange() throws Exception {
        // No endpoint provides the "nowhere" service, so the container fails the send. The error
        // must come back as a plain MessagingException carrying a message, and the exchange must
        // be dropped from the server's map.
        MessageExchange exchange = withIn(channel.createExchangeFactoryForService(new QName(NS, "nowhere")).createInOutExchange(), "<lost/>");
        try {
            channel.send(exchange);
            fail();
        } catch (MessagingException e) {
            assertSame(MessagingException.class, e.getClass());
            assertNotNull(e.getMessage());
        }
        assertMessagingError(NOT_HELD, exchange);
    }
}
