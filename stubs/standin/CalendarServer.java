/*
 * Answers calendar manager RPC calls over TCP and UDP from an in-memory CalendarStore. serve()
 * first clears the portmapper, then starts Tcp and waits on ready until the TCP port is
 * registered, and only then starts Udp. Each connection or datagram goes through call(), which
 * reads the call header, sets the thread's Caller from the AUTH_SYS credential, dispatches the
 * procedure and writes the reply. Changes made in dispatch queue version-2 callbacks on one
 * executor, which passes each to a single-thread queue per client, so a client gets its callbacks
 * in order.
 */
package standin;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.FileReader;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import sunw.jdt.cal.cmsd5.Service;
import sunw.jdt.cal.cmsd5.cmcb_add_entry_data;
import sunw.jdt.cal.cmsd5.cmcb_cal_attr_data;
import sunw.jdt.cal.cmsd5.cmcb_delete_entry_data;
import sunw.jdt.cal.cmsd5.cmcb_reason;
import sunw.jdt.cal.cmsd5.cmcb_update_callback_args;
import sunw.jdt.cal.cmsd5.cmcb_update_data;
import sunw.jdt.cal.cmsd5.cmcb_update_entry_data;
import sunw.jdt.cal.cmsd5.cms_archive_args;
import sunw.jdt.cal.cmsd5.cms_archive_res;
import sunw.jdt.cal.cmsd5.cms_attr_name;
import sunw.jdt.cal.cmsd5.cms_attribute;
import sunw.jdt.cal.cmsd5.cms_create_args;
import sunw.jdt.cal.cmsd5.cms_delete_args;
import sunw.jdt.cal.cmsd5.cms_entries_res;
import sunw.jdt.cal.cmsd5.cms_entry;
import sunw.jdt.cal.cmsd5.cms_entry_res;
import sunw.jdt.cal.cmsd5.cms_enumerate_args;
import sunw.jdt.cal.cmsd5.cms_enumerate_calendar_attr_res;
import sunw.jdt.cal.cmsd5.cms_get_cal_attr_args;
import sunw.jdt.cal.cmsd5.cms_get_cal_attr_res;
import sunw.jdt.cal.cmsd5.cms_get_entry_attr_args;
import sunw.jdt.cal.cmsd5.cms_get_entry_attr_res;
import sunw.jdt.cal.cmsd5.cms_get_entry_attr_res_item;
import sunw.jdt.cal.cmsd5.cms_insert_args;
import sunw.jdt.cal.cmsd5.cms_list_calendars_res;
import sunw.jdt.cal.cmsd5.cms_lookup_entries_args;
import sunw.jdt.cal.cmsd5.cms_open_args;
import sunw.jdt.cal.cmsd5.cms_open_res;
import sunw.jdt.cal.cmsd5.cms_register_args;
import sunw.jdt.cal.cmsd5.cms_reminder_args;
import sunw.jdt.cal.cmsd5.cms_reminder_ref;
import sunw.jdt.cal.cmsd5.cms_reminder_res;
import sunw.jdt.cal.cmsd5.cms_remove_args;
import sunw.jdt.cal.cmsd5.cms_restore_args;
import sunw.jdt.cal.cmsd5.cms_return_code;
import sunw.jdt.cal.cmsd5.cms_set_cal_attr_args;
import sunw.jdt.cal.cmsd5.cms_update_args;
import sunw.jdt.cal.cmsd5.int32;
import sunw.jdt.cal.cmsd5.uint32;
import sunw.jdt.cal.rpc.Buffer;
import sunw.jdt.cal.rpc.portmapper;
import sunw.jdt.cal.rpc.rpc_client_dg;
import sunw.jdt.cal.rpc.rpc_server;
import sunw.jdt.cal.rpc.rpc_server_dg;
import sunw.jdt.cal.rpc.svc_upcall;
import sunw.jdt.cal.rpc.svc_upcall_priv;
import sunw.jdt.cal.rpc.xdr_basic;
import sunw.jdt.cal.rpc.xdr_dg;
import sunw.jdt.cal.rpc.xdr_vc;
import sunw.jdt.cal.rpc.xdrout_upcall;
import standin.CalendarStore.Cal;
import standin.CalendarStore.Caller;
import standin.CalendarStore.Fail;

