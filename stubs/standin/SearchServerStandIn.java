/*
 * STAND-IN for the Evlelio search server: the host that the client library
 * com.evlelio.likeit talks to can't be had here, so this small in-memory server takes its place
 * for the tests and the example. It speaks the client's line-based text protocol (see
 * EvlelioProto/EvlelioParser) on 127.0.0.1, keeps databases, records, groups, locks and thesauri
 * in memory, and does the real work on what it is sent. It is not the real engine: options that
 * only the engine has (phonetics, GIP, filter banks, heaps, parallelism, tie-breaks) are accepted,
 * stored where the stats report them, and otherwise ignored. It uses none of the client's classes.
 *
 * Run: java stubs/standin/SearchServerStandIn.java <port>      (port 0: a free port)
 */
package standin;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.lang.management.ManagementFactory;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class SearchServerStandIn {
    static final String PROTOCOL = "EVLELIO-STANDIN-PROTOCOL 1";
    static final String VERSION = "Evlelio search server stand-in 1.0";

    private final ServerSocket server;
    private final Map<String, Db> dbs = new LinkedHashMap<>();
    private final Map<String, Thesaurus> thesauri = new LinkedHashMap<>();
    private final Random random = new Random();
    private volatile Thread acceptor;

    public SearchServerStandIn(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    public static void main(String[] args) throws IOException {
        SearchServerStandIn s = new SearchServerStandIn(Integer.parseInt(args[0]));
        System.out.println("Evlelio search server stand-in listening on 127.0.0.1 port " + s.getPort());
        s.serve();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** Accepts connections, each on its own thread, until stop() or svrshutdown. */
    public void serve() {
        acceptor = Thread.currentThread();
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                new Thread(() -> handle(s)).start();
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException e) {
            // already closed
        }
    }

    /** Stops listening, and waits until an accept in progress has let go of the socket. */
    private void shutdown() {
        stop();
        try {
            if (acceptor != null) acceptor.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void handle(Socket sock) {
        boolean shutdown = false;
        try (sock) {
            Request rq = new Request(sock);
            OutputStream out = sock.getOutputStream();
            out.write((PROTOCOL + "\n").getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            String resp;
            if (!PROTOCOL.equals(rq.line())) {
                resp = new Fail(64).status();
            } else {
                String cmd = rq.line();
                try {
                    resp = "0 Success\n" + run(cmd, rq);
                    shutdown = "svrshutdown".equals(cmd);
                } catch (Fail f) {
                    resp = f.status();
                } catch (RuntimeException e) {
                    resp = new Fail(66).status();
                }
            }
            // After svrshutdown the server stops listening before the client has its answer.
            if (shutdown) shutdown();
            out.write(resp.getBytes(StandardCharsets.UTF_8));
            out.flush();
        } catch (IOException e) {
            // the client went away
        }
    }

    // ------------------------------------------------------------------
    // Requests
    // ------------------------------------------------------------------

    private static final Map<String, Integer> PARAMS = new HashMap<>();
    static {
        for (String c : new String[] {"dbload", "dbrecadd", "dbrecreplace", "dbgrpadd", "dbgrpreplace",
                "dbrecget", "dbrecdelete", "dbgrpget", "dbgrpdelete", "dbsearch"}) PARAMS.put(c, 3);
        for (String c : new String[] {"dbdump", "dblock", "dbunlock", "dbmove", "thcreate"}) PARAMS.put(c, 2);
        for (String c : new String[] {"dbdelete", "dblist", "thlist", "svrlogon"}) PARAMS.put(c, 1);
        for (String c : new String[] {"svrlogoff", "svrversion", "svrshutdown", "svrnoop"}) PARAMS.put(c, 0);
        PARAMS.put("dbrecsetweights", 4);
    }

    private String run(String cmd, Request rq) throws IOException, Fail {
        Integer count = cmd == null ? null : PARAMS.get(cmd);
        if (count == null) throw new Fail(65);
        List<Node> p = new ArrayList<>();
        for (int i = 0; i < count; i++) p.add(rq.node());
        // dbsearch has its options list only when the client gave options.
        if (cmd.equals("dbsearch") && rq.more()) p.add(rq.node());
        Out o = new Out();
        synchronized (this) {
            execute(cmd, p, o);
        }
        return o.toString();
    }

    private void execute(String cmd, List<Node> p, Out o) throws Fail {
        switch (cmd) {
            case "dbload": {
                String name = p.get(0).value;
                if (dbs.containsKey(name)) throw new Fail(34);
                Db db = new Db(name, p.get(1));
                List<Object> items = new ArrayList<>();
                for (Node n : p.get(2).kids) {
                    if (n.name.equals("Generic-record-group")) db.groupOriented = true;
                    items.add(n.name.equals("Generic-record-group") ? Grp.from(n) : Rec.from(n));
                }
                batch(db, it -> change(it instanceof Grp ? "dbgrpadd" : "dbrecadd", db, it), items, false);
                dbs.put(name, db);
                stats(o, db);
                break;
            }
            case "dbrecadd": case "dbrecreplace": case "dbgrpadd": case "dbgrpreplace":
            case "dbrecdelete": case "dbgrpdelete": case "dbrecsetweights": {
                Db db = db(p.get(0).value);
                checkGroups(db, cmd);
                checkLock(db, p.get(1), false);
                List<Object> items = new ArrayList<>();
                Node data = p.get(2);
                if (data.name != null && data.name.equals("Remote-file")) {
                    items.addAll(readFile(db, data));
                } else if (cmd.equals("dbrecsetweights")) {
                    Rec r = new Rec();
                    r.key = data.kids.get(0).value;
                    r.weights = Rec.weights(p.get(3).kids.get(0));
                    items.add(r);
                } else {
                    for (Node n : data.kids) {
                        if (cmd.endsWith("delete")) items.add(n.value);
                        else items.add(cmd.startsWith("dbgrp") ? Grp.from(n) : Rec.from(n));
                    }
                }
                batch(db, it -> change(cmd, db, it), items, p.get(1).bool("Do-maximum-work"));
                stats(o, db);
                break;
            }
            case "dbrecget": case "dbgrpget": {
                Db db = db(p.get(0).value);
                checkGroups(db, cmd);
                checkLock(db, p.get(1), true);
                o.open("Generic-list");
                for (Node k : p.get(2).kids) {
                    if (cmd.equals("dbgrpget")) {
                        if (!db.groups.containsKey(k.value)) throw new Fail(44);
                        writeGroup(o, db, k.value);
                    } else {
                        Rec r = db.recs.get(k.value);
                        if (r == null) throw new Fail(46);
                        r.write(o);
                    }
                }
                o.close().close();
                break;
            }
            case "dbdump": {
                Db db = db(p.get(0).value);
                checkLock(db, p.get(1), true);
                o.open("Generic-list").put("Database-descriptor", db.name);
                for (Node n : db.settings.kids) if (!"Database-descriptor".equals(n.name)) o.node(n);
                o.close().open("Generic-list");
                for (Rec r : db.recs.values()) r.write(o);
                o.close().close();
                break;
            }
            case "dblock": {
                Db db = db(p.get(0).value);
                Node opts = p.get(1);
                boolean keyed = opts.bool("Lock-keyed-lock");
                boolean keyOk = db.hasKey(opts);
                if (db.lockCount > 0) {
                    if (db.lockExclusive && !(db.lockRecursive && keyOk)) throw new Fail(35);
                } else {
                    db.lockSearchesOnly = opts.bool("Lock-searchesonly");
                    db.lockRecursive = opts.bool("Lock-recusive");
                    db.lockExclusive = opts.bool("Lock-exclusive");
                    db.lockKeyed = keyed;
                    db.lockKey = 1 + random.nextInt(1000000);
                    keyOk = true;
                }
                db.lockCount++;
                if (keyed && db.lockKeyed && keyOk) o.put("Lock-key", db.lockKey);
                else o.nul();
                o.close();
                break;
            }
            case "dbunlock": {
                Db db = db(p.get(0).value);
                if (db.lockCount == 0) throw new Fail(36);
                if (db.lockKeyed && !db.hasKey(p.get(1))) throw new Fail(35);
                db.lockCount--;
                break;
            }
            case "dbmove": {
                Db db = db(p.get(0).value);
                String to = p.get(1).value;
                if (to.equals(db.name)) throw new Fail(37);
                if (dbs.containsKey(to)) throw new Fail(34);
                checkLock(db, null, false);
                dbs.remove(db.name);
                db.name = to;
                dbs.put(to, db);
                break;
            }
            case "dbdelete": {
                Db db = db(p.get(0).value);
                checkLock(db, null, false);
                dbs.remove(db.name);
                break;
            }
            case "dblist": {
                List<Db> list = new ArrayList<>();
                if (p.get(0).kind == '!') list.addAll(dbs.values());
                else for (Node n : p.get(0).kids) list.add(db(n.value));
                o.open("Generic-list");
                for (Db db : list) stats(o, db);
                o.close().close();
                break;
            }
            case "thcreate": {
                Thesaurus th = new Thesaurus();
                th.charMap = p.get(0).ints("Char-map");
                for (Node c : p.get(1).kids) th.classes.add(c.items);
                thesauri.put(p.get(0).str("Thesaurus-name"), th);
                break;
            }
            case "thlist": {
                o.open("Generic-list");
                for (String name : thesauri.keySet()) o.open("Generic-list").put("Thesaurus-name", name).close();
                o.close().close();
                break;
            }
            case "dbsearch":
                new Search(p).run(o);
                break;
            case "svrversion":
                o.open("Generic-list").block("Devkit-version-info", PROTOCOL)
                    .block("Server-version-info", VERSION).close().close();
                break;
            default:
                // svrlogon, svrlogoff, svrnoop, svrshutdown: nothing but success
        }
    }

    private Db db(String name) throws Fail {
        Db db = dbs.get(name);
        if (db == null) throw new Fail(33);
        return db;
    }

    private static void checkGroups(Db db, String cmd) throws Fail {
        if (cmd.startsWith("dbgrp") && !db.groupOriented) throw new Fail(38);
    }

    /** While a database is locked, only the lock's key lets a change, or a read past a full lock. */
    private static void checkLock(Db db, Node opts, boolean read) throws Fail {
        if (db.lockCount == 0 || (read && db.lockSearchesOnly) || (db.lockKeyed && db.hasKey(opts))) return;
        throw new Fail(35);
    }

    interface Change {
        void apply(Object item) throws Fail;
    }

    /**
     * Applies each item to working copies of the records and groups. A bad item is skipped with
     * Do-maximum-work; without it the whole request fails and the database stays as it was.
     */
    private static void batch(Db db, Change change, List<Object> items, boolean maxWork) throws Fail {
        LinkedHashMap<String, Rec> recs = db.recs;
        LinkedHashMap<String, String> groups = db.groups;
        db.recs = new LinkedHashMap<>(recs);
        db.groups = new LinkedHashMap<>(groups);
        try {
            for (Object it : items) {
                try {
                    change.apply(it);
                } catch (Fail f) {
                    if (!maxWork) throw f;
                }
            }
        } catch (Fail f) {
            db.recs = recs;
            db.groups = groups;
            throw f;
        }
    }

    private static void change(String cmd, Db db, Object item) throws Fail {
        switch (cmd) {
            case "dbrecadd": case "dbrecreplace": {
                Rec r = (Rec) item;
                db.checkFields(r);
                Rec old = db.recs.get(r.key);
                if (cmd.equals("dbrecadd") && old != null) throw new Fail(45);
                if (cmd.equals("dbrecreplace")) {
                    if (old == null) throw new Fail(46);
                    if (r.gkey == null) r.gkey = old.gkey;
                }
                db.recs.put(r.key, r);
                break;
            }
            case "dbrecdelete":
                if (db.recs.remove((String) item) == null) throw new Fail(46);
                break;
            case "dbrecsetweights": {
                Rec r = (Rec) item;
                Rec old = db.recs.get(r.key);
                if (old == null) throw new Fail(46);
                Rec copy = old.copy();
                if (copy.weights == null) copy.weights = new LinkedHashMap<>();
                copy.weights.putAll(r.weights);
                db.recs.put(r.key, copy);
                break;
            }
            case "dbgrpadd": case "dbgrpreplace": {
                Grp g = (Grp) item;
                boolean exists = db.groups.containsKey(g.key);
                if (cmd.equals("dbgrpadd") && exists) throw new Fail(43);
                if (cmd.equals("dbgrpreplace") && !exists) throw new Fail(44);
                Map<String, Rec> seen = new HashMap<>();
                for (Rec r : g.recs) {
                    db.checkFields(r);
                    Rec old = db.recs.get(r.key);
                    if (seen.put(r.key, r) != null || (old != null && !g.key.equals(old.gkey))) throw new Fail(45);
                }
                db.recs.values().removeIf(r -> g.key.equals(r.gkey) && !seen.containsKey(r.key));
                for (Rec r : g.recs) {
                    r.gkey = g.key;
                    db.recs.put(r.key, r);
                }
                db.groups.put(g.key, g.aux);
                break;
            }
            case "dbgrpdelete": {
                String key = (String) item;
                if (!db.groups.containsKey(key)) throw new Fail(44);
                db.groups.remove(key);
                db.recs.values().removeIf(r -> key.equals(r.gkey));
                break;
            }
            default:
                throw new Fail(65);
        }
    }

    /**
     * Reads records or groups from a CSV or fixed-width file on this side. Per line: the key (when
     * Leading-key, else counted up from Initial-key), the group key (when Group-oriented), the
     * fields, and a weight for scheme 0 (when Trailing-recw).
     */
    private static List<Object> readFile(Db db, Node spec) throws Fail {
        boolean fwf = spec.str("Fwf-filename") != null;
        String file = fwf ? spec.str("Fwf-filename") : spec.str("Csv-filename");
        boolean leading = spec.bool("Leading-key"), groups = spec.bool("Group-oriented");
        boolean trailing = spec.bool("Trailing-recw");
        int nextKey = spec.integer("Initial-key", 0);
        int[] cols = spec.ints("Field-lengths");
        List<String> lines;
        try {
            lines = Files.readAllLines(Paths.get(file), StandardCharsets.ISO_8859_1);
        } catch (IOException e) {
            throw new Fail(57);
        }
        if (spec.bool("Fnames-first") && !lines.isEmpty()) lines.remove(0);
        List<Object> items = new ArrayList<>();
        Map<String, Grp> byKey = new LinkedHashMap<>();
        for (String line : lines) {
            if (line.isEmpty()) continue;
            List<String> parts = new ArrayList<>();
            if (fwf) {
                for (int i = 0; i <= cols.length; i++) {
                    int from = i == 0 ? 0 : Math.min(cols[i - 1], line.length());
                    int to = i == cols.length ? line.length() : Math.min(cols[i], line.length());
                    parts.add(line.substring(from, to).replaceAll("\\s+$", ""));
                }
                if (!leading) parts.remove(0);
            } else {
                for (String s : line.split(",", -1)) parts.add(s);
            }
            int want = (leading ? 1 : 0) + (groups ? 1 : 0) + db.fields.length + (trailing ? 1 : 0);
            if (parts.size() != want) throw new Fail(56);
            Rec r = new Rec();
            r.key = leading ? parts.remove(0).trim() : Integer.toString(nextKey++);
            String gkey = groups ? parts.remove(0).trim() : null;
            if (trailing) {
                r.weights = new LinkedHashMap<>();
                try {
                    r.weights.put(0, Double.parseDouble(parts.remove(parts.size() - 1).trim()));
                } catch (NumberFormatException e) {
                    throw new Fail(56);
                }
            }
            r.setFields(parts);
            if (gkey == null) {
                items.add(r);
            } else {
                byKey.computeIfAbsent(gkey, k -> new Grp(k)).recs.add(r);
            }
        }
        items.addAll(byKey.values());
        return items;
    }

    // ------------------------------------------------------------------
    // Responses
    // ------------------------------------------------------------------

    private static int kb(long bytes) {
        return (int) ((bytes + 1023) / 1024);
    }

    /** Stats of a database, every figure computed from what is stored. */
    private static void stats(Out o, Db db) {
        long keys = 0, text = 0, lens = 0, aux = 0;
        for (Rec r : db.recs.values()) {
            keys += r.key.length();
            text += r.text.length();
            lens += 4L * r.lens.length;
        }
        for (Map.Entry<String, String> g : db.groups.entrySet()) {
            keys += g.getKey().length();
            aux += g.getValue() == null ? 0 : g.getValue().length();
        }
        long tree = 16L * (db.recs.size() + db.groups.size());
        boolean gip = db.settings.bool("Gip-enable"), phon = db.settings.integer("Phonetic-language", 0) != 0;
        long total = keys + tree + text + lens + aux + (gip ? text : 0) + (phon ? text : 0) + (gip && phon ? text : 0);
        o.open("Generic-list").put("Database-descriptor", db.name).strs("Field-names", db.fields)
            .put("Number-of-records", db.recs.size()).put("Record-key-kbytes", kb(keys))
            .put("Key-tree-kbytes", kb(tree)).put("Record-field-length-kbytes", kb(lens))
            .put("Record-searchable-kbytes", kb(text)).put("Database-kbytes", kb(total));
        for (String n : new String[] {"Database-info", "Gip-enable", "Phonetic-language"}) {
            Node s = db.settings.child(n);
            if (s != null) o.node(s);
        }
        if (gip) o.put("Gip-tree-kbytes", kb(text));
        if (phon) o.put("Record-phonetic-kbytes", kb(text));
        if (gip && phon) o.put("Phonetics-gip-kbytes", kb(text));
        if (db.groupOriented) o.put("Number-of-groups", db.groups.size());
        o.close();
    }

    private static void writeGroup(Out o, Db db, String key) {
        o.open("Generic-record-group").put("Group-key", key);
        String aux = db.groups.get(key);
        if (aux == null) o.nul();
        else o.block("Group-auxiliary-data", aux);
        o.open("Generic-list");
        for (Rec r : db.recs.values()) if (key.equals(r.gkey)) r.write(o);
        o.close().close();
    }

    // ------------------------------------------------------------------
    // Search
    // ------------------------------------------------------------------

    /** A record's text after lower-casing, the char map and punctuation; pos maps back to the record. */
    static class Text {
        final String s;
        final int[] pos;
        final List<String> words = new ArrayList<>();

        Text(String raw, int offset, int[] map, boolean punct) {
            StringBuilder sb = new StringBuilder();
            int[] at = new int[raw.length()];
            for (int i = 0; i < raw.length(); i++) {
                char c = Character.toLowerCase(raw.charAt(i));
                if (map != null && c < map.length) c = (char) map[c];
                if (!punct && !Character.isLetterOrDigit(c) && !Character.isWhitespace(c)) continue;
                at[sb.length()] = offset + i;
                sb.append(c);
            }
            s = sb.toString();
            pos = Arrays.copyOf(at, s.length());
            for (String x : s.trim().split("\\s+")) if (!x.isEmpty()) words.add(x);
        }

        /** Share of the word's 3-letter pieces (a shorter word: itself) found here; marks what they cover. */
        double share(String word, boolean[] marks) {
            int n = Math.max(1, word.length() - 2), found = 0;
            for (int i = 0; i < n; i++) {
                String g = word.substring(i, Math.min(word.length(), i + 3));
                int at = s.indexOf(g);
                if (at >= 0) found++;
                for (; at >= 0 && marks != null; at = s.indexOf(g, at + 1))
                    for (int k = 0; k < g.length(); k++) marks[pos[at + k]] = true;
            }
            return (double) found / n;
        }
    }

    /** One querylet, ready to score records of one database. */
    static class Querylet {
        Text query;
        int[] fields;
        double[] weights;
        double weight;
        Thesaurus th;
    }

    static class Hit {
        Db db;
        Rec rec;
        double score, rev, norm, sym;
        double[] qs, qr;
        boolean exact;
        boolean[] marks;

        double sortScore(int kind) {
            return kind == 1 ? norm : kind == 2 ? sym : kind == 3 ? rev : score;
        }
    }

    /** One dbsearch request: descriptors, per-db settings, one Multi-query per db, options. */
    class Search {
        final List<Node> p;
        final Node opts;
        final boolean punct;
        final List<String> filters = new ArrayList<>();
        final List<Double> times = new ArrayList<>();
        final List<Integer> sizes = new ArrayList<>();
        long mark = System.nanoTime();

        Search(List<Node> p) {
            this.p = p;
            opts = p.size() > 3 ? p.get(3) : new Node();
            punct = opts.bool("Query-punct-search");
        }

        /** Records the time and output size of a stage that ran. */
        void stage(String name, int size) {
            long now = System.nanoTime();
            filters.add(name);
            times.add((now - mark) / 1e9);
            sizes.add(size);
            mark = now;
        }

        void run(Out o) throws Fail {
            long cpu = ManagementFactory.getThreadMXBean().getCurrentThreadCpuTime();
            List<Hit> hits = new ArrayList<>();
            int kept = 0;
            boolean predicates = false;
            for (int i = 0; i < p.get(0).kids.size(); i++) {
                Db db = db(p.get(0).kids.get(i).value);
                Node set = p.get(1).kids.get(i);
                checkLock(db, set, true);
                List<List<Querylet>> multis = querylets(db, set, p.get(2).kids.get(i));
                Node pred = set.child("Predicate");
                predicates |= pred != null;
                for (Rec r : db.recs.values()) {
                    if (pred != null && !truthy(truth(pred, db, r))) continue;
                    kept++;
                    Hit h = score(db, set, r, multis);
                    if (h.score > 0) hits.add(h);
                }
            }
            if (predicates) stage("predicate", kept);
            stage("trigram", hits.size());
            double best = 0;
            for (Hit h : hits) best = Math.max(best, h.score);
            for (Hit h : hits) {
                h.norm = h.score / best;
                h.sym = (h.score + h.rev) / 2;
            }
            int kind = opts.integer("Sort-score", 0);
            hits.sort(Comparator.comparingDouble((Hit h) -> -h.sortScore(kind))
                .thenComparing(h -> h.rec.key).thenComparing(h -> h.db.name));
            Node cut = opts.child("Cutoff");
            if (cut != null && cut.integer("Cutoff-type", 0) != 0) {
                hits = cutoff(hits, cut, kind);
                stage("cutoff", hits.size());
            }
            int start = Math.max(0, opts.integer("Start-match", 0));
            int end = Math.min(hits.size(), start + opts.integer("Matches-requested", 10));
            List<Hit> page = start < end ? hits.subList(start, end) : new ArrayList<>();
            stage("window", page.size());

            o.open("Generic-list")
                .put("Search-cpu-time", (ManagementFactory.getThreadMXBean().getCurrentThreadCpuTime() - cpu) / 1e9)
                .strs("Filter-name-chain", filters.toArray(new String[0]));
            double[] t = new double[times.size()];
            int[] n = new int[sizes.size()];
            for (int i = 0; i < t.length; i++) {
                t[i] = times.get(i);
                n[i] = sizes.get(i);
            }
            o.dbls("Filter-times", t).ints("Filter-output-sizes", n).close();
            o.open("Generic-list");
            for (Hit h : page) h.rec.write(o);
            o.close().open("Generic-list");
            for (int i = 0; i < page.size(); i++) matchInfo(o, page.get(i), start + i + 1, best);
            o.close().close();
        }

        List<List<Querylet>> querylets(Db db, Node set, Node multiQuery) throws Fail {
            List<List<Querylet>> multis = new ArrayList<>();
            int count = 0;
            for (Node m : multiQuery.kids) {
                List<Node> qs = "Multi-querylet".equals(m.name) ? m.kids : List.of(m);
                List<Querylet> multi = new ArrayList<>();
                for (Node q : qs) {
                    Querylet ql = querylet(db, set, q);
                    if (!ql.query.words.isEmpty()) count++;
                    multi.add(ql);
                }
                multis.add(multi);
            }
            if (count == 0) throw new Fail(55);
            return multis;
        }

        Querylet querylet(Db db, Node set, Node q) throws Fail {
            Querylet ql = new Querylet();
            ql.query = new Text(q.str("Search-query") == null ? "" : q.str("Search-query"), 0, db.charMap(), punct);
            String[] names = q.strs("Field-names");
            List<Integer> fields = new ArrayList<>();
            for (int f = 0; names == null && f < db.fields.length; f++) if (db.searchable(f)) fields.add(f);
            for (int i = 0; names != null && i < names.length; i++) {
                int f = db.field(names[i]);
                if (!db.searchable(f)) throw new Fail(23);
                fields.add(f);
            }
            int[] fw = set.ints("Field-weights");
            double[] qfw = q.dbls("Querylet-field-weights");
            double max = 0;
            for (int i = 0; fw != null && i < fw.length; i++) max = Math.max(max, fw[i]);
            ql.fields = new int[fields.size()];
            ql.weights = new double[fields.size()];
            for (int j = 0; j < ql.fields.length; j++) {
                int f = ql.fields[j] = fields.get(j);
                ql.weights[j] = (fw != null && f < fw.length && max > 0 ? fw[f] / max : 1)
                    * (qfw != null && j < qfw.length ? qfw[j] : 1);
            }
            ql.weight = q.dbl("Querylet-weight", 1);
            String th = q.str("Thesaurus-name") != null ? q.str("Thesaurus-name") : opts.str("Thesaurus-name");
            if (th != null) {
                ql.th = thesauri.get(th);
                if (ql.th == null) throw new Fail(52);
            }
            return ql;
        }

        /** The record's best multi-querylet, each querylet's words weighted by their length. */
        Hit score(Db db, Node set, Rec r, List<List<Querylet>> multis) {
            Hit h = new Hit();
            h.db = db;
            h.rec = r;
            h.marks = new boolean[r.text.length()];
            Text[] texts = new Text[db.fields.length];
            int[] map = db.charMap();
            for (int f = 0; f < texts.length; f++) texts[f] = new Text(r.field(f), r.start(f), map, punct);
            List<Double> qs = new ArrayList<>(), qr = new ArrayList<>();
            double thWeight = opts.dbl("Thesaurus-weight", 1);
            h.score = -1;
            for (List<Querylet> multi : multis) {
                double sum = 0, rsum = 0, wsum = 0;
                for (Querylet q : multi) {
                    double num = 0, den = 0, rnum = 0, rden = 0;
                    for (String w : q.query.words) {
                        double best = 0;
                        for (int j = 0; j < q.fields.length; j++) {
                            Text t = texts[q.fields[j]];
                            best = Math.max(best, t.share(w, h.marks) * q.weights[j]);
                            for (String c : q.th == null ? new String[0] : q.th.classOf(w))
                                best = Math.max(best, t.share(c, h.marks) * q.weights[j] * thWeight);
                        }
                        num += best * w.length();
                        den += w.length();
                    }
                    for (int f : q.fields) {
                        for (String w : texts[f].words) {
                            rnum += q.query.share(w, null) * w.length();
                            rden += w.length();
                        }
                        h.exact |= !q.query.s.trim().isEmpty() && texts[f].s.trim().equals(q.query.s.trim());
                    }
                    qs.add(den == 0 ? 0 : num / den);
                    qr.add(rden == 0 ? 0 : rnum / rden);
                    sum += q.weight * qs.get(qs.size() - 1);
                    rsum += q.weight * qr.get(qr.size() - 1);
                    wsum += q.weight;
                }
                if (wsum > 0 && sum / wsum > h.score) {
                    h.score = sum / wsum;
                    h.rev = rsum / wsum;
                }
            }
            Double weight = set.child("Weight-scheme") == null || r.weights == null ? null
                : r.weights.get(set.integer("Weight-scheme", 0));
            if (weight != null) h.score *= weight;
            h.qs = qs.stream().mapToDouble(Double::doubleValue).toArray();
            h.qr = qr.stream().mapToDouble(Double::doubleValue).toArray();
            return h;
        }

        List<Hit> cutoff(List<Hit> hits, Node cut, int kind) {
            int type = cut.integer("Cutoff-type", 0);
            double top = hits.isEmpty() ? 0 : hits.get(0).sortScore(kind);
            double limit = top * cut.dbl("Percentage", 0) / 100;
            int more = cut.integer("Number-of-records", 0);
            List<Hit> kept = new ArrayList<>();
            for (Hit h : hits) {
                double v = h.sortScore(kind);
                if (type == 1 && !h.exact && more-- <= 0) continue;
                if (type == 2 && v < limit) continue;
                if (type == 3 && !kept.isEmpty() && kept.get(kept.size() - 1).sortScore(kind) - v > limit) break;
                kept.add(h);
            }
            return kept;
        }

        void matchInfo(Out o, Hit h, int rank, double best) {
            double[] qn = new double[h.qs.length], qy = new double[h.qs.length];
            for (int i = 0; i < qn.length; i++) {
                qn[i] = h.qs[i] / best;
                qy[i] = (h.qs[i] + h.qr[i]) / 2;
            }
            int[] v2p = new int[h.marks.length];
            for (int i = 0; i < v2p.length; i++) v2p[i] = h.marks[i] ? 1 : 0;
            o.open("Generic-list").strs("Field-names", h.db.fields).put("Match-score", h.score)
                .put("Norm-match-score", h.norm).put("Sym-match-score", h.sym).put("Rev-match-score", h.rev)
                .dbls("Match-scores-qlt", h.qs).dbls("Norm-match-scores-qlt", qn)
                .dbls("Sym-match-scores-qlt", qy).dbls("Rev-match-scores-qlt", h.qr)
                .put("Source-database", h.db.name);
            if (h.db.settings.child("Database-info") != null) o.node(h.db.settings.child("Database-info"));
            o.put("Match-type", h.exact ? "exact" : "partial").put("Match-rank", rank).ints("V2-p-values", v2p);
            if (opts.child("Use-color") != null || opts.child("Use-background-color") != null
                    || opts.child("Visualization-style") != null) {
                StringBuilder html = new StringBuilder();
                int[] lens = new int[h.rec.lens.length];
                for (int f = 0; f < lens.length; f++) {
                    int from = html.length();
                    html.append(html(h, f));
                    lens[f] = html.length() - from;
                }
                o.block("Html", html.toString()).ints("Html-lens", lens);
            }
            o.close();
        }

        /** The field's text, its matched characters in the match colour, the rest in the base colour. */
        String html(Hit h, int f) {
            String match = " color=\"" + (opts.str("Match-color") == null ? "red" : opts.str("Match-color")) + "\""
                + (opts.str("Match-bg-color") == null ? "" : " style=\"background-color:" + opts.str("Match-bg-color") + "\"");
            String base = (opts.str("Base-color") == null ? "" : " color=\"" + opts.str("Base-color") + "\"")
                + (opts.str("Base-bg-color") == null ? "" : " style=\"background-color:" + opts.str("Base-bg-color") + "\"");
            StringBuilder out = new StringBuilder();
            int start = h.rec.start(f), end = start + h.rec.lens[f];
            for (int i = start; i < end; ) {
                int j = i;
                while (j < end && h.marks[j] == h.marks[i]) j++;
                String run = h.rec.text.substring(i, j).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
                String attrs = h.marks[i] ? match : base;
                out.append(attrs.isEmpty() ? run : "<font" + attrs + ">" + run + "</font>");
                i = j;
            }
            return out.toString();
        }
    }

    /** Evaluates [operand, operator, operand] or [operator, operand]; operators 0-8: = != < <= > >= and or not. */
    private static Object truth(Node pred, Db db, Rec r) throws Fail {
        List<Node> k = pred.kids;
        try {
            if (k.size() == 2 && Integer.parseInt(k.get(0).value.trim()) == 8) return !truthy(operand(k.get(1), db, r));
            if (k.size() != 3) throw new Fail(31);
            int op = Integer.parseInt(k.get(1).value.trim());
            Object a = operand(k.get(0), db, r), b = operand(k.get(2), db, r);
            if (op == 6) return truthy(a) && truthy(b);
            if (op == 7) return truthy(a) || truthy(b);
            Integer c = compare(a, b);
            if (c == null) return false;
            switch (op) {
                case 0: return c == 0;
                case 1: return c != 0;
                case 2: return c < 0;
                case 3: return c <= 0;
                case 4: return c > 0;
                case 5: return c >= 0;
                default: throw new Fail(31);
            }
        } catch (NumberFormatException | NullPointerException e) {
            throw new Fail(31);
        }
    }

    private static Object operand(Node n, Db db, Rec r) throws Fail {
        switch (n.name == null ? "" : n.name) {
            case "Predicate": return truth(n, db, r);
            case "Predicate-field-name": return r.field(db.field(n.value));
            case "Predicate-string-value": return n.value;
            case "Predicate-int-value": case "Predicate-double-value": return Double.parseDouble(n.value.trim());
            case "Predicate-boolean-value": return n.value.trim().equals("1");
            case "Predicate-date-value": return Instant.ofEpochSecond(Long.parseLong(n.value.trim()));
            default: throw new Fail(31);
        }
    }

    private static boolean truthy(Object v) {
        if (v instanceof Boolean) return (Boolean) v;
        if (v instanceof Double) return (Double) v != 0;
        return v != null && !v.toString().isEmpty();
    }

    /** Dates compare by seconds (a field read as yyyy-MM-dd), numbers as numbers, the rest as strings. */
    private static Integer compare(Object a, Object b) {
        if (a instanceof Instant || b instanceof Instant) {
            Long x = seconds(a), y = seconds(b);
            return x == null || y == null ? null : Long.compare(x, y);
        }
        Double x = number(a), y = number(b);
        if (x != null && y != null) return Double.compare(x, y);
        return a.toString().compareTo(b.toString());
    }

    private static Long seconds(Object v) {
        if (v instanceof Instant) return ((Instant) v).getEpochSecond();
        try {
            return LocalDate.parse(v.toString().trim()).atStartOfDay(ZoneOffset.UTC).toEpochSecond();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Double number(Object v) {
        if (v instanceof Double) return (Double) v;
        if (v instanceof Boolean) return null;
        try {
            return Double.parseDouble(v.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ------------------------------------------------------------------
    // Data
    // ------------------------------------------------------------------

    static class Db {
        String name;
        final Node settings;
        final String[] fields;
        final int[] props;
        boolean groupOriented;
        LinkedHashMap<String, Rec> recs = new LinkedHashMap<>();
        LinkedHashMap<String, String> groups = new LinkedHashMap<>();
        int lockCount, lockKey;
        boolean lockSearchesOnly, lockRecursive, lockExclusive, lockKeyed;

        Db(String name, Node settings) throws Fail {
            this.name = name;
            this.settings = settings;
            fields = settings.strs("Field-names");
            if (fields == null) throw new Fail(39);
            props = settings.ints("Field-properties");
            groupOriented = settings.bool("Group-oriented");
        }

        int[] charMap() {
            return settings.ints("Char-map");
        }

        int field(String name) throws Fail {
            for (int f = 0; f < fields.length; f++) if (fields[f].equals(name)) return f;
            throw new Fail(22);
        }

        boolean searchable(int f) {
            return props == null || f >= props.length || props[f] != 0;
        }

        void checkFields(Rec r) throws Fail {
            if (r.lens.length != fields.length) throw new Fail(19);
        }

        boolean hasKey(Node opts) {
            return opts != null && opts.child("Lock-key") != null && opts.integer("Lock-key", 0) == lockKey;
        }
    }

    static class Rec {
        String key, text = "", gkey, aux;
        int[] lens = new int[0];
        LinkedHashMap<Integer, Double> weights;

        static Rec from(Node n) throws Fail {
            if (n.kind != '{') throw new Fail(9);
            Rec r = new Rec();
            r.key = n.str("Record-key");
            if (r.key == null) throw new Fail(17);
            if (n.str("Searchable-text") != null) r.text = n.str("Searchable-text");
            if (n.ints("Field-lengths") != null) r.lens = n.ints("Field-lengths");
            r.gkey = n.str("Group-key");
            r.aux = n.str("Group-auxiliary-data");
            if (n.child("Record-weights") != null) r.weights = weights(n.child("Record-weights"));
            return r;
        }

        static LinkedHashMap<Integer, Double> weights(Node list) {
            LinkedHashMap<Integer, Double> w = new LinkedHashMap<>();
            for (Node k : list.kids) w.put(k.integer("Weight-scheme", 0), k.dbl("Record-weight-value", 1));
            return w;
        }

        Rec copy() {
            Rec r = new Rec();
            r.key = key; r.text = text; r.gkey = gkey; r.aux = aux; r.lens = lens;
            r.weights = weights == null ? null : new LinkedHashMap<>(weights);
            return r;
        }

        void setFields(List<String> f) {
            StringBuilder sb = new StringBuilder();
            lens = new int[f.size()];
            for (int i = 0; i < lens.length; i++) {
                lens[i] = f.get(i).length();
                sb.append(f.get(i));
            }
            text = sb.toString();
        }

        int start(int field) {
            int pos = 0;
            for (int i = 0; i < field; i++) pos += lens[i];
            return pos;
        }

        String field(int i) {
            return text.substring(start(i), start(i) + lens[i]);
        }

        void write(Out o) {
            o.open("Generic-record").put("Record-key", key).block("Searchable-text", text).ints("Field-lengths", lens);
            if (gkey == null) o.nul();
            else o.put("Group-key", gkey);
            if (aux == null) o.nul();
            else o.block("Group-auxiliary-data", aux);
            if (weights == null) {
                o.nul();
            } else {
                o.open("Record-weights");
                for (Map.Entry<Integer, Double> w : weights.entrySet())
                    o.open("Record-weight").put("Record-weight-value", w.getValue()).put("Weight-scheme", w.getKey()).close();
                o.close();
            }
            o.close();
        }
    }

    static class Grp {
        final String key;
        String aux;
        final List<Rec> recs = new ArrayList<>();

        Grp(String key) {
            this.key = key;
        }

        static Grp from(Node n) throws Fail {
            if (n.kind != '{' || n.str("Group-key") == null) throw new Fail(11);
            Grp g = new Grp(n.str("Group-key"));
            g.aux = n.str("Group-auxiliary-data");
            Node list = n.child("Generic-list");
            if (list != null) for (Node r : list.kids) g.recs.add(Rec.from(r));
            return g;
        }
    }

    static class Thesaurus {
        int[] charMap;
        final List<String[]> classes = new ArrayList<>();

        /** The other words of the word's class, if it is in one. */
        String[] classOf(String word) {
            for (String[] c : classes) {
                List<String> words = new ArrayList<>();
                for (String w : c) words.add(new Text(w, 0, charMap, true).s);
                if (words.remove(word)) return words.toArray(new String[0]);
            }
            return new String[0];
        }
    }

    static class Fail extends Exception {
        static final Map<Integer, String> TEXT = new HashMap<>();
        static {
            String[] t = {"9 Expected a record", "11 Expected a group key", "17 No record key",
                "19 Wrong number of fields", "22 Unknown field", "31 Bad predicate", "23 Field is not searchable",
                "33 Database not found", "34 Database exists", "35 Database locked",
                "36 Database not locked", "37 Database moved onto itself", "38 Database has no groups",
                "39 Database has no fields", "43 Group exists", "44 Group not found", "45 Record exists",
                "46 Record not found", "52 Thesaurus not found", "55 No query", "56 File format error",
                "57 I/O error", "64 Handshake failed", "65 Unknown command", "66 Request format error"};
            for (String s : t) TEXT.put(Integer.parseInt(s.substring(0, s.indexOf(' '))), s.substring(s.indexOf(' ') + 1));
        }
        final int code;

        Fail(int code) {
            super(TEXT.get(code));
            this.code = code;
        }

        String status() {
            return code + " " + getMessage() + "\n";
        }
    }

    // ------------------------------------------------------------------
    // The text format
    // ------------------------------------------------------------------

    /** One element of a request: '!' null, ':' scalar, '#' block, '$' array, '[' block array, '{' list. */
    static class Node {
        String name, value;
        char kind;
        String[] items;
        final List<Node> kids = new ArrayList<>();

        /** The last child of that name: a setting given again overrides the earlier one. */
        Node child(String n) {
            Node found = null;
            for (Node k : kids) if (n.equals(k.name)) found = k;
            return found;
        }

        String str(String n) {
            Node k = child(n);
            return k == null ? null : k.value;
        }

        int integer(String n, int def) {
            Node k = child(n);
            return k == null ? def : Integer.parseInt(k.value.trim());
        }

        double dbl(String n, double def) {
            Node k = child(n);
            return k == null ? def : Double.parseDouble(k.value.trim());
        }

        boolean bool(String n) {
            return integer(n, 0) == 1;
        }

        String[] strs(String n) {
            Node k = child(n);
            return k == null ? null : k.items;
        }

        int[] ints(String n) {
            String[] s = strs(n);
            if (s == null) return null;
            int[] a = new int[s.length];
            for (int i = 0; i < a.length; i++) a[i] = Integer.parseInt(s[i].trim());
            return a;
        }

        double[] dbls(String n) {
            String[] s = strs(n);
            if (s == null) return null;
            double[] a = new double[s.length];
            for (int i = 0; i < a.length; i++) a[i] = Double.parseDouble(s[i].trim());
            return a;
        }
    }

    /** Reads a request; the client sends one byte per character. */
    static class Request {
        private final Socket sock;
        private final InputStream in;

        Request(Socket sock) throws IOException {
            this.sock = sock;
            in = new BufferedInputStream(sock.getInputStream());
        }

        String line() throws IOException {
            StringBuilder sb = new StringBuilder();
            int c;
            while ((c = in.read()) != -1 && c != '\n') sb.append((char) c);
            return (c == -1 && sb.length() == 0) ? null : sb.toString();
        }

        private String chars(int n) throws IOException, Fail {
            byte[] b = in.readNBytes(n);
            if (b.length != n) throw new Fail(66);
            in.read(); // the separator after a block
            return new String(b, StandardCharsets.ISO_8859_1);
        }

        /** True when a further element arrives within half a second. */
        boolean more() throws IOException {
            sock.setSoTimeout(500);
            try {
                in.mark(1);
                boolean more = in.read() != -1;
                in.reset();
                return more;
            } catch (java.net.SocketTimeoutException e) {
                return false;
            } finally {
                sock.setSoTimeout(0);
            }
        }

        Node node() throws IOException, Fail {
            String l = line();
            if (l == null || l.isEmpty()) throw new Fail(66);
            return node(l);
        }

        private Node node(String l) throws IOException, Fail {
            Node n = new Node();
            if (l.equals("!")) {
                n.kind = '!';
                return n;
            }
            n.kind = "{$[#".indexOf(l.charAt(0)) >= 0 ? l.charAt(0) : ':';
            String body = n.kind == ':' ? l : l.substring(1);
            int colon = body.indexOf(':');
            if (colon < 0) throw new Fail(66);
            n.name = body.substring(0, colon);
            String value = body.substring(colon + 1);
            if (value.startsWith(" ")) value = value.substring(1);
            try {
                switch (n.kind) {
                    case '{':
                        for (String k = line(); !k.isEmpty(); k = line()) n.kids.add(node(k));
                        break;
                    case '$':
                        n.items = new String[Integer.parseInt(value.trim())];
                        for (int i = 0; i < n.items.length; i++) n.items[i] = line();
                        break;
                    case '[':
                        n.items = new String[Integer.parseInt(value.trim())];
                        for (int i = 0; i < n.items.length; i++) n.items[i] = chars(Integer.parseInt(line().trim()));
                        break;
                    case '#':
                        n.value = chars(Integer.parseInt(value.trim()));
                        break;
                    default:
                        n.value = value;
                }
            } catch (NumberFormatException | NullPointerException e) {
                throw new Fail(66);
            }
            return n;
        }
    }

    /** Builds a response in the format that the client's parser reads. */
    static class Out {
        private final StringBuilder sb = new StringBuilder();

        Out put(String name, Object v) {
            sb.append(name).append(": ").append(v).append('\n');
            return this;
        }

        Out block(String name, String s) {
            sb.append('#').append(name).append(": ").append(s.length()).append('\n').append(s).append('\n');
            return this;
        }

        Out strs(String name, String[] a) {
            sb.append('$').append(name).append(": ").append(a.length).append('\n');
            for (String s : a) sb.append(s).append('\n');
            return this;
        }

        Out ints(String name, int[] a) {
            String[] s = new String[a.length];
            for (int i = 0; i < a.length; i++) s[i] = Integer.toString(a[i]);
            return strs(name, s);
        }

        Out dbls(String name, double[] a) {
            String[] s = new String[a.length];
            for (int i = 0; i < a.length; i++) s[i] = Double.toString(a[i]);
            return strs(name, s);
        }

        Out open(String name) {
            sb.append('{').append(name).append(":\n");
            return this;
        }

        /** Ends a list, or a group of a response. */
        Out close() {
            sb.append('\n');
            return this;
        }

        Out nul() {
            sb.append("!\n");
            return this;
        }

        /** Writes an element back as it was read. */
        Out node(Node n) {
            switch (n.kind) {
                case '!': return nul();
                case '#': return block(n.name, n.value);
                case '$': return strs(n.name, n.items);
                case '[':
                    sb.append('[').append(n.name).append(": ").append(n.items.length).append('\n');
                    for (String s : n.items) sb.append(s.length()).append('\n').append(s).append('\n');
                    return this;
                case '{':
                    open(n.name);
                    for (Node k : n.kids) node(k);
                    return close();
                default: return put(n.name, n.value);
            }
        }

        public String toString() {
            return sb.toString();
        }
    }
}
