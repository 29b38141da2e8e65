package com.litesuits.orm.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.litesuits.orm.db.annotation.Default;
import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.Mapping;
import com.litesuits.orm.db.annotation.NotNull;
import com.litesuits.orm.db.annotation.PrimaryKey;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the LiteOrm table manager (not served). A model class is one table named after
 * the class; its fields, inherited ones included, are the columns (static, transient and @Ignore
 * fields are skipped). Booleans are kept as the text "true"/"false", dates as milliseconds,
 * other objects (lists and the like) serialized into a BLOB. A @Mapping collection is kept in
 * the element class's own table and a mapping table "Owner_Element" (key1 owner, key2 element).
 */
public class TableManager {

    /** What a model class is stored as. */
    public static class EntityTable {
        public Class<?> claxx;
        public String name;
        public Field key;
        public boolean autoKey;
        public final List<Field> columns = new ArrayList<Field>();
        public final List<Field> mappings = new ArrayList<Field>();

        /** The key column, quoted, or rowid when the class has no key. */
        public String keyColumn() {
            return key == null ? "rowid" : "\"" + key.getName() + "\"";
        }
    }

    private final Map<Class<?>, EntityTable> tables = new HashMap<Class<?>, EntityTable>();
    private final Set<String> checked = new HashSet<String>();

