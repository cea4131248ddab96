/*
 * Sends XML documents and user registrations to a remote CoLORService found over JBoss JNDI. The
 * constructor looks the service up once and records success in connected; the other methods call
 * that stored reference.
 */
package info.collide.archive;

import info.collide.archive.metadata.MetaDataUser;
import info.collide.freestyler.main.FreeStylerProperties;
import info.collide.util.UniqueID;
import info.collide.xml.helpers.XMLOps;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.logging.Logger;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.w3c.dom.Document;

public class EJBDelivery extends AbstractDBDelivery
{
    /**
     * Stays null when the constructor's lookup fails.
     */
    private CoLORService WS;

    public EJBDelivery(String url)
    {
        try
        {
            // The environment added below points this context at the JBoss naming server at url.
            InitialContext ctx = new InitialContext(null);
            ctx.addToEnvironment("java.naming.factory.initial",
                    "org.jnp.interfaces.NamingContextFactory");
            ctx.addToEnvironment("java.naming.factory.url.pkgs",
                    "org.jboss.naming:org.jnp.interfaces");
            ctx.addToEnvironment("java.naming.provider.url", url);

            Logger.getLogger("info.collide.archive").finest("EJB-Service wird gesucht (Delivery)");
            WS = (CoLORService) ctx.lookup("CoLORServiceBean/remote");
            connected = true;
        }
        catch (NamingException e)
        {
            // The failure is logged and flagged, not thrown, so construction still completes with
            // WS null.
            Logger.getLogger("info.collide.archive").fine("ctx.lookup schlug fehl! Kann JBoss nicht kontaktieren. (Delivery)");
            connected = false;
        }
    }

    public void deliver(Document document) throws DeliveryException
    {
        String data = "";
        try
        {

            // Serialization or encoding errors become DeliveryException, so nothing is sent unless
            // both steps succeed.
            data = encode(XMLOps.transformDocumentToString(document), "UTF-8");
        } catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            throw new DeliveryException("Document could not be encoded", e);
        } catch (IOException e)
        {
            e.printStackTrace();
            throw new DeliveryException("Document could not be transformed", e);
        }
        WS.putDocument(data,0);
    }

    public String registerUser(MetaDataUser user) throws DeliveryException
    {
        // Guards against a failed lookup in the constructor.
        if (WS == null)
            throw new DeliveryException(FreeStylerProperties.langBundle().getString("repository.connection.failed"));
        // A new id is created for each registration and sent with the login and password.
        UniqueID uid = new UniqueID();
        return WS.registerUser(user.getLogin(),user.getPassword(),uid.getID());
    }
}
