// Stands in for ActiveAndroid (com.activeandroid), which no registry serves: a small ORM over android.database.sqlite.
package com.activeandroid.query;

import com.activeandroid.Model;

/** SELECT * FROM a Model's table. */
public class Select {

    public <T extends Model> From<T> from(Class<T> type) {
        return new From<>(type);
    }
}
