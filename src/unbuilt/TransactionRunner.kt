/*
 * Adapts a SupportSQLiteConnection to Room's Transactor, routing withTransaction to
 * runTransaction, which begins, commits and ends a transaction on the underlying database around a
 * suspend block.
 */
package unnamed

import androidx.room.TransactionScope
import androidx.room.Transactor
import androidx.room.coroutines.RawConnectionAccessor
import androidx.room.driver.SupportSQLiteConnection
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

internal class TransactionRunner(
    private val database: SupportSQLiteConnection,
) : Transactor, RawConnectionAccessor {

    override suspend fun <R> withTransaction(
        type: Transactor.SQLiteTransactionType,
        block: suspend TransactionScope<R>.() -> R,
    ): R = runTransaction(type, block)

    override val rawConnection: SQLiteConnection
        get() = database

    override suspend fun inTransaction(): Boolean = database.db.inTransaction()

    override suspend fun <R> usePrepared(sql: String, block: (SQLiteStatement) -> R): R =
        database.prepare(sql).use { block(it) }

    suspend fun <R> runTransaction(
        type: Transactor.SQLiteTransactionType,
        block: suspend TransactionScope<R>.() -> R,
    ): R {
        val db = database.db
        db.inTransaction()
        // DEFERRED uses a read-only begin, IMMEDIATE a non-exclusive one and EXCLUSIVE a plain
        // beginTransaction.
        when (type) {
            Transactor.SQLiteTransactionType.DEFERRED -> db.beginTransactionReadOnly()
            Transactor.SQLiteTransactionType.IMMEDIATE -> db.beginTransactionNonExclusive()
            Transactor.SQLiteTransactionType.EXCLUSIVE -> db.beginTransaction()
        }
        try {
            val result = block(TransactionScopeImpl<R>(this))
            // Marked successful only when the block returns; if it throws, endTransaction in the
            // finally ends the transaction without that mark and the changes roll back.
            db.setTransactionSuccessful()
            return result
        } finally {
            db.endTransaction()
            db.inTransaction()
        }
    }
}
