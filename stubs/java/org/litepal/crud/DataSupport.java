/*
 * Stand-in for LitePal's DataSupport (LitePal is not served by any registry here): the base class
 * of the table beans. Each bean class is one SQLite table named after the class, with an
 * "id INTEGER PRIMARY KEY AUTOINCREMENT" column plus one column per non-static, non-transient
 * field of a simple type (String, the primitives but char, and their boxes), created on first use.
 * A bean field named "id" is not a column of its own: it receives the row id. Conditions are
 * LitePal's: conditions[0] is an SQL where fragment with ? placeholders, the rest its arguments.
 * Only the calls that this tree makes are here.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Makes each bean's table on first use and saves, queries, updates and deletes rows by reflection
 * over the bean's simple-typed fields; unlike LitePal, which builds tables from the classes listed
 * in litepal.xml and also stores Date fields and associated models, this stub silently leaves
 * every other field out of the table and never saves or loads it.
 */
public class DataSupport {

    private static SQLiteDatabase sTablesDb;
    private static final Set<String> sTables = new HashSet<String>();

    private long baseObjId;

    public static ClusterQuery where(String... conditions) {
        ClusterQuery query = new ClusterQuery();
        query.mConditions = conditions;
        return query;
    }

    public static ClusterQuery order(String column) {
        ClusterQuery query = new ClusterQuery();
        query.mOrderBy = column;
        return query;
    }

    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        return table(modelClass).update(quote(modelClass.getSimpleName()), values,
                clause(conditions), args(conditions));
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return table(modelClass).delete(quote(modelClass.getSimpleName()), clause(conditions),
                args(conditions));
    }

    public static int delete(Class<?> modelClass, long id) {
        return table(modelClass).delete(quote(modelClass.getSimpleName()), "id = ?",
                new String[]{String.valueOf(id)});
    }

    /**
     * Inserts the bean, or updates its row when it was saved or read before. False on failure.
     */
    public boolean save() {
        try {
            SQLiteDatabase db = table(getClass());
            ContentValues values = new ContentValues();
            for (Field field : columns(getClass())) {
                putValue(values, field.getName(), field.get(this));
            }
            String tableName = quote(getClass().getSimpleName());
            if (baseObjId > 0) {
                return db.update(tableName, values, "id = ?", new String[]{String.valueOf(baseObjId)}) > 0;
            }
            long id = db.insert(tableName, null, values);
            if (id == -1) {
                return false;
            }
            assignId(this, id);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    static <T> List<T> query(Class<T> modelClass, String[] conditions, String orderBy, String limit) {
        ArrayList<T> list = new ArrayList<T>();
        Cursor cursor = table(modelClass).query(quote(modelClass.getSimpleName()), null,
                clause(conditions), args(conditions), null, null, orderBy, limit);
        try {
            List<Field> fields = columns(modelClass);
            int idIndex = cursor.getColumnIndex("id");
            while (cursor.moveToNext()) {
                T bean = modelClass.newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0) {
                        field.set(bean, readValue(cursor, index, field.getType()));
                    }
                }
                assignId((DataSupport) bean, cursor.getLong(idIndex));
                list.add(bean);
            }
        } catch (Exception e) {
            throw new RuntimeException("cannot read " + modelClass.getName(), e);
        } finally {
            cursor.close();
        }
        return list;
    }

    private static synchronized SQLiteDatabase table(Class<?> modelClass) {
        SQLiteDatabase db = LitePal.getDatabase();
        if (db != sTablesDb) {
            sTablesDb = db;
            sTables.clear();
        }
        if (!sTables.contains(modelClass.getName())) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                    .append(quote(modelClass.getSimpleName()))
                    .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : columns(modelClass)) {
                Class<?> type = field.getType();
                sql.append(", ").append(quote(field.getName())).append(type == String.class ? " TEXT"
                        : (type == float.class || type == double.class || type == Float.class
                        || type == Double.class) ? " REAL" : " INTEGER");
            }
            db.execSQL(sql.append(")").toString());
            sTables.add(modelClass.getName());
        }
        return db;
    }

    private static List<Field> columns(Class<?> modelClass) {
        List<Class<?>> simpleTypes = Arrays.<Class<?>>asList(String.class, int.class, Integer.class,
                long.class, Long.class, short.class, Short.class, byte.class, Byte.class,
                boolean.class, Boolean.class, float.class, Float.class, double.class, Double.class);
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = modelClass; c != null && c != DataSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !field.isSynthetic()
                        && simpleTypes.contains(field.getType())
                        && !"id".equalsIgnoreCase(field.getName())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static void assignId(DataSupport bean, long id) {
        bean.baseObjId = id;
        for (Class<?> c = bean.getClass(); c != null && c != DataSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if ("id".equalsIgnoreCase(field.getName()) && !Modifier.isStatic(field.getModifiers())) {
                    try {
                        field.setAccessible(true);
                        Class<?> type = field.getType();
                        if (type == long.class || type == Long.class) {
                            field.set(bean, id);
                        } else if (type == int.class || type == Integer.class) {
                            field.set(bean, (int) id);
                        }
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    return;
                }
            }
        }
    }

    private static void putValue(ContentValues values, String key, Object value) {
        if (value == null) {
            values.putNull(key);
        } else if (value instanceof String) {
            values.put(key, (String) value);
        } else if (value instanceof Boolean) {
            values.put(key, ((Boolean) value) ? 1 : 0);
        } else if (value instanceof Float || value instanceof Double) {
            values.put(key, ((Number) value).doubleValue());
        } else {
            values.put(key, ((Number) value).longValue());
        }
    }

    private static Object readValue(Cursor cursor, int index, Class<?> type) {
        if (cursor.isNull(index)) {
            return type.isPrimitive() ? (type == boolean.class ? Boolean.FALSE : defaultNumber(type)) : null;
        }
        if (type == String.class) {
            return cursor.getString(index);
        } else if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        } else if (type == byte.class || type == Byte.class) {
            return (byte) cursor.getInt(index);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        }
        return cursor.getDouble(index);
    }

    private static Object defaultNumber(Class<?> type) {
        if (type == int.class) {
            return 0;
        } else if (type == long.class) {
            return 0L;
        } else if (type == short.class) {
            return (short) 0;
        } else if (type == byte.class) {
            return (byte) 0;
        } else if (type == float.class) {
            return 0f;
        }
        return 0d;
    }

    private static String clause(String[] conditions) {
        if (conditions == null || conditions.length == 0 || conditions[0] == null
                || conditions[0].trim().length() == 0) {
            return null;
        }
        return conditions[0];
    }

    private static String[] args(String[] conditions) {
        if (conditions == null || conditions.length < 2) {
            return null;
        }
        return Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    private static String quote(String name) {
        return "\"" + name + "\"";
    }
}
