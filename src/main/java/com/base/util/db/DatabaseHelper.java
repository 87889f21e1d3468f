/*
 * Maps entity classes to SQLite tables by reflection. Each public data method first ensures the
 * table, then builds SQL from the class's storable fields and runs it on the single writable
 * database that SQLiteOpenHelper opens on first use. Created table names are cached per helper so
 * CREATE runs once per name, and dropTable removes the entry. Methods that touch the database are
 * synchronized on the helper; saveAll calls save inside its own transaction, which works because
 * the lock is reentrant.
 */
package com.base.util.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.base.util.db.orm.annotation.Id;
import com.base.util.db.orm.annotation.Table;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A small ORM over SQLite. A class is stored in the table named by its {@link Table} (its simple
 * name without one), one column per field of a plain type (String, numbers, boolean; other
 * fields are not stored), the {@link Id} field being the primary key under its column name and
 * every other field under its own name. Tables are created when first used. Values always go to
 * SQLite as parameters.
 */
public class DatabaseHelper {

    private static final String TAG = "DatabaseHelper";

    private final SQLiteOpenHelper openHelper;
    /**
     * When true, every statement is logged before it runs.
     */
    private final boolean debug;
    /**
     * Only a cache for this helper; another helper on the same file still issues CREATE TABLE IF
     * NOT EXISTS, which leaves an existing table as it is.
     */
    private final Set<String> createdTables = new HashSet<String>();