/**
 * Stands in for the calendar manager server, ONC RPC program 100068, which cannot be had here. It
 * serves version 5 over TCP and UDP on free ports registered with the portmapper (the in-process one
 * when none runs) and keeps its calendars in memory (CalendarStore). It answers every version-5
 * procedure of cmsd5.Service, 0 to 18; an archive's data is the archived cms_entry chain in XDR, one
 * character a byte. Version-2 registrations are called back for each reason: logon (an open),
 * calendar removed, calendar attributes set, entry added, deleted, updated. The caller of each call is taken
 * from its AUTH_SYS credential: the uid's login in /etc/passwd and the machine name. The project's
 * RPC server classes keep the call header to themselves, so the loops here read it, then dispatch
 * and reply as server_thread and dg_server_thread do.
 * <p>Run: {@code java -Dwebaccess.root=. -cp target/classes:target/test-classes standin.CalendarServer}
 * ({@code -v4}: version 4 instead, V4Dispatch)
 */
public class CalendarServer implements svc_upcall {
	static CalendarServer running, runningV4;

	final CalendarStore store;
	final ThreadLocal<Caller> caller = new ThreadLocal<>();
	final CountDownLatch ready = new CountDownLatch(1);
	/** Hands the callbacks, in the order of the changes, to their clients' queues, off the threads that serve calls. */
	final ExecutorService callbacks = Executors.newSingleThreadExecutor(CalendarServer::daemon);
	/** A queue for each client (host, program, version): its callbacks keep their order, but wait for no other client's. */
	final Map<String, ExecutorService> clients = new ConcurrentHashMap<>();
	int tcpPort, udpPort;

	CalendarServer(CalendarStore store) {
		this.store = store;
	}

	public static void main(String[] args) throws Exception {
		CalendarServer s = args.length > 0 && args[0].equals("-v4") ? startV4() : start();
		System.out.println("calendar server 100068 version " + s.vers() + ": tcp port " + s.tcpPort + ", udp port " + s.udpPort);
		Thread.currentThread().join();
	}

	/** Starts the server once in this process and answers it once it is registered. */
	public static synchronized CalendarServer start() throws IOException, InterruptedException {
		if (running == null)
			running = serve(new CalendarServer(new CalendarStore(InetAddress.getLocalHost().getHostName())));
		return running;
	}

	/** Starts the version-4 mode (V4Dispatch) once in this process. */
	public static synchronized CalendarServer startV4() throws IOException, InterruptedException {
		if (runningV4 == null)
			runningV4 = serve(new V4Dispatch(new CalendarStore(InetAddress.getLocalHost().getHostName())));
		return runningV4;
	}

	/**
	 * Serves s over TCP and UDP and answers it once it is registered (version vers()). TCP registers
	 * first: its unset drops every mapping of the version on a standard portmapper.
	 */
	static CalendarServer serve(CalendarServer s) throws IOException, InterruptedException {
		portmapper pm = new portmapper();
		try {
			pm.unsetport(Service.TABLEPROG, s.vers(), false);
		} finally {
			pm.close();
		}
		Thread tcp = new Thread(() -> {
			try {
				new Tcp(s);
			} catch (IOException e) {
				e.printStackTrace();
				s.ready.countDown();
			}
		}, "standin.CalendarServer");
		tcp.setDaemon(true);
		tcp.start();
		s.ready.await();
		Udp udp = new Udp(s);
		udp.setDaemon(true);
		udp.start();
		s.udpPort = udp.port();
		return s;
	}

	/** The version served. */
	long vers() {
		return Service.TABLEVERS5;
	}

	// ---- RPC: the call header, the caller, the reply header

	/** Reads one call, runs it as its caller and writes the reply (the caller sends it). */
	void call(xdr_basic xdrs, InetAddress from) throws IOException {
		long xid = xdrs.xdrin_u_int();
		xdrs.xdrin_enum(); // CALL
		xdrs.xdrin_u_int(); // rpcvers
		xdrs.xdrin_u_int(); // prog
		long vers = xdrs.xdrin_u_int();
		int proc = (int) xdrs.xdrin_u_int();
		int flavor = xdrs.xdrin_enum();
		byte[] cred = xdrs.xdrin_bytes(400);
		xdrs.xdrin_enum(); // verifier
		xdrs.xdrin_bytes(400);
		caller.set(caller(flavor, cred, from));
		// another version gets PROG_MISMATCH: a standard portmapper gives out a program's port for any version
		xdrout_upcall res = vers == vers() ? dispatch(proc, xdrs) : null;
		xdrs.assert_full_frame();
		// REPLY, MSG_ACCEPTED, verifier AUTH_NONE, SUCCESS or PROG_MISMATCH (lowest and highest version)
		xdrs.xdrout_u_int(xid);
		xdrs.xdrout_enum(1);
		xdrs.xdrout_enum(0);
		xdrs.xdrout_enum(0);
		xdrs.xdrout_bytes(new byte[0]);
		// Both the low and high version sent with PROG_MISMATCH are vers(), so a client learns of
		// only one version; the calendar manager server serves versions 2 to 5 and reports that
		// range.
		xdrs.xdrout_enum(vers == vers() ? 0 : 2);
		if (vers != vers()) {
			xdrs.xdrout_u_int(vers());
			xdrs.xdrout_u_int(vers());
		}
		if (res != null)
			res.xdrout(xdrs);
	}

