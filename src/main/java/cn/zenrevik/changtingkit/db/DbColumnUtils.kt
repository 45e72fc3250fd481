package cn.zenrevik.changtingkit.db

import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import cn.zenrevik.base.log.KwLog

object DbColumnUtils {
    private const val TAG = "DbColumnUtils"

    /**
     * The constraints are picked in priority order: primary key, then unique, then notNull or
     * reference. For example, a non-Text column named count with notNull set and no key or unique
     * flag becomes ALTER TABLE t ADD COLUMN [count] <sqlType> NOT NULL DEFAULT 0.
     */
    private fun addColumn(database: SQLiteDatabase, tableName: String, column: DbColumn) {
        try {
            val sb = StringBuilder("ALTER TABLE $tableName ADD COLUMN ")
            val columnName = column.name
            val notNull = column.notNull
            val primaryKey = column.primaryKey
            val autoIncrement = column.autoIncrement
            val isUnique = column.unique
            val reference = column.reference
            val type = column.type

            // SQLite treats square brackets as identifier quotes, so a column name that is a
            // keyword still parses.
            sb.append("[").append(columnName).append("] ")
            sb.append(type.sqlType).append(" ")

            if (primaryKey) {
                sb.append("NOT NULL ")
                sb.append("PRIMARY KEY ")
                if (autoIncrement) {
                    sb.append("AUTOINCREMENT ")
                }
            } else if (isUnique) {
                sb.append("NOT NULL ")
                sb.append("UNIQUE ")
            } else if (notNull || reference) {
                // SQLite adds a NOT NULL column only with a default, which the rows already there take.
                sb.append("NOT NULL DEFAULT ").append(if (type == DbColumn.Type.Text) "'' " else "0 ")
            }
            KwLog.logInfo(TAG, "sb: $sb")
            database.execSQL(sb.toString())
        } catch (e: SQLException) {
            // On failure the table simply stays without this column; no exception reaches
            // checkColumnExists.
            KwLog.logError(DbConstants.TAG, " m:addColumn ${e.message}")
        }
    }

    fun <T> checkColumnExists(db: SQLiteDatabase, obj: Class<T>) {
        KwLog.logInfo(TAG, "checkColumnExists")
        // A class without DbTable gets null here and is ignored by the return below.
        val tableName = obj.getAnnotation(DbTable::class.java)?.name
        KwLog.logInfo(TAG, "checkColumnExists tableName: $tableName")
        tableName ?: return
        val list = ArrayList<String>()
        val sql = String.format("PRAGMA table_info( %s )", tableName)
        val cursor = db.rawQuery(sql, null)
        cursor?.let {
            while (it.moveToNext()) {
                val index = it.getColumnIndex("name")
                val column = it.getString(index)
                list.add(column)
            }
            try {
                it.close()
            } catch (e: SQLException) {
            }
        }
        KwLog.logInfo(TAG, "checkColumnExists list: $list")
        if (list.isEmpty()) {
            return
        }
        val fields = obj.fields
        KwLog.logInfo(TAG, "checkColumnExists fields: ${fields.size}")
        for (field in fields) {
            field.isAccessible = true
            // Fields without DbColumn are skipped; matching uses column.name, not the field's own
            // name.
            val column = field.getAnnotation(DbColumn::class.java) ?: continue
            KwLog.logInfo(TAG, "checkColumnExists${field.name} - ${column.name}")
            // The check is an exact string match against the names read above, so a column that
            // differs only in case is added again.
            if (!list.contains(column.name)) {
                KwLog.logInfo(TAG, "新增字段: ${column.name}")
                addColumn(db, tableName, column)
            }
        }
    }

}