    private DatabaseHelper(Context context, String name, boolean debug) {
        this.debug = debug;
        // Version 1 with empty callbacks: there is no schema upgrade step, and tables come only
        // from ensureTable, so a table that already exists keeps the columns it was created with.
        openHelper = new SQLiteOpenHelper(context, name, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * A database in the app's own database folder.
     */
    public static DatabaseHelper create(Context context, String name) {
        // A bare name makes SQLiteOpenHelper place the file in the app's database folder.
        return new DatabaseHelper(context, name, false);
    }

    /**
     * A database file in the given folder, which is made when missing; debug logs each statement.
     */
    public static DatabaseHelper createWithDir(Context context, String dir, String name, boolean debug) {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // The absolute path is passed as the name, so the database file lives in the given folder
        // rather than the default one.
        return new DatabaseHelper(context, new File(folder, name).getAbsolutePath(), debug);
    }

    public String getPath() {
        return getDatabase().getPath();
    }

    public SQLiteDatabase getDatabase() {
        return openHelper.getWritableDatabase();
    }

    public void close() {
        openHelper.close();
    }

    /**
     * Inserts the object, or replaces the row with the same id.
     */
    public void save(Object entity) {
        // The class is taken from the object, so a subclass instance goes to the subclass's table.
        save(entity, null, entity.getClass());
    }

    /**
     * Inserts the object, or replaces the row with the same id; a non-null id is stored as the
     * primary key in place of the object's own id field.
     */
    public synchronized void save(Object entity, Object id, Class<?> clazz) {
        SQLiteDatabase db = getDatabase();
        ensureTable(db, clazz);
        List<Field> fields = columnFields(clazz);
        StringBuilder columns = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        Object[] values = new Object[fields.size()];
        for (int i = 0; i < fields.size(); i++) {
            Field field = fields.get(i);
            if (i > 0) {
                columns.append(',');
                marks.append(',');
            }
            columns.append(quote(columnName(field)));
            marks.append('?');
            // The override replaces only the @Id field's value; e.g. save(user, 7, User.class)
            // writes 7 to the key column whatever user's own id field holds.
            Object value = (id != null && field.isAnnotationPresent(Id.class)) ? id : readField(field, entity);
            // Booleans are bound as 1 or 0 to suit the INTEGER column and the != 0 test used when
            // reading back.
            values[i] = value instanceof Boolean ? (((Boolean) value) ? 1 : 0) : value;
        }
        // INSERT OR REPLACE resolves a clash on the primary key by removing the old row first; in
        // an INTEGER PRIMARY KEY column a null id lets SQLite assign the next rowid.
        execute(db, "INSERT OR REPLACE INTO " + quote(tableName(clazz)) + " (" + columns + ") VALUES (" + marks + ")", values);
    }

    /**
     * Saves all objects of the list in one transaction.
     */
    public synchronized void saveAll(List<?> entities, Class<?> clazz) {
        SQLiteDatabase db = getDatabase();
        // Each nested save joins this transaction, and the reentrant lock lets the synchronized
        // save run from inside this synchronized method.
        db.beginTransaction();
        try {
            for (Object entity : entities) {
                save(entity, null, clazz);
            }
            // Without this mark endTransaction rolls back; an exception from any save skips it, so
            // none of the list is kept.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public <T> List<T> queryAll(Class<T> clazz, String orderBy) {
        return query(clazz, null, null, orderBy, null);
    }

    public <T> T queryById(Class<T> clazz, Object id) {
        // The id is bound as text; SQLite's column affinity converts it for numeric key columns,
        // so 42 bound as "42" still matches an INTEGER key.
        List<T> list = query(clazz, quote(idColumn(clazz)) + "=?", new String[]{String.valueOf(id)}, null, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Rows matching where (with ? for each of args; null for all rows), in the given order,
     * limit being SQL's "count" or "offset,count" (null for no limit).
     */
    public synchronized <T> List<T> query(Class<T> clazz, String where, String[] args, String orderBy, String limit) {
        SQLiteDatabase db = getDatabase();
        ensureTable(db, clazz);
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(quote(tableName(clazz)));
        if (where != null) {
            // Only args are bound as parameters; where, orderBy and limit become part of the SQL
            // text unchanged.
            sql.append(" WHERE ").append(where);
        }
        if (orderBy != null) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        if (limit != null) {
            sql.append(" LIMIT ").append(limit);
        }
        if (debug) {
            Log.d(TAG, sql.toString());
        }
        List<T> result = new ArrayList<T>();
        // Columns are matched to fields by name below, not by position, so table column order does
        // not matter.
        Cursor cursor = db.rawQuery(sql.toString(), args);
        try {
            List<Field> fields = columnFields(clazz);
            while (cursor.moveToNext()) {
                // Needs a no-argument constructor, which may be private.
                T entity = newInstance(clazz);
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(columnName(field));
                    // A field with no column in the table, e.g. one added after the table was
                    // made, keeps whatever its constructor set.
                    if (index >= 0) {
                        writeField(field, entity, cursor, index);
                    }
                }
                result.add(entity);
            }
        } finally {
            // Closed in finally so a failing constructor or field write does not leave the cursor
            // open.
            cursor.close();
        }
        return result;
    }

    public synchronized int count(Class<?> clazz, String where, String[] args) {
        SQLiteDatabase db = getDatabase();
        ensureTable(db, clazz);
        String sql = "SELECT COUNT(*) FROM " + quote(tableName(clazz)) + (where != null ? " WHERE " + where : "");
        if (debug) {
            Log.d(TAG, sql);
        }
        Cursor cursor = db.rawQuery(sql, args);
        try {
            // COUNT(*) yields exactly one row; the 0 branch only covers a cursor with no rows.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Deletes the row with this id.
     */
    public void delete(Class<?> clazz, Object id) {
        // Requires an @Id field; idColumn throws for a class without one.
        delete(clazz, quote(idColumn(clazz)) + "=?", new Object[]{id});
    }

    /**
     * Deletes the rows matching where (null for all rows).
     */
    public synchronized void delete(Class<?> clazz, String where, Object[] args) {
        SQLiteDatabase db = getDatabase();
        ensureTable(db, clazz);
        String sql = "DELETE FROM " + quote(tableName(clazz)) + (where != null ? " WHERE " + where : "");
        // execSQL does not take a null argument array, so null becomes an empty one.
        execute(db, sql, args != null ? args : new Object[0]);
    }

    public synchronized void dropTable(String name) {
        execute(getDatabase(), "DROP TABLE IF EXISTS " + quote(name), new Object[0]);
        // Forgetting the name lets the next use of a class with that table name create it again.
        createdTables.remove(name);
    }

    public static String tableName(Class<?> clazz) {
        Table table = clazz.getAnnotation(Table.class);
        // The annotation's name is used as is, e.g. @Table(name = "t_user") stores class User in
        // table "t_user".
        return table != null ? table.name() : clazz.getSimpleName();
    }

    private static String idColumn(Class<?> clazz) {
        for (Field field : columnFields(clazz)) {
            if (field.isAnnotationPresent(Id.class)) {
                return columnName(field);
            }
        }
        // Only saving with an explicit id, queryById and delete by id reach this; a class without
        // @Id can still be saved and queried.
        throw new IllegalArgumentException(clazz.getName() + " has no @Id field");
    }

    private void ensureTable(SQLiteDatabase db, Class<?> clazz) {
        String table = tableName(clazz);
        if (createdTables.contains(table)) {
            return;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table)).append(" (");
        List<Field> fields = columnFields(clazz);
        for (int i = 0; i < fields.size(); i++) {
            Field field = fields.get(i);
            if (i > 0) {
                sql.append(',');
            }
            // A class must have at most one @Id field, since SQLite rejects a second PRIMARY KEY
            // clause in one table.
            sql.append(quote(columnName(field))).append(' ').append(sqlType(field.getType()));
            if (field.isAnnotationPresent(Id.class)) {
                sql.append(" PRIMARY KEY");
            }
        }
        sql.append(')');
        execute(db, sql.toString(), new Object[0]);
        // Recorded only after execute succeeds, so a failed CREATE is tried again on the next
        // call.
        createdTables.add(table);
    }

    private void execute(SQLiteDatabase db, String sql, Object[] args) {
        if (debug) {
            Log.d(TAG, sql);
        }
        db.execSQL(sql, args);
    }

    private static List<Field> columnFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<Field>();
        // Walks up to Object, so inherited fields are columns too; the class's own fields come
        // before its superclasses'.
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Static, transient, synthetic fields and fields of types sqlType cannot map are
                // skipped, so e.g. a List or Date field is never stored.
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || sqlType(field.getType()) == null) {
                    continue;
                }
                // Allows private fields to be read and written by reflection.
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static String columnName(Field field) {
        Id id = field.getAnnotation(Id.class);
        // Id.column replaces the field's name only for the key field; every other column takes the
        // field name.
        return id != null ? id.column() : field.getName();
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        }
        // null marks a type that is not stored; columnFields filters on it.
        return null;
    }

    private static String quote(String name) {
        // Double quotes make the name an identifier, with any quote inside doubled, e.g. a"b
        // becomes "a""b".
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    private static Object readField(Field field, Object entity) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void writeField(Field field, Object entity, Cursor cursor, int index) {
        Class<?> type = field.getType();
        Object value;
        if (cursor.isNull(index)) {
            if (type.isPrimitive()) {
                // A NULL cannot go into a primitive field, so the field keeps its current value.
                return;
            }
            value = null;
        } else if (type == String.class) {
            value = cursor.getString(index);
        } else if (type == int.class || type == Integer.class) {
            value = cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            value = cursor.getLong(index);
        } else if (type == short.class || type == Short.class) {
            value = cursor.getShort(index);
        } else if (type == byte.class || type == Byte.class) {
            value = (byte) cursor.getInt(index);
        } else if (type == boolean.class || type == Boolean.class) {
            value = cursor.getInt(index) != 0;
        } else if (type == double.class || type == Double.class) {
            value = cursor.getDouble(index);
        } else {
            // Only float can reach here, since columnFields admits no other remaining type.
            value = cursor.getFloat(index);
        }
        try {
            field.set(entity, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T> T newInstance(Class<T> clazz) {
        try {
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            // Any reflection failure, such as a missing no-argument constructor, is wrapped so
            // callers see one unchecked exception naming the class.
            throw new IllegalStateException("cannot create " + clazz.getName(), e);
        }
    }
}
