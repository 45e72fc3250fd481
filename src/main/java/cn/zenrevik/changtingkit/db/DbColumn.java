/*
 * Marks a public field as a download-table column; TaskDatabase.onCreate reads it by reflection at
 * runtime to build the CREATE TABLE statement.
 */
package cn.zenrevik.changtingkit.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Maps a public field to a column of the class's DbTable.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DbColumn {
    String name();

    Type type();

    boolean notNull() default false;

    boolean primaryKey() default false;

    boolean autoIncrement() default false;

    boolean unique() default false;

    boolean reference() default false;

    enum Type {
        Int("INTEGER"),
        Float("REAL"),
        Text("TEXT");

        /**
         * The SQLite type name that onCreate writes after the column name.
         */
        public final String sqlType;

        Type(String sqlType) {
            this.sqlType = sqlType;
        }
    }
}