	/** AUTH_SYS body: stamp, machine name, uid, gid, gids. Without one the caller is "nobody". */
	static Caller caller(int flavor, byte[] cred, InetAddress from) {
		if (flavor != 1)
			return new Caller("nobody", from.getHostName(), from.getHostAddress());
		ByteBuffer b = ByteBuffer.wrap(cred);
		b.getInt();
		int len = b.getInt();
		String host = new String(cred, 8, len, StandardCharsets.ISO_8859_1);
		b.position(8 + (len + 3) / 4 * 4);
		return new Caller(login(b.getInt()), host, from.getHostAddress());
	}

	static String login(int uid) {
		try (BufferedReader r = new BufferedReader(new FileReader("/etc/passwd"))) {
			for (String l; (l = r.readLine()) != null;) {
				String[] f = l.split(":");
				if (f.length > 2 && f[2].equals(String.valueOf(uid)))
					return f[0];
			}
		} catch (IOException e) {
		}
		return String.valueOf(uid);
	}

	/** TCP: rpc_server's socket and registration, with an accept loop of its own. */
	static class Tcp extends rpc_server {
		Tcp(CalendarServer s) throws IOException {
			super(Service.TABLEPROG, s.vers(), s, true);
		}

		protected void init(long prog, long vers, svc_upcall_priv svc, ServerSocket io, boolean register)
			throws IOException {
			anchor = io;
			CalendarServer s = (CalendarServer) svc;
			portmapper pm = new portmapper();
			try {
				pm.unsetport(prog, vers, true);
				if (!pm.setport(prog, vers, true, io.getLocalPort()))
					throw new IOException("register.setport: failed");
			} finally {
				pm.close();
			}
			s.tcpPort = io.getLocalPort();
			s.ready.countDown();
			for (;;) {
				Socket so = io.accept();
				Thread t = new Thread(() -> new Vc(so).serve(s), "standin.CalendarServer tcp");
				t.setDaemon(true);
				t.start();
			}
		}
	}

	/** One TCP connection: its calls until EOF. */
	static class Vc extends xdr_vc {
		final Socket so;

		Vc(Socket so) {
			super(so);
			this.so = so;
		}

