/*
 * Holds a REDIRECT message's list of socket addresses. On receipt, the IPS count and the IP1..IPn
 * host:port attributes are decoded into an ordered set; when sending, toString writes the set back
 * into those attributes before the base class renders the message.
 */
package com.ralvidex.botplatform.sdk.protocol.msgs;

import com.ralvidex.botplatform.sdk.protocol.Message;

import java.net.InetSocketAddress;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class RedirectMessage extends Message
{
	/**
	 * LinkedHashSet keeps insertion order, which fixes the IPn numbering, and drops duplicate
	 * addresses.
	 */
	private LinkedHashSet<InetSocketAddress> ips = new LinkedHashSet<InetSocketAddress>();

	public RedirectMessage()
	{
		super("REDIRECT");
	}

	public RedirectMessage(Map attrs)
	{
		super(attrs);

		int size = 0;
		String szSize = (String) attrs.get("IPS");
		if (szSize != null)
			size = Integer.parseInt(szSize);

		for (int i = 0; i < size; i++)
		{
			String szAddress = (String) attrs.get("IP" + (i + 1));
			if (szAddress != null)
			{
				int idx = szAddress.indexOf(":");
				// Entries that are missing or have no host before the first colon are skipped, and
				// a non-numeric port throws NumberFormatException; for example, IPS=2 with
				// IP1=a:80 and no IP2 yields one address.
				if (idx > 0)
				{
					String ip = szAddress.substring(0, idx);
					int port = Integer.parseInt(szAddress.substring(idx + 1));
					ips.add(new InetSocketAddress(ip, port));
				}
			}
		}
	}

	public Set<InetSocketAddress> getAddressList()
	{
		return ips;
	}

	public void addAddress(String ip, int port)
	{
		ips.add(new InetSocketAddress(ip, port));
	}

	public void addAddress(InetSocketAddress address)
	{
		ips.add(address);
	}

	public void removeAddress(String ip, int port)
	{
		ips.remove(new InetSocketAddress(ip, port));
	}

	public void removeAddress(InetSocketAddress address)
	{
		ips.remove(address);
	}

	private String getHostString(InetSocketAddress isa)
	{
		// InetSocketAddress.getHostName may perform a reverse lookup when the address was built
		// from a literal IP.
		if (isa.getHostName() != null)
			return isa.getHostName();
		else
			if (isa.getAddress() != null)
			{
				if (isa.getAddress().getHostName() != null)
					return isa.getAddress().getHostName();
				else
					return isa.getAddress().getHostAddress();
			}

		return null;
	}

	public String toString()
	{
		if (ips != null && ips.size() > 0)
		{
			setAttribute("IPS", String.valueOf(ips.size()));
			int i = 0;
			for (InetSocketAddress isa : ips)
				setAttribute("IP" + (++i), getHostString(isa) + ":" + isa.getPort());
		}
		return super.toString();
	}
}