    public synchronized EntityTable getTable(Class<?> claxx) {
        EntityTable t = tables.get(claxx);
        if (t != null)
            return t;
        t = new EntityTable();
        t.claxx = claxx;
        t.name = claxx.getSimpleName();
        List<Class<?>> chain = new ArrayList<Class<?>>();
        for (Class<?> c = claxx; c != null && c != Object.class; c = c.getSuperclass())
            chain.add(0, c);
        Set<String> names = new HashSet<String>();
        Field idField = null;
        for (Class<?> c : chain) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
                        || f.getAnnotation(Ignore.class) != null || !names.add(f.getName()))
                    continue;
                f.setAccessible(true);
                if (f.getAnnotation(Mapping.class) != null) {
                    t.mappings.add(f);
                    continue;
                }
                t.columns.add(f);
                PrimaryKey pk = f.getAnnotation(PrimaryKey.class);
                if (pk != null && t.key == null) {
                    t.key = f;
                    t.autoKey = pk.value() == PrimaryKey.AssignType.AUTO_INCREMENT && isIntegral(f.getType());
                }
                if (f.getName().equals("id") || f.getName().equals("_id"))
                    idField = f;
            }
        }
        // A field named id or _id becomes the key only when no @PrimaryKey field was found. If
        // that field is integral it is treated as auto-numbered, so a zero value is left out on
        // insert for SQLite to fill.
        if (t.key == null && idField != null) {
            t.key = idField;
            t.autoKey = isIntegral(idField.getType());
        }
        tables.put(claxx, t);
        return t;
    }

    /** Creates the class's table when it is missing, or adds the columns it lacks. */
    public synchronized EntityTable checkOrCreateTable(SQLiteDatabase db, Class<?> claxx) {
        EntityTable t = getTable(claxx);
        if (!checked.add(db.getPath() + "/" + t.name))
            return t;
        Set<String> existing = new HashSet<String>();
        Cursor c = db.rawQuery("PRAGMA table_info(\"" + t.name + "\")", null);
        try {
            while (c.moveToNext())
                existing.add(c.getString(c.getColumnIndex("name")));
        } finally {
            c.close();
        }
        if (existing.isEmpty()) {
            StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(t.name).append("\" (");
            for (int i = 0; i < t.columns.size(); i++) {
                Field f = t.columns.get(i);
                sb.append(i == 0 ? "" : ", ").append(columnDef(f));
                if (f == t.key)
                    sb.append(t.autoKey ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
                if (f.getAnnotation(NotNull.class) != null)
                    sb.append(" NOT NULL");
            }
            if (t.columns.isEmpty())
                sb.append("_empty TEXT");
            db.execSQL(sb.append(')').toString());
        } else {
            for (Field f : t.columns)
                if (!existing.contains(f.getName()))
                    db.execSQL("ALTER TABLE \"" + t.name + "\" ADD COLUMN " + columnDef(f));
        }
        for (Field m : t.mappings) {
            checkOrCreateTable(db, elementType(m));
            db.execSQL("CREATE TABLE IF NOT EXISTS \"" + mappingTable(t, m) + "\" (key1 TEXT, key2 TEXT)");
        }
        return t;
    }

    public String mappingTable(EntityTable owner, Field mapping) {
        return owner.name + "_" + getTable(elementType(mapping)).name;
    }

    public static Class<?> elementType(Field f) {
        if (f.getType().isArray())
            return f.getType().getComponentType();
        Type g = f.getGenericType();
        if (g instanceof ParameterizedType) {
            Type a = ((ParameterizedType) g).getActualTypeArguments()[0];
            if (a instanceof Class)
                return (Class<?>) a;
        }
        throw new IllegalArgumentException("@Mapping needs a typed collection: " + f);
    }

    private static String columnDef(Field f) {
        StringBuilder sb = new StringBuilder("\"").append(f.getName()).append("\" ").append(sqlType(f.getType()));
        Default d = f.getAnnotation(Default.class);
        if (d != null)
            sb.append(" DEFAULT '").append(d.value().replace("'", "''")).append('\'');
        return sb.toString();
    }

    private static boolean isIntegral(Class<?> c) {
        return c == int.class || c == Integer.class || c == long.class || c == Long.class
                || c == short.class || c == Short.class || c == byte.class || c == Byte.class;
    }

    private static String sqlType(Class<?> c) {
        if (c == String.class || c == char.class || c == Character.class || c == boolean.class || c == Boolean.class)
            return "TEXT";
        if (isIntegral(c) || c == Date.class)
            return "INTEGER";
        if (c == float.class || c == Float.class || c == double.class || c == Double.class)
            return "REAL";
        return "BLOB";
    }

    /** A field value as SQLite keeps it: String, Long, Double, byte[] or null. */
    public static Object toSql(Object v) {
        if (v == null)
            return null;
        if (v instanceof String || v instanceof byte[])
            return v;
        if (v instanceof Boolean || v instanceof Character)
            return v.toString();
        if (v instanceof Float || v instanceof Double)
            return ((Number) v).doubleValue();
        if (v instanceof Number)
            return ((Number) v).longValue();
        if (v instanceof Date)
            return ((Date) v).getTime();
        if (v instanceof Serializable) {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                ObjectOutputStream out = new ObjectOutputStream(bytes);
                out.writeObject(v);
                out.close();
                return bytes.toByteArray();
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return null;
    }

    /** A where value as bound text. */
    public static String toArg(Object v) {
        Object s = toSql(v);
        return s == null ? null : s.toString();
    }

    /** Reads column i of the cursor as a value of the given field type; null for SQL NULL. */
    public static Object fromCursor(Cursor c, int i, Class<?> type) {
        if (c.isNull(i))
            return null;
        if (type == String.class)
            return c.getString(i);
        if (type == boolean.class || type == Boolean.class) {
            String s = c.getString(i);
            return "true".equalsIgnoreCase(s) || "1".equals(s);
        }
        if (type == int.class || type == Integer.class)
            return c.getInt(i);
        if (type == long.class || type == Long.class)
            return c.getLong(i);
        if (type == short.class || type == Short.class)
            return c.getShort(i);
        if (type == byte.class || type == Byte.class)
            return (byte) c.getInt(i);
        if (type == float.class || type == Float.class)
            return c.getFloat(i);
        if (type == double.class || type == Double.class)
            return c.getDouble(i);
        if (type == char.class || type == Character.class) {
            String s = c.getString(i);
            return s.length() == 0 ? null : s.charAt(0);
        }
        if (type == Date.class)
            return new Date(c.getLong(i));
        if (type == byte[].class)
            return c.getBlob(i);
        final ClassLoader loader = type.getClassLoader() != null ? type.getClassLoader() : TableManager.class.getClassLoader();
        try {
            InputStream in = new ByteArrayInputStream(c.getBlob(i));
            ObjectInputStream oin = new ObjectInputStream(in) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    try {
                        return Class.forName(desc.getName(), false, loader);
                    } catch (ClassNotFoundException e) {
                        return super.resolveClass(desc);
                    }
                }
            };
            Object v = oin.readObject();
            return type.isInstance(v) ? v : null;
        } catch (Exception e) {
            return null;
        }
    }
}
