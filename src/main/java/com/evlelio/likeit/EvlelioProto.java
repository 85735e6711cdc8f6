/*
 * Speaks a line-based text protocol over one socket. handshake must run first: it opens the socket
 * and its streams, reads the server's first line and queues it back. The write and empty calls
 * encode data through send into the shared buffer, which goes out only in full BUFSIZE chunks
 * until flush sends the remainder. getResponse then reads until the server closes the stream, and
 * end closes the socket.
 */
package com.evlelio.likeit;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.StringTokenizer;

import org.apache.log4j.Category;

/**
 * Writes lpars in the line-based text format that EvlelioParser reads. Output is buffered and sent
 * in BUFSIZE chunks.
 */
public class EvlelioProto {
    private Socket sock;
    private BufferedReader in;
    private DataOutputStream out;
    private String host;
    private int port;
    private boolean debug = false;
    private boolean log4j = false;
    private Category log4jCat = Category.getInstance(EvlelioProto.class.getName());

    private EvlelioLparTable lparTable;
    /**
     * Text queued but not yet written; only _send removes from it.
     */
    private String buffer;
    private int BUFSIZE = 1024;

    protected EvlelioProto(String h,int p,boolean d, boolean l4j) {
	host = h; port = p; debug = d; this.lparTable =  new EvlelioLparTable();
        log4j = l4j;
	buffer = "";
    }

    protected EvlelioProto(String h,int p,boolean d, EvlelioLparTable lt, boolean l4j) {
	host = h; port = p; debug = d; this.lparTable = lt;
        log4j = l4j;
	buffer = "";
    }

    /**
     * Null lpars and lpars without a name go out as "!", which the parser reads back as a null
     * element; all others are written under the wire name from lparTable, with DATE values sent as
     * plain integers.
     */
    protected void write(EvlelioLpar l) throws IOException, EvlelioException {
	if ((l == null) || l.name() == null) write_null_lpar();
	else {
	    String protoname = lparTable.toProtoName(l.name());
	    String simpleType = l.type();
	    if (simpleType.equals("INT")) write_int(protoname,l.getInt());
	    else if (simpleType.equals("DBL")) write_dbl(protoname,l.getDbl());
	    else if (simpleType.equals("STR")) write_str(protoname,l.getStr());
	    else if (simpleType.equals("BLK")) write_blk(protoname,l.getStr());
	    else if (simpleType.equals("BOOL")) write_bool(protoname,l.getBool());
	    else if (simpleType.equals("DATE")) write_int(protoname,l.getInt());
	    else if (simpleType.equals("INTARR")) write_intarr(protoname, l.getIntArr());
	    else if (simpleType.equals("DBLARR")) write_dblarr(protoname, l.getDblArr());
	    else if (simpleType.equals("STRARR")) write_strarr(protoname, l.getStrArr());
	    else if (simpleType.equals("BLKARR")) write_blkarr(protoname, l.getStrArr());
	    else if (simpleType.equals("LST")) {
		// A list is its start line, each child written recursively, then the empty line that ends
		// it for the parser.
		int numEl = l.size();
		write_lst_start(protoname);
		for (int i = 0; i < numEl;i++) {
		    write(l.get(i));
		}
		write_lst_end(protoname);
	    }
	}
    }

    protected void write (String s) throws IOException, EvlelioException {
	send(s);
    }

    protected void empty() throws IOException, EvlelioException {
	send("\n");
    }

    protected void end () throws IOException {
        sock.close();
    }

    /**
     * Reads in 1024-character chunks until end of stream, so it returns only after the server has
     * closed its side.
     */
    protected String getResponse () throws IOException {
        StringBuffer sb = new StringBuffer();
	if (debug) {
            if (log4j) 
                log4jCat.debug("-- getting response --");
            else
                System.out.println("-- getting response --");
        }

	char[] fb = new char[1024];
	int ret = 0;

	while ((ret = in.read(fb, 0, fb.length)) != -1) {
            sb.append(fb,0,ret);
	}
	
	if (debug) {
            if (log4j) {
                StringTokenizer t = new StringTokenizer(sb.toString(), "\n");
                while(t.hasMoreTokens())
                    log4jCat.debug(t.nextToken());
            }
            else
                System.out.println(sb.toString());
        }

        return sb.toString();
    }

    private void write_null_lpar() throws IOException, EvlelioException {
        send("!\n");
    }

    private void write_str(String name, String value) throws IOException, EvlelioException {
        send(name + ": " + value + "\n");
    }

    private void write_int(String name, int value) throws IOException, EvlelioException {
        send(name + ": " + Integer.toString(value) + "\n");
    }

