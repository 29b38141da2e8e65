/*
 * Maps model objects onto SQLite through android.database.sqlite. A shared TableManager creates or
 * widens each class's table on first use, and every value is bound as a statement parameter.
 * Writes that touch @Mapping collections run inside one transaction, so the owner row, the element
 * rows and the mapping rows change together.
 */
package com.litesuits.orm;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.TableManager;
import com.litesuits.orm.db.TableManager.EntityTable;
import com.litesuits.orm.db.assit.QueryBuilder;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

/**
 * Stand-in for LiteOrm (not served): a small ORM on android.database.sqlite with the members
 * the app calls. Tables come from the model classes (see TableManager) and are created on first
 * use; every value is bound as a parameter.
 */
public class LiteOrm implements DataBase {
    private final SQLiteOpenHelper helper;
    private final TableManager tableManager = new TableManager();

    /**
     * The helper's onCreate and onUpgrade do nothing, because tables are made lazily by
     * checkOrCreateTable. A schema change therefore only ever adds columns and never drops or
     * retypes one.
     */
    private LiteOrm(Context context, String dbName) {
        helper = new SQLiteOpenHelper(context, dbName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static LiteOrm newSingleInstance(Context context, String dbName) {
        return new LiteOrm(context, dbName);
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        return helper.getWritableDatabase();
    }

    @Override
    public TableManager getTableManager() {
        return tableManager;
    }

    private EntityTable table(SQLiteDatabase db, Class<?> claxx) {
        return tableManager.checkOrCreateTable(db, claxx);
    }

    @Override
    public long save(Object entity) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            long id = insert(db, entity);
            db.setTransactionSuccessful();
            return id;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public int save(Collection<?> collection) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Object o : collection)
                insert(db, o);
            db.setTransactionSuccessful();
            return collection.size();
        } finally {
            db.endTransaction();
        }
    }

    private long insert(SQLiteDatabase db, Object entity) {
        EntityTable t = table(db, entity.getClass());
        List<String> names = new ArrayList<String>();
        List<Object> values = new ArrayList<Object>();
        for (Field f : t.columns) {
            Object v = TableManager.toSql(get(f, entity));
            // A null is left out so that the column's DEFAULT applies; so is an unset auto key.
            if (v == null || (f == t.key && t.autoKey && ((Long) v) == 0L))
                continue;
            names.add("\"" + f.getName() + "\"");
            values.add(v);
        }
        String sql = names.isEmpty() ? "INSERT OR REPLACE INTO \"" + t.name + "\" DEFAULT VALUES"
                : "INSERT OR REPLACE INTO \"" + t.name + "\" (" + join(names, ", ")
                + ") VALUES (" + join(java.util.Collections.nCopies(names.size(), "?"), ", ") + ")";
        SQLiteStatement st = db.compileStatement(sql);
        long rowId;
        try {
            bind(st, values);
            rowId = st.executeInsert();
        } finally {
            st.close();
        }
        if (t.key != null && t.autoKey && rowId != -1) {
            Class<?> k = t.key.getType();
            set(t.key, entity, k == int.class || k == Integer.class ? (Object) (int) rowId
                    : k == short.class || k == Short.class ? (Object) (short) rowId
                    : k == byte.class || k == Byte.class ? (Object) (byte) rowId : (Object) rowId);
        }
        saveMappings(db, t, entity);
        return rowId;
    }

    @Override
    public int update(Object entity) {
        SQLiteDatabase db = getWritableDatabase();
        EntityTable t = table(db, entity.getClass());
        if (t.key == null)
            return 0;
        List<String> sets = new ArrayList<String>();
        List<Object> values = new ArrayList<Object>();
        for (Field f : t.columns) {
            if (f == t.key)
                continue;
            sets.add("\"" + f.getName() + "\"=?");
            values.add(TableManager.toSql(get(f, entity)));
        }
        if (sets.isEmpty())
            return 0;
        values.add(TableManager.toSql(get(t.key, entity)));
        db.beginTransaction();
        try {
            SQLiteStatement st = db.compileStatement("UPDATE OR REPLACE \"" + t.name + "\" SET "
                    + join(sets, ", ") + " WHERE " + t.keyColumn() + "=?");
            int n;
            try {
                bind(st, values);
                n = st.executeUpdateDelete();
            } finally {
                st.close();
            }
            if (n > 0)
                saveMappings(db, t, entity);
            db.setTransactionSuccessful();
            return n;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public int delete(Object entity) {
        SQLiteDatabase db = getWritableDatabase();
        EntityTable t = table(db, entity.getClass());
        if (t.key == null)
            return 0;
        String key = TableManager.toArg(get(t.key, entity));
        db.beginTransaction();
        try {
            deleteMappings(db, t, key);
            int n = db.delete("\"" + t.name + "\"", t.keyColumn() + "=?", new String[]{key});
            db.setTransactionSuccessful();
            return n;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public int deleteAll(Class<?> claxx) {
        SQLiteDatabase db = getWritableDatabase();
        EntityTable t = table(db, claxx);
        db.beginTransaction();
        try {
            deleteMappings(db, t, null);
            int n = db.delete("\"" + t.name + "\"", "1", null);
            db.setTransactionSuccessful();
            return n;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public <T> ArrayList<T> query(QueryBuilder<T> qb) {
        SQLiteDatabase db = getWritableDatabase();
        EntityTable t = table(db, qb.getQueryClass());
        return read(db, t, qb.createSql(t.name, false), args(qb.getWhereArgs()));
    }

    @Override
    public <T> ArrayList<T> queryAll(Class<T> claxx) {
        return query(new QueryBuilder<T>(claxx));
    }

    @Override
    public <T> T queryById(long id, Class<T> claxx) {
        return queryById(String.valueOf(id), claxx);
    }

    @Override
    public <T> T queryById(String id, Class<T> claxx) {
        SQLiteDatabase db = getWritableDatabase();
        EntityTable t = table(db, claxx);
        if (t.key == null || id == null)
            return null;
        ArrayList<T> list = read(db, t, "SELECT * FROM \"" + t.name + "\" WHERE "
                + t.keyColumn() + "=? LIMIT 1", new String[]{id});
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public long queryCount(QueryBuilder<?> qb) {
        SQLiteDatabase db = getWritableDatabase();
        EntityTable t = table(db, qb.getQueryClass());
        return DatabaseUtils.longForQuery(db, qb.createSql(t.name, true), args(qb.getWhereArgs()));
    }

    @SuppressWarnings("unchecked")
    private <T> ArrayList<T> read(SQLiteDatabase db, EntityTable t, String sql, String[] args) {
        ArrayList<T> list = new ArrayList<T>();
        Cursor c = db.rawQuery(sql, args);
        try {
            while (c.moveToNext()) {
                Object o = newInstance(t.claxx);
                boolean hasKey = false;
                for (Field f : t.columns) {
                    int i = c.getColumnIndex(f.getName());
                    if (i < 0)
                        continue;
                    hasKey |= f == t.key;
                    Object v = TableManager.fromCursor(c, i, f.getType());
                    if (v != null)
                        set(f, o, v);
                }
                if (hasKey)
                    loadMappings(db, t, o);
                list.add((T) o);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** Replaces the stored elements of each @Mapping collection of a keyed entity. */
    private void saveMappings(SQLiteDatabase db, EntityTable t, Object entity) {
        if (t.key == null || t.mappings.isEmpty())
            return;
        String key = TableManager.toArg(get(t.key, entity));
        deleteMappings(db, t, key);
        for (Field m : t.mappings) {
            Object value = get(m, entity);
            if (value == null)
                continue;
            Collection<?> items = value.getClass().isArray() ? Arrays.asList(toArray(value)) : (Collection<?>) value;
            EntityTable et = tableManager.getTable(TableManager.elementType(m));
            for (Object item : items) {
                if (item == null)
                    continue;
                long rowId = insert(db, item);
                String itemKey = et.key == null ? String.valueOf(rowId) : TableManager.toArg(get(et.key, item));
                db.execSQL("INSERT INTO \"" + tableManager.mappingTable(t, m) + "\" (key1, key2) VALUES (?, ?)",
                        new Object[]{key, itemKey});
            }
        }
    }

    /** Deletes the mapped elements of one owner key, or of every owner when key is null. */
    private void deleteMappings(SQLiteDatabase db, EntityTable t, String key) {
        for (Field m : t.mappings) {
            String map = "\"" + tableManager.mappingTable(t, m) + "\"";
            EntityTable et = tableManager.getTable(TableManager.elementType(m));
            String match = et.key == null ? "CAST(key2 AS INTEGER)" : "key2";
            String[] args = key == null ? null : new String[]{key};
            String cond = key == null ? "" : " WHERE key1=?";
            db.execSQL("DELETE FROM \"" + et.name + "\" WHERE " + et.keyColumn() + " IN (SELECT " + match
                    + " FROM " + map + cond + ")", args == null ? new Object[0] : args);
            db.delete(map, key == null ? "1" : "key1=?", args);
        }
    }

    @SuppressWarnings("unchecked")
    private void loadMappings(SQLiteDatabase db, EntityTable t, Object entity) {
        if (t.mappings.isEmpty())
            return;
        String key = TableManager.toArg(get(t.key, entity));
        for (Field m : t.mappings) {
            EntityTable et = tableManager.getTable(TableManager.elementType(m));
            String match = et.key == null ? "rowid=CAST(? AS INTEGER)" : et.keyColumn() + "=?";
            List<Object> items = new ArrayList<Object>();
            Cursor c = db.rawQuery("SELECT key2 FROM \"" + tableManager.mappingTable(t, m)
                    + "\" WHERE key1=? ORDER BY rowid", new String[]{key});
            try {
                while (c.moveToNext())
                    items.addAll(read(db, et, "SELECT * FROM \"" + et.name + "\" WHERE " + match,
                            new String[]{c.getString(0)}));
            } finally {
                c.close();
            }
            Class<?> type = m.getType();
            Object value;
            if (type.isArray()) {
                value = Array.newInstance(type.getComponentType(), items.size());
                for (int i = 0; i < items.size(); i++)
                    Array.set(value, i, items.get(i));
            } else {
                Collection<Object> col;
                if (!type.isInterface() && !Modifier.isAbstract(type.getModifiers()))
                    col = (Collection<Object>) newInstance(type);
                else if (type.isAssignableFrom(ArrayList.class))
                    col = new ArrayList<Object>();
                else
                    col = new HashSet<Object>();
                col.addAll(items);
                value = col;
            }
            set(m, entity, value);
        }
    }

    private static Object[] toArray(Object array) {
        Object[] out = new Object[Array.getLength(array)];
        for (int i = 0; i < out.length; i++)
            out[i] = Array.get(array, i);
        return out;
    }

    private static String[] args(Object[] values) {
        String[] out = new String[values.length];
        for (int i = 0; i < values.length; i++)
            out[i] = TableManager.toArg(values[i]);
        return out;
    }

    private static void bind(SQLiteStatement st, List<Object> values) {
        for (int i = 0; i < values.size(); i++) {
            Object v = values.get(i);
            if (v == null)
                st.bindNull(i + 1);
            else if (v instanceof Long)
                st.bindLong(i + 1, (Long) v);
            else if (v instanceof Double)
                st.bindDouble(i + 1, (Double) v);
            else if (v instanceof byte[])
                st.bindBlob(i + 1, (byte[]) v);
            else
                st.bindString(i + 1, v.toString());
        }
    }

    /** A model object, made with its no-argument constructor or else with default arguments. */
    private static Object newInstance(Class<?> claxx) {
        try {
            Constructor<?> best = null;
            for (Constructor<?> k : claxx.getDeclaredConstructors())
                if (best == null || k.getParameterTypes().length < best.getParameterTypes().length)
                    best = k;
            best.setAccessible(true);
            Class<?>[] types = best.getParameterTypes();
            Object[] params = new Object[types.length];
            for (int i = 0; i < types.length; i++)
                if (types[i].isPrimitive())
                    params[i] = Array.get(Array.newInstance(types[i], 1), 0);
            return best.newInstance(params);
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + claxx.getName(), e);
        }
    }

    private static Object get(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field f, Object o, Object v) {
        try {
            f.set(o, v);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String join(List<String> parts, String sep) {
        StringBuilder sb = new StringBuilder();
        for (String p : parts)
            sb.append(sb.length() == 0 ? "" : sep).append(p);
        return sb.toString();
    }
}
