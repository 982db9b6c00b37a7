// Stand-in for the ActiveAndroid ORM, which no registry serves: UPDATE a model's table, its values
// bound as parameters.
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

public final class Update {

    private final Class<? extends Model> type;
    private String set;
    private String where;
    private final List<Object> args = new ArrayList<>();

    public Update(Class<? extends Model> type) {
        this.type = type;
    }

    /**
     * This stub binds arguments in call order, so a where called before set binds its arguments
     * first; ActiveAndroid offers where only after set, with set's arguments first.
     */
    public Update set(String clause, Object... args) {
        set = clause;
        for (Object arg : args) this.args.add(arg);
        return this;
    }

    public Update where(String clause, Object... args) {
        where = clause;
        for (Object arg : args) this.args.add(arg);
        return this;
    }

    public void execute() {
        ActiveAndroid.getDatabase(type).execSQL("UPDATE " + ActiveAndroid.tableName(type) + " SET " + set
                + (where == null ? "" : " WHERE " + where), args.toArray());
    }
}
