// Stand-in for the host platform's database layer: one in-memory H2 database, its metadata and row mapping (stand-in internals).
package kd.bos.db;

import java.io.File;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;

/**
 * Backs the stub data classes with one in-memory H2 database shared by the JVM, and derives entity
 * metadata from the tables themselves. An entity's fields are the columns of table T_<entity>,
 * with a leading f dropped (FNUMBER becomes number), and a column remark names the entity that a
 * reference points at. Any table T_<entity>_<name> with fentryid, fid and fseq columns is an entry
 * called name. Metadata is cached per entity until runScript or reset clears it.
 */
public final class StandInDb {

    private static final String URL = "jdbc:h2:mem:swc;DB_CLOSE_DELAY=-1;LOCK_TIMEOUT=10000";
    private static final String[] SCHEMAS = {"hsas_schema.sql", "host_schema.sql"};
    private static final AtomicLong IDS = new AtomicLong(100000000L);
    private static final ThreadLocal<Connection> CONN = new ThreadLocal<>();
    private static final Map<String, Meta> METAS = new ConcurrentHashMap<>();
    private static volatile boolean ready;

    /** Columns of one entity's table: property -> column, SQL type, referenced entity; entry names. */
    private static final class Meta {
        String table;
        boolean entry;
        final Map<String, String> cols = new LinkedHashMap<>();
        final Map<String, String> types = new HashMap<>();
        final Map<String, String> refs = new HashMap<>();
        final List<String> entries = new ArrayList<>();
    }

    private StandInDb() {
    }