		void serve(CalendarServer s) {
			try {
				for (;;) {
					s.call(this, so.getInetAddress());
					reset_inrecord();
					send_record();
				}
			} catch (EOFException e) {
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					so.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** UDP: rpc_server_dg's socket and registration, with a receive loop of its own. */
	static class Udp extends rpc_server_dg {
		final CalendarServer s;

		Udp(CalendarServer s) throws IOException {
			super(Service.TABLEPROG, s.vers(), s);
			this.s = s;
		}

		int port() {
			return anchor.getLocalPort();
		}

		public void run() {
			try {
				for (;;) {
					DatagramPacket pkt = new DatagramPacket(new byte[4096], 4096);
					anchor.receive(pkt);
					xdr_dg xdrs = new xdr_dg(pkt);
					Thread t = new Thread(() -> {
						try {
							s.call(xdrs, pkt.getAddress());
							xdrs.send_record();
						} catch (IOException e) {
							e.printStackTrace();
						} finally {
							try {
								xdrs.close();
							} catch (Exception e) {
							}
						}
					}, "standin.CalendarServer udp");
					t.setDaemon(true);
					t.start();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// ---- version 5

	/** Reads the arguments of proc, runs it on the store as the call's caller, answers its results. */
	public xdrout_upcall dispatch(int proc, xdr_basic xdrs) throws IOException {
		Caller who = caller.get();
		cms_return_code stat = new cms_return_code();
		xdrout_upcall res = stat;
		try {
			switch (proc) {
			case Service.CMS_PING_PROC:
				return null;
			case Service.CMS_OPEN_CALENDAR_PROC: {
				cms_open_args a = new cms_open_args(xdrs);
				cms_open_res r = new cms_open_res();
				res = r;
				r.stat = stat;
				r.svr_vers = 5;
				// file_vers is fixed at 4 for every calendar, whereas the calendar manager server
				// reports the data version of the calendar's own file.
				r.file_vers = 4;
				r.user_access = new uint32(0);
				r.attrs = new cms_attribute[0];
				Cal c = store.calendar(a.cal.val, who, 0);
				r.user_access.data = store.rights(c, who);
				r.attrs = store.calAttrs(c, new String[0]);
				calendarEvent(a.cal.val, who, 1);
				break;
			}
			case Service.CMS_LIST_CALENDARS_PROC: {
				cms_list_calendars_res r = new cms_list_calendars_res();
				res = r;
				r.stat = stat;
				synchronized (store) {
					r.names = new Buffer[store.calendars.size()];
					int i = 0;
					for (String n : store.calendars.keySet())
						r.names[i++] = new Buffer(n);
				}
				break;
			}
			case Service.CMS_REMOVE_CALENDAR_PROC: {
				cms_remove_args a = new cms_remove_args(xdrs);
				store.remove(a.cal.val, who);
				calendarEvent(a.cal.val, who, 2);
				store.registrations.removeIf(r -> r.cal.equals(a.cal.val));
				break;
			}
			case Service.CMS_ENUMERATE_CALENDAR_ATTR_PROC: {
				Buffer cal = new Buffer(xdrs);
				cms_enumerate_calendar_attr_res r = new cms_enumerate_calendar_attr_res();
				res = r;
				r.stat = stat;
				r.names = new cms_attr_name[0];
				cms_attribute[] attrs = store.calAttrs(store.calendar(cal.val, who, CalendarStore.VIEW), new String[0]);
				r.names = new cms_attr_name[attrs.length];
				for (int i = 0; i < attrs.length; i++)
					r.names[i] = attrs[i].name;
				break;
			}
			case Service.CMS_GET_ENTRY_ATTR_PROC: {
				cms_get_entry_attr_args a = new cms_get_entry_attr_args(xdrs);
				cms_get_entry_attr_res r = new cms_get_entry_attr_res();
				res = r;
				r.stat = stat;
				Cal c = store.calendar(a.cal.val, who, CalendarStore.VIEW);
				Set<String> names = names(a.names);
				for (int i = a.keys.length - 1; i >= 0; i--) {
					cms_get_entry_attr_res_item item = new cms_get_entry_attr_res_item();
					item.stat = new cms_return_code();
					item.key = a.keys[i];
					item.attrs = new cms_attribute[0];
					try {
						item.attrs = store.entryAttrs(c, a.keys[i], names).attrs;
					} catch (Fail f) {
						item.stat.data = f.code;
					}
					item.next = r.entries;
					r.entries = item;
				}
				break;
			}
			case Service.CMS_ENUMERATE_SEQUENCE_PROC: {
				cms_enumerate_args a = new cms_enumerate_args(xdrs);
				cms_entries_res r = new cms_entries_res();
				res = r;
				r.stat = stat;
				r.entries = linked(store.sequence(store.calendar(a.cal.val, who, CalendarStore.VIEW), a.id.data,
					a.start.data, a.end.data));
				break;
			}
			case Service.CMS_ARCHIVE_PROC: {
				cms_archive_args a = new cms_archive_args(xdrs);
				cms_archive_res r = new cms_archive_res();
				res = r;
				r.stat = stat;
				r.data = new Buffer("");
				Cal c = store.calendar(a.cal.val, who, a.delete ? CalendarStore.EDIT : CalendarStore.VIEW);
				cms_entry archived = linked(store.archive(c, a.attrs, ops(a.ops), a.delete));
				if (archived != null)
					r.data.val = new String(xdr_basic.xdrmem_xdrbytes(archived), StandardCharsets.ISO_8859_1);
				break;
			}
			case Service.CMS_RESTORE_PROC: {
				cms_restore_args a = new cms_restore_args(xdrs);
				Cal c = store.calendar(a.cal.val, who, CalendarStore.EDIT);
				List<cms_entry> archived = new ArrayList<>();
				if (!a.data.val.isEmpty()) {
					byte[] b = a.data.val.getBytes(StandardCharsets.ISO_8859_1);
					xdr_dg in = new xdr_dg(new DatagramPacket(b, b.length));
					try {
						for (cms_entry e = new cms_entry(in); e != null; e = e.next)
							archived.add(e);
					} finally {
						in.close();
					}
				}
				store.restore(c, archived, a.attrs, ops(a.ops));
				break;
			}
			case Service.CMS_CREATE_CALENDAR_PROC: {
				cms_create_args a = new cms_create_args(xdrs);
				store.create(a.cal.val, a.char_set.val, who);
				break;
			}
			case Service.CMS_REGISTER_PROC:
			case Service.CMS_UNREGISTER_PROC: {
				cms_register_args a = new cms_register_args(xdrs);
				store.calendar(a.cal.val, who, 0);
				CalendarStore.Registration r = new CalendarStore.Registration(a.cal.val, a.update_type.data,
					a.prognum.data, a.versnum.data, a.procnum.data, who.host);
				if (proc == Service.CMS_REGISTER_PROC)
					store.register(r);
				else
					store.unregister(r);
				break;
			}
			case Service.CMS_GET_CALENDAR_ATTR_PROC: {
				cms_get_cal_attr_args a = new cms_get_cal_attr_args(xdrs);
				cms_get_cal_attr_res r = new cms_get_cal_attr_res();
				res = r;
				r.stat = stat;
				r.attrs = new cms_attribute[0];
				String[] names = new String[a.names.length];
				for (int i = 0; i < names.length; i++)
					names[i] = a.names[i].name.val;
				r.attrs = store.calAttrs(store.calendar(a.cal.val, who, CalendarStore.VIEW), names);
				break;
			}
			case Service.CMS_SET_CALENDAR_ATTR_PROC: {
				cms_set_cal_attr_args a = new cms_set_cal_attr_args(xdrs);
				store.setCalAttrs(store.calendar(a.cal.val, who, CalendarStore.EDIT), a.attrs);
				attrsChanged(a.cal.val, who, a.attrs);
				break;
			}
			case Service.CMS_LOOKUP_REMINDER_PROC: {
				cms_reminder_args a = new cms_reminder_args(xdrs);
				cms_reminder_res r = new cms_reminder_res();
				res = r;
				r.stat = stat;
				Set<String> names = names(a.names);
				List<cms_reminder_ref> l = store.reminders(store.calendar(a.cal.val, who, CalendarStore.VIEW),
					a.tick.data, names);
				for (int i = l.size() - 1; i >= 0; i--) {
					l.get(i).next = r.rems;
					r.rems = l.get(i);
				}
				break;
			}
			case Service.CMS_LOOKUP_ENTRIES_PROC: {
				cms_lookup_entries_args a = new cms_lookup_entries_args(xdrs);
				cms_entries_res r = new cms_entries_res();
				res = r;
				r.stat = stat;
				r.entries = linked(store.lookup(store.calendar(a.cal.val, who, CalendarStore.VIEW), a.attrs, ops(a.ops)));
				break;
			}
			case Service.CMS_INSERT_ENTRY_PROC: {
				cms_insert_args a = new cms_insert_args(xdrs);
				cms_entry_res r = new cms_entry_res();
				res = r;
				r.stat = stat;
				r.entry = store.insert(store.calendar(a.cal.val, who, CalendarStore.EDIT), a.attrs, who);
				entryChanged(a.cal.val, who, 8, r.entry.key.id.data, 0, 0, 0);
				break;
			}
			case Service.CMS_UPDATE_ENTRY_PROC: {
				cms_update_args a = new cms_update_args(xdrs);
				cms_entry_res r = new cms_entry_res();
				res = r;
				r.stat = stat;
				r.entry = store.update(store.calendar(a.cal.val, who, CalendarStore.EDIT), a.entry.time.data,
					a.entry.id.data, a.scope.data, a.attrs);
				entryChanged(a.cal.val, who, 32, r.entry.key.id.data, a.entry.id.data, a.scope.data, a.entry.time.data);
				break;
			}
			case Service.CMS_DELETE_ENTRY_PROC: {
				cms_delete_args a = new cms_delete_args(xdrs);
				store.delete(store.calendar(a.cal.val, who, CalendarStore.EDIT), a.entry.time.data,
					a.entry.id.data, a.scope.data);
				entryChanged(a.cal.val, who, 16, a.entry.id.data, 0, a.scope.data, a.entry.time.data);
				break;
			}
			default:
				return null;
			}
		} catch (Fail f) {
			stat.data = f.code;
		}
		return res;
	}

	static Set<String> names(cms_attr_name[] names) {
		Set<String> l = new HashSet<>();
		for (cms_attr_name n : names)
			l.add(n.name.val);
		return l;
	}

	static int[] ops(int32[] ops) {
		int[] l = new int[ops.length];
		for (int i = 0; i < l.length; i++)
			l[i] = ops[i].data;
		return l;
	}

	/** Links the entries in their order; null for none. */
	static cms_entry linked(List<cms_entry> l) {
		for (int i = 0; i + 1 < l.size(); i++)
			l.get(i).next = l.get(i + 1);
		return l.isEmpty() ? null : l.get(0);
	}

	// ---- version 5 callbacks

	/** Someone opened the calendar (reason 1) or removed it (2): no data. */
	void calendarEvent(String cal, Caller who, int reason) {
		cmcb_update_data d = new cmcb_update_data();
		d.reason = new cmcb_reason(reason);
		changed(cal, who, d);
	}

	/** Calendar attributes were set: reason 4 with their names. */
	void attrsChanged(String cal, Caller who, cms_attribute[] attrs) {
		cmcb_update_data d = new cmcb_update_data();
		d.reason = new cmcb_reason(4);
		d.reason__cdata = new cmcb_cal_attr_data();
		d.reason__cdata.names = new Buffer[attrs.length];
		for (int i = 0; i < attrs.length; i++)
			d.reason__cdata.names[i] = new Buffer(attrs[i].name.name.val);
		changed(cal, who, d);
	}

	/**
	 * An entry was added (reason 8: id), deleted (16: id, scope, time) or updated (32: id is the
	 * new one, oldid is sent only when the update gave the entry a new id).
	 */
	void entryChanged(String cal, Caller who, int reason, int id, int oldid, int scope, int time) {
		cmcb_update_data d = new cmcb_update_data();
		d.reason = new cmcb_reason(reason);
		if (reason == 8) {
			d.reason__adata = new cmcb_add_entry_data();
			d.reason__adata.id = new Buffer(String.valueOf(id));
		} else if (reason == 16) {
			d.reason__ddata = new cmcb_delete_entry_data();
			d.reason__ddata.id = new Buffer(String.valueOf(id));
			d.reason__ddata.scope = scope;
			d.reason__ddata.time = time;
		} else {
			d.reason__udata = new cmcb_update_entry_data();
			d.reason__udata.newid = new Buffer(String.valueOf(id));
			d.reason__udata.oldid = new Buffer(oldid == id ? "" : String.valueOf(oldid));
			d.reason__udata.scope = scope;
			d.reason__udata.time = time;
		}
		changed(cal, who, d);
	}

	/** Queues a version 2 callback to every registration on cal whose event mask holds the reason. */
	void changed(String cal, Caller who, cmcb_update_data d) {
		cmcb_update_callback_args args = new cmcb_update_callback_args();
		args.calendar = new Buffer(cal + "@" + store.host);
		args.user = new Buffer(who.toString());
		args.data = d;
		for (CalendarStore.Registration r : new ArrayList<>(store.registrations))
			if (r.cal.equals(cal) && r.vers == 2 && (r.events & d.reason.value) != 0)
				callbacks.execute(() -> callback(r, args));
	}

	static Thread daemon(Runnable r) {
		Thread t = new Thread(r, "standin.CalendarServer callbacks");
		t.setDaemon(true);
		return t;
	}

	/** Queues the callback on the registration's client. */
	void callback(CalendarStore.Registration r, xdrout_upcall args) {
		clients.computeIfAbsent(r.addr + " " + r.prog + " " + r.vers, k -> Executors.newSingleThreadExecutor(CalendarServer::daemon))
				.execute(() -> call(r, args));
	}

	/**
	 * Asks the portmapper on the registration's host for its program, then calls it over UDP; drops the
	 * registration when that fails, as a server drops a client that no longer answers.
	 */
	void call(CalendarStore.Registration r, xdrout_upcall args) {
		try {
			portmapper pm = new portmapper(r.addr, false);
			int port;
			try {
				port = pm.getport(r.prog, r.vers, false);
			} finally {
				pm.close();
			}
			rpc_client_dg c = new rpc_client_dg(r.addr, port, r.prog, r.vers, 0);
			try {
				c.clnt_call((int) r.proc, args, null);
			} finally {
				c.close();
			}
		} catch (IOException e) {
			System.err.println("standin.CalendarServer: callback to " + r.addr + " failed, registration dropped: " + e);
			store.registrations.remove(r);
		}
	}
}