    private void write_dbl(String name, double value) throws IOException, EvlelioException {
        // Narrowed to float, which matches how EvlelioParser reads DBL values.
        send(name + ": " + Float.toString((float)value) + "\n");
    }

    private void write_blk(String name, String block) throws IOException, EvlelioException {
        // The length line lets the reader take the block verbatim even when it holds newlines;
        // "ab" under NAME goes out as "#NAME: 2\nab\n".
        send("#" + name + ": " + block.length() + "\n" + block + "\n");
    }

    private void write_bool(String name, boolean bool) throws IOException, EvlelioException {
	int val = 0;
	if (bool) val = 1;

        send(name + ": " + Integer.toString(val) + "\n");
    }

    protected void write_lst_start(String name) throws IOException, EvlelioException {
        send("{" + name + ":\n");
    }

    protected void write_lst_end(String name) throws IOException, EvlelioException {
        // The name is not written; an empty line alone closes the list.
        send("\n");
    }

    private void write_intarr(String name, int[] array) throws IOException, EvlelioException {
	int i;
	String send = "$" + name + ": " + array.length + "\n";
	for (i = 0; i < array.length; i++) {
	    send += Integer.toString(array[i]) + "\n";
	}

	send(send);
    }

    private void write_strarr(String name, String[] strs) throws IOException, EvlelioException {
	int i;
	String send = "$" + name + ": " + strs.length + "\n";
	for (i = 0; i < strs.length; i++) {
	    // Each string takes exactly one line, since the reader splits elements at newlines.
	    send += strs[i] + "\n";
	}

	send(send);
    }

    private void write_blkarr(String name, String[] blks) throws IOException, EvlelioException {
	int i;
	String send = "[" + name + ": " + blks.length + "\n";
	for (i = 0; i < blks.length; i++) {
	    // Each block is preceded by its own length line, matching the reader's block array format.
	    send += blks[i].length() + "\n" + blks[i] + "\n";
	}

	send(send);
    }

    private void write_dblarr(String name, double[] array) throws IOException, EvlelioException {
	int i;
	String send = "$" + name + ": " + array.length + "\n";
	for (i = 0; i < array.length; i++) {
	    send += Float.toString((float)array[i]) + "\n";
	}

	send(send);
    }

    public void flush() throws IOException, EvlelioException {
	_send("",true);
    }

    private void send(String s) throws IOException, EvlelioException {
	_send(s,false);
    }

    private void _send(String s, boolean flush) throws IOException, EvlelioException {
	try {
            buffer += s;
	    int bufsz = BUFSIZE;
	    // Without flush, only full chunks are sent; with flush, the loop also sends a final
	    // shorter chunk. For example, 2500 queued characters send two chunks of 1024 and keep 452,
	    // and a later flush shrinks bufsz to 452 and sends them.
	    while ((flush && (buffer.length() > 0)) || (buffer.length() >= bufsz)) {
		if (buffer.length() < bufsz) bufsz = buffer.length();
		// Sets aside the text beyond this chunk so that buffer holds only the chunk being written.
		String bstr = buffer.substring(bufsz);
		buffer = buffer.substring(0,bufsz);
		if (debug) {
		    if (log4j) {
			StringTokenizer t = new StringTokenizer(buffer, "\n");
			while(t.hasMoreTokens())
			    log4jCat.debug(t.nextToken());
		    }
		    else
			System.out.print(buffer);
		}
		// writeBytes sends only the low eight bits of each char, so character counts such as block
		// lengths equal the bytes sent.
		out.writeBytes(buffer);
		out.flush();
		buffer = bstr;
	    }
	}
	catch (IOException e) {
	    // A broken pipe closes the socket and is rethrown as EvlelioException. Other IOExceptions
	    // propagate unchanged.
	    if ("Broken pipe".equals(e.getMessage())) {
		end();
		throw new EvlelioException("Connection to the Evlelio Server was prematurely terminated. There was likely a protocol error.");
	    }
	    else throw e;
	}
    }

    protected void handshake() throws IOException, EvlelioException {
        sock = new Socket(host,port);
        // Disables Nagle's algorithm so small writes are sent without waiting to be coalesced.
        sock.setTcpNoDelay(true);
        /* echo the server's protocol line back to it */
        in = new BufferedReader(new InputStreamReader(sock.getInputStream()));
	out = new DataOutputStream(new BufferedOutputStream(sock.getOutputStream()));

	String srv_prot = in.readLine();

	// send only queues the echo; it reaches the server with the next full chunk or flush.
	send(srv_prot + "\n");
    }
}
