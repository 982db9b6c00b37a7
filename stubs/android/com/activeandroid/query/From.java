// Stand-in for the ActiveAndroid ORM, which no registry serves: the table and WHERE clause of a
// select or delete, its values bound as parameters.
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

public final class From<T extends Model> {

    private final Class<T> type;
    private final boolean delete;
    private String where;
    private final List<Object> args = new ArrayList<>();

    From(Class<T> type, boolean delete) {
        this.type = type;
        this.delete = delete;
    }

    public From<T> where(String clause, Object... args) {
        where = where == null ? "(" + clause + ")" : where + " AND (" + clause + ")";
        for (Object arg : args) this.args.add(arg);
        return this;
    }

    private String sql() {
        return "FROM " + ActiveAndroid.tableName(type) + (where == null ? "" : " WHERE " + where);
    }

    @SuppressWarnings("unchecked")
    public <R> R execute() {
        if (delete) {
            ActiveAndroid.getDatabase(type).execSQL("DELETE " + sql(), args.toArray());
            return null;
        }
        String[] bound = new String[args.size()];
        for (int i = 0; i < bound.length; i++) bound[i] = String.valueOf(args.get(i));
        return (R) ActiveAndroid.load(type, ActiveAndroid.getDatabase(type).rawQuery("SELECT * " + sql(), bound));
    }

    @SuppressWarnings("unchecked")
    public <R> R executeSingle() {
        // Unlike ActiveAndroid, whose executeSingle adds LIMIT 1 to a select, every matching row
        // is loaded here before the first is returned.
        List<T> list = execute();
        return list == null || list.isEmpty() ? null : (R) list.get(0);
    }
}
