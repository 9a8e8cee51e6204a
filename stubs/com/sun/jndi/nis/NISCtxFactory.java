/*
 * Unlike the JNDI NIS provider, which asks a NIS server, this context reads a local passwd file
 * and supports only a two-argument search with attributes; every other method throws
 * OperationNotSupportedException.
 */
package com.sun.jndi.nis;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.Hashtable;

import javax.naming.CommunicationException;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchResult;
import javax.naming.spi.InitialContextFactory;

/**
 * Stand-in for the JNDI NIS service provider (com.sun.jndi.nis.NISCtxFactory), which no registry serves.
 * Its context answers only what sunw.jdt.cal.util.GetId asks, search(name, {uid=user}), from the passwd map:
 * the file named by the system property nis.passwd (default /etc/passwd). The user's entry comes back with
 * uidNumber and gidNumber as Strings; any other call throws OperationNotSupportedException.
 */
public class NISCtxFactory implements InitialContextFactory {

	public Context getInitialContext(Hashtable<?, ?> env) {
		return (Context) Proxy.newProxyInstance(NISCtxFactory.class.getClassLoader(),
			new Class<?>[] { DirContext.class },
			(proxy, m, args) -> {
				if (!m.getName().equals("search") || args.length != 2 || !(args[1] instanceof Attributes))
					throw new OperationNotSupportedException(m.getName());
				return search((Attributes) args[1]);
			});
	}

	static NamingEnumeration<?> search(Attributes match) throws NamingException {
		String user = (String) match.get("uid").get();
		String file = System.getProperty("nis.passwd", "/etc/passwd");
		// the values of an attribute make a ready NamingEnumeration of the results
		BasicAttribute results = new BasicAttribute("results");
		try (BufferedReader in = new BufferedReader(new FileReader(file))) {
			for (String line; (line = in.readLine()) != null; ) {
				String[] f = line.split(":");	// name:passwd:uid:gid:...
				if (f.length > 3 && f[0].equals(user)) {
					BasicAttributes attrs = new BasicAttributes("uidNumber", f[2]);
					attrs.put("gidNumber", f[3]);
					results.add(new SearchResult(user, null, attrs));
					break;
				}
			}
		} catch (IOException e) {
			throw new CommunicationException(file + ": " + e);
		}
		return results.getAll();
	}
}