    /** The calling thread's connection; the schema is created on first use. */
    public static Connection connection() {
        try {
            Connection conn = CONN.get();
            if (conn == null || conn.isClosed()) {
                conn = DriverManager.getConnection(URL, "sa", "");
                CONN.set(conn);
            }
            if (!ready) {
                synchronized (StandInDb.class) {
                    if (!ready) {
                        for (String s : SCHEMAS) {
                            script(conn, "classpath:/" + s);
                        }
                        ready = true;
                    }
                }
            }
            return conn;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs a file of SQL statements (a path, or else a classpath resource). */
    public static void runScript(String pathOrResource) {
        script(connection(), new File(pathOrResource).isFile() ? pathOrResource : "classpath:/" + pathOrResource);
        METAS.clear();
    }

    private static void script(Connection conn, String src) {
        try (Statement st = conn.createStatement()) {
            st.execute("RUNSCRIPT FROM '" + src.replace("'", "''") + "' CHARSET 'UTF-8'");
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /** Drops everything and recreates the schema. */
    public static void reset() {
        try (Statement st = connection().createStatement()) {
            st.execute("DROP ALL OBJECTS");
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        for (String s : SCHEMAS) {
            script(connection(), "classpath:/" + s);
        }
        METAS.clear();
    }

    public static long nextId() {
        return IDS.incrementAndGet();
    }

    /**
     * Reads the columns of every table whose name starts with T_<entity>, so T_FOO also sees
     * T_FOO_LINE and T_FOOBAR. Only T_FOO's own columns become properties, and only prefixed
     * tables with an underscore and the three entry columns become entries. In an entry table, fid
     * is the parent key and is skipped, fentryid maps to id and fseq to seq.
     */
    private static Meta meta(String entity) {
        Connection conn = connection();
        return METAS.computeIfAbsent(entity.toLowerCase(), e -> {
            Meta m = new Meta();
            String table = ("T_" + e).toUpperCase();
            Map<String, List<String>> tables = new LinkedHashMap<>();
            List<String[]> own = new ArrayList<>();
            try (PreparedStatement ps = conn.prepareStatement("SELECT TABLE_NAME, COLUMN_NAME, DATA_TYPE, REMARKS"
                + " FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA = 'PUBLIC' AND LEFT(TABLE_NAME, ?) = ?"
                + " ORDER BY TABLE_NAME, ORDINAL_POSITION")) {
                ps.setInt(1, table.length());
                ps.setString(2, table);
                try (ResultSet rs = ps.executeQuery()) {
                    while (rs.next()) {
                        String col = rs.getString(2).toLowerCase();
                        tables.computeIfAbsent(rs.getString(1), k -> new ArrayList<>()).add(col);
                        if (rs.getString(1).equals(table)) {
                            own.add(new String[] {col, rs.getString(3), rs.getString(4)});
                        }
                    }
                }
            } catch (SQLException ex) {
                throw new RuntimeException(ex);
            }
            m.table = own.isEmpty() ? null : table;
            m.entry = tables.getOrDefault(table, List.of()).contains("fentryid");
            for (String[] c : own) {
                String col = c[0];
                if (m.entry && col.equals("fid")) {
                    continue;
                }
                String prop = col.equals("fbasedataid") ? col : col.equals("fentryid") ? "id"
                    : col.equals("fseq") && m.entry ? "seq" : col.startsWith("f") ? col.substring(1) : col;
                m.cols.put(prop, col);
                m.types.put(prop, c[1]);
                if (c[2] != null && !c[2].isBlank()) {
                    m.refs.put(prop, c[2].trim().toLowerCase());
                }
            }
            for (Map.Entry<String, List<String>> t : tables.entrySet()) {
                List<String> c = t.getValue();
                if (t.getKey().length() > table.length() + 1 && t.getKey().charAt(table.length()) == '_'
                    && c.contains("fentryid") && c.contains("fid") && c.contains("fseq")) {
                    m.entries.add(t.getKey().substring(table.length() + 1).toLowerCase());
                }
            }
            return m;
        });
    }

    public static boolean hasProperty(String entity, String prop) {
        Meta m = meta(entity);
        return m.cols.containsKey(prop.toLowerCase()) || m.entries.contains(prop.toLowerCase());
    }

    /** The entity a reference property points at, or null for a plain field. */
    public static String refTarget(String entity, String prop) {
        return meta(entity).refs.get(prop.toLowerCase());
    }

    public static boolean isEntry(String entity, String prop) {
        return meta(entity).entries.contains(prop.toLowerCase());
    }

    /** All rows of an entity's table, or those whose parent fid is given (entry tables, ordered by fseq). */
    public static List<DynamicObject> load(String entity, Object parentId) {
        Meta m = meta(entity);
        List<DynamicObject> result = new ArrayList<>();
        if (m.table == null) {
            return result;
        }
        String sql = "SELECT * FROM " + m.table + (parentId == null ? "" : " WHERE FID = ?")
            + (m.entry ? " ORDER BY FSEQ, FENTRYID" : " ORDER BY FID");
        for (Map<String, Object> row : rows(sql, parentId == null ? new Object[0] : new Object[] {parentId})) {
            DynamicObject obj = new DynamicObject(EntityMetadataCache.getDataEntityType(entity));
            for (Map.Entry<String, String> col : m.cols.entrySet()) {
                obj.set(col.getKey(), row.get(col.getValue()));
            }
            result.add(obj);
        }
        return result;
    }

    /** One row by id; an entity without a table gives an object holding just the id. */
    public static DynamicObject loadOne(String entity, Object id) {
        Meta m = meta(entity);
        if (m.table == null) {
            DynamicObject obj = new DynamicObject(EntityMetadataCache.getDataEntityType(entity));
            obj.set("id", id);
            return obj;
        }
        List<Map<String, Object>> found = rows("SELECT * FROM " + m.table + " WHERE FID = ?", new Object[] {id});
        if (found.isEmpty()) {
            return null;
        }
        DynamicObject obj = new DynamicObject(EntityMetadataCache.getDataEntityType(entity));
        for (Map.Entry<String, String> col : m.cols.entrySet()) {
            obj.set(col.getKey(), found.get(0).get(col.getValue()));
        }
        return obj;
    }

    /** Inserts or updates the object by id (generated when empty) and rewrites its entry rows. */
    public static void save(DynamicObject obj) {
        String entity = obj.getDataEntityType().getName();
        Meta m = meta(entity);
        if (m.table == null) {
            throw new RuntimeException("no table t_" + entity);
        }
        Object id = obj.get("id");
        if (id == null || "".equals(id) || id instanceof Number && ((Number) id).longValue() == 0) {
            id = m.types.get("id").contains("CHAR") ? Long.toString(nextId(), 36).toUpperCase() : nextId();
            obj.set("id", id);
        }
        write(m, obj, "MERGE INTO " + m.table + " (", ") KEY (FID) VALUES (", null, 0);
        for (String entry : m.entries) {
            DynamicObjectCollection rows = obj.getDynamicObjectCollection(entry);
            Meta em = meta(entity + "_" + entry);
            execute("DELETE FROM " + em.table + " WHERE FID = ?", new Object[] {id});
            int seq = 0;
            for (DynamicObject row : rows) {
                if (row.getLong("id") == 0) {
                    row.set("id", nextId());
                }
                row.set("seq", ++seq);
                write(em, row, "INSERT INTO " + em.table + " (FID, ", ") VALUES (?, ", id, seq);
            }
        }
    }

    private static void write(Meta m, DynamicObject obj, String head, String mid, Object parentId, int seq) {
        List<String> cols = new ArrayList<>();
        List<Object> vals = new ArrayList<>();
        if (parentId != null) {
            vals.add(parentId);
        }
        for (Map.Entry<String, String> col : m.cols.entrySet()) {
            String prop = col.getKey();
            Object v = m.refs.containsKey(prop) ? obj.get(prop + ".id") : obj.get(prop);
            String type = m.types.get(prop);
            boolean bool = type.contains("BOOL");
            boolean number = !bool && !type.contains("CHAR") && !type.contains("DATE") && !type.contains("TIME");
            if (v instanceof String && (bool || number)) {
                v = ((String) v).isBlank() ? null : bool ? (Object) Boolean.valueOf("1".equals(v)
                    || "true".equalsIgnoreCase((String) v)) : new BigDecimal(((String) v).trim());
            }
            if (v == null && (bool || number)) {
                // Like the host's NOT NULL columns: an unset number is 0, an unset flag false.
                v = bool ? (Object) Boolean.FALSE : (Object) 0;
            }
            cols.add(col.getValue());
            vals.add(v);
        }
        StringBuilder sql = new StringBuilder(head).append(String.join(", ", cols)).append(mid);
        for (int i = 0; i < cols.size(); i++) {
            sql.append(i > 0 ? ", ?" : "?");
        }
        execute(sql.append(')').toString(), vals.toArray());
    }

    /** Deletes rows by id, with their entry rows. */
    public static void delete(String entity, Collection<?> ids) {
        Meta m = meta(entity);
        if (m.table == null || ids.isEmpty()) {
            return;
        }
        List<Object[]> params = new ArrayList<>();
        ids.forEach(id -> params.add(new Object[] {id instanceof DynamicObject ? ((DynamicObject) id).get("id") : id}));
        executeBatch("DELETE FROM " + m.table + " WHERE FID = ?", params);
        for (String entry : m.entries) {
            executeBatch("DELETE FROM " + meta(entity + "_" + entry).table + " WHERE FID = ?", params);
        }
    }

    private static void bind(PreparedStatement ps, Object[] params) throws SQLException {
        for (int i = 0; params != null && i < params.length; i++) {
            Object v = params[i];
            if (v instanceof DynamicObject) {
                v = ((DynamicObject) v).get("id");
            } else if (v instanceof Character) {
                v = v.toString();
            } else if (v instanceof Date && !(v instanceof java.sql.Date) && !(v instanceof Timestamp)) {
                v = new Timestamp(((Date) v).getTime());
            }
            ps.setObject(i + 1, v);
        }
    }

    /** Result rows of a query as column label (lower case) -> value, with SQL dates as java.util.Date. */
    public static List<Map<String, Object>> rows(String sql, Object[] params) {
        List<Map<String, Object>> result = new ArrayList<>();
        try (PreparedStatement ps = connection().prepareStatement(sql)) {
            bind(ps, params);
            try (ResultSet rs = ps.executeQuery()) {
                ResultSetMetaData md = rs.getMetaData();
                while (rs.next()) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    for (int c = 1; c <= md.getColumnCount(); c++) {
                        Object v = rs.getObject(c);
                        row.put(md.getColumnLabel(c).toLowerCase(), v instanceof Date ? new Date(((Date) v).getTime()) : v);
                    }
                    result.add(row);
                }
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return result;
    }

    public static int execute(String sql, Object[] params) {
        try (PreparedStatement ps = connection().prepareStatement(sql)) {
            bind(ps, params);
            ps.execute();
            return ps.getUpdateCount();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public static void executeBatch(String sql, List<Object[]> params) {
        try (PreparedStatement ps = connection().prepareStatement(sql)) {
            for (Object[] p : params) {
                bind(ps, p);
                ps.addBatch();
            }
            ps.executeBatch();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /** A data set over rows of field -> value. */
    public static DataSet dataSet(List<Map<String, Object>> rows) {
        Iterator<Row> it = rows.stream().map(StandInDb::row).iterator();
        return new DataSet() {
            @Override
            public Iterator<Row> iterator() {
                return it;
            }

            @Override
            public boolean hasNext() {
                return it.hasNext();
            }

            @Override
            public Row next() {
                return it.next();
            }

            @Override
            public void close() {
            }
        };
    }

    private static Row row(Map<String, Object> row) {
        return new Row() {
            @Override
            public Long getLong(String field) {
                Object v = row.get(field.toLowerCase());
                return v == null ? null : v instanceof Number ? ((Number) v).longValue() : Long.valueOf(v.toString().trim());
            }

            @Override
            public String getString(String field) {
                Object v = row.get(field.toLowerCase());
                return v == null ? null : v.toString();
            }

            @Override
            public String toString() {
                return row.toString();
            }
        };
    }
}
