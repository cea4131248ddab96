/*
 * Stand-in for the JBoss JNP naming client factory that EJBBrowser and EJBDelivery
 * (info.collide.archive) name as "java.naming.factory.initial". It is not JBoss: the context it
 * makes lives in this process; its only binding, "CoLORServiceBean/remote", is an
 * archivestub.CoLORServiceBean over the ColorStore folder of -Darchivestub.dir (subfolder color),
 * the same store the CoLOR web service stand-in uses. The environment the client adds (the
 * provider URL, the repository's <URL>, e.g. jnp://localhost:1099) is only kept; every other
 * name is not bound and every other context operation is not supported.
 */
package org.jnp.interfaces;

import java.lang.reflect.Proxy;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.InitialContextFactory;

import archivestub.CoLORServiceBean;
import archivestub.ColorStore;

public class NamingContextFactory implements InitialContextFactory {

	private static final String BEAN = "CoLORServiceBean/remote";

	public Context getInitialContext(Hashtable<?, ?> env) {
		final Hashtable<Object, Object> environment = new Hashtable<Object, Object>();
		if (env != null)
			environment.putAll(env);
		return (Context) Proxy.newProxyInstance(Context.class.getClassLoader(), new Class<?>[] { Context.class },
				(proxy, method, args) -> {
					switch (method.getName()) {
					case "lookup":
						if (!args[0].toString().equals(BEAN))
							throw new NameNotFoundException(args[0] + " not bound");
						// The provider URL is never contacted, unlike JNP, which fetches the
						// binding from the naming server there.
						return new CoLORServiceBean(new ColorStore(ColorStore.defaultFolder()));
					case "addToEnvironment":
						return environment.put(args[0], args[1]);
					case "removeFromEnvironment":
						return environment.remove(args[0]);
					case "getEnvironment":
						return new Hashtable<Object, Object>(environment);
					case "close":
						return null;
					case "toString":
						return "JNP naming stand-in " + environment.get(Context.PROVIDER_URL);
					case "hashCode":
						return System.identityHashCode(proxy);
					case "equals":
						return proxy == args[0];
					default:
						throw new OperationNotSupportedException(method.getName());
					}
				});
	}
}
